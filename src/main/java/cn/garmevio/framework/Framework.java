/*
 * Manages a stack of up to MAX_LAYER page layers for one Android host. Each layer keeps a history
 * list of BaseSite entries in s_siteList and one live IPage in s_layerList, and s_currentIndex
 * marks the top layer. The SITE_* methods open a site in the current layer, push or pop popup
 * layers, go back to an earlier site, or combine these; each builds a site with BaseSite.MakeSite,
 * gets its page from MakePage, hands the view to the Callback in s_cb and then calls SetData.
 * Animated variants lock the UI through the callback and play animations built by the MakeTA*
 * helpers, and they close and detach the leaving page only in the animation end listener. The
 * lifecycle and input methods forward Activity events to the live pages, and onDestroy keeps layer
 * 0's site list so that onCreate can rebuild its last page.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static state and methods, so every caller shares and mutates the same arrays and
 * index; the protected SITE_* methods are reachable from subclasses or from the same package.
 */
public class Framework
{
    /**
     * Host-side hooks the framework drives: it locks input while a transition runs and adds or
     * removes page views as layers change. Every call site checks s_cb for null first, so with no
     * callback set the stacks still update but nothing is shown or locked.
     */
    public interface Callback
    {
        /**
         * Called with true before an animated transition starts, and with false from the animation
         * end listener, or right away when nothing animates.
         */
        public void LockUI(boolean lock);

        /**
         * Called by the non-animated paths before they add back the one page that should be
         * visible, and by onDestroy and Quit.
         */
        public void RemoveAllView();

        /**
         * Called for each page closed during an animated transition and, from the end listeners,
         * for the page that animated out; after a popup opens it also detaches the covered page
         * without closing it.
         */
        public void RemoveView(BasePage page);

        /**
         * pos is -1 for pages just opened and 0 for a page shown again after a popup close or back
         * step; what the index means is left to the implementation.
         */
        public void AddView(BasePage page, int pos);
    }

    /**
     * No instance state exists, so an instance of this class carries nothing; the constructor only
     * allows subclasses.
     */
    protected Framework()
    {
    }

    /**
     * Duration in milliseconds of every slide built by MakeTAL, MakeTAB and MakeTAT.
     */
    public static final long ANIM_TIME = 350;

    /**
     * Public selectors accepted by the animated SITE_* methods. Each switch matches a single value
     * only, so an OR of two selectors falls to the default branch and behaves like ANIM_NONE.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_TRANSLATION_LEFT = 1;
    public static final int ANIM_TRANSLATION_BOTTOM = 2;
    public static final int ANIM_TRANSLATION_TOP = 4;
    //完美转场
    public static final long ANIM_TIME2 = 600;
    /**
     * In this mode pages fade through MakeTAA over ANIM_TIME2 (600 ms) instead of sliding; when
     * opening, the covered page stays still and only the new page fades in.
     */
    public static final int ANIM_TRANSITION = 8; //完美转场

    /**
     * Role bits for the MakeTA* helpers: with ANIM_T_O set a helper builds the leaving page's
     * animation, otherwise the entering page's.
     */
    protected static final int ANIM_T_O = 0x0001; //old
    protected static final int ANIM_T_N = 0x0002; //new

    /**
     * Direction bits. The helpers test only ANIM_O_R, so ANIM_O_B, used by the close and back
     * paths, just means ANIM_O_R is clear and selects the reverse of the opening motion.
     */
    protected static final int ANIM_O_R = 0x0004;
    protected static final int ANIM_O_B = 0x0008;

    /**
     * Layers are indexed 0 to 7; SITE_Popup refuses to push once s_currentIndex is 7.
     */
    public static final int MAX_LAYER = 8;
    /**
     * Per-layer history: slot i lists the sites opened in layer i in order, and the last entry is
     * the one whose page is live. Lists are created lazily, so a slot stays null until a site is
     * first opened in that layer.
     */
    public static ArrayList<BaseSite>[] s_siteList = new ArrayList[MAX_LAYER];
    /**
     * Live page of each layer, or null. Pages in lower layers stay here while a popup covers them,
     * so the lifecycle methods still reach them.
     */
    public static IPage[] s_layerList = new IPage[MAX_LAYER];
    /**
     * Top layer index, starting at 0; only SITE_Popup raises it, and the close, back and full-open
     * paths lower it.
     */
    public static int s_currentIndex = 0;

    public static Callback s_cb = null;

    /**
     * Walks from the top layer down and returns the first live page whose class is cls or a
     * subtype of it; a null cls returns the top page instead, and null comes back when nothing
     * matches.
     */
    public static IPage GetCurrentPage(Class<? extends IPage> cls)
    {
        IPage out = null;
        if(cls != null)
        {
            IPage temp;
            for(int i = s_currentIndex; i >= 0; --i)
            {
                temp = s_layerList[i];
                if(temp != null && cls.isAssignableFrom(temp.getClass()))
                {
                    out = temp;
                    break;
                }
            }
        }
        else
        {
            out = GetTopPage();
        }
        return out;
    }

    /**
     * Returns null only when every slot from s_currentIndex down to 0 is empty.
     */
    public static IPage GetTopPage()
    {
        IPage out = null;
        IPage temp;
        for(int i = s_currentIndex; i >= 0; --i)
        {
            temp = s_layerList[i];
            if(temp != null)
            {
                out = temp;
                break;
            }
        }
        return out;
    }

    //==============================

    protected static TranslateAnimation MakeTAL(int type)
    {
        // Builds a horizontal slide measured in the page's own width (RELATIVE_TO_SELF, so 1 is
        // one full width). Trace: ANIM_T_O|ANIM_O_R gives 0 to -1, so the leaving page exits left;
        // ANIM_T_N|ANIM_O_R gives 1 to 0, so the new page enters from the right; with ANIM_O_R
        // clear both run the other way, 0 to 1 and -1 to 0.
        float fromX;
        float toX;
        if((type & ANIM_T_O) != 0)
        {
            if((type & ANIM_O_R) != 0)
            {
                fromX = 0;
                toX = -1;
            }
            else
            {
                fromX = 0;
                toX = 1;
            }
        }
        else
        {
            if((type & ANIM_O_R) != 0)
            {
                fromX = 1;
                toX = 0;
            }
            else
            {
                fromX = -1;
                toX = 0;
            }
        }
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        out.setDuration(ANIM_TIME);
        return out;
    }

    protected static TranslateAnimation MakeTAB(int type)
    {
        // Vertical slide in the same units. With ANIM_O_R set, the leaving page moves 0 to 1 (down
        // by its height) and the entering page comes from -1, above; with it clear, the leaving
        // page goes 0 to -1 and the entering page rises from 1.
        float fromY;
        float toY;
        if((type & ANIM_T_O) != 0)
        {
            if((type & ANIM_O_R) != 0)
            {
                fromY = 0;
                toY = 1;
            }
            else
            {
                fromY = 0;
                toY = -1;
            }
        }
        else
        {
            if((type & ANIM_O_R) != 0)
            {
                fromY = -1;
                toY = 0;
            }
            else
            {
                fromY = 1;
                toY = 0;
            }
        }
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        out.setDuration(ANIM_TIME);
        return out;
    }

    protected static TranslateAnimation MakeTAT(int type)
    {
        // Mirror of MakeTAB: with ANIM_O_R set, the leaving page moves 0 to -1 and the entering
        // page comes from 1, below; with it clear, the leaving page goes 0 to 1 and the entering
        // page comes from -1.
        float fromY;
        float toY;
        if((type & ANIM_T_O) != 0)
        {
            if((type & ANIM_O_R) != 0)
            {
                fromY = 0;
                toY = -1;
            }
            else
            {
                fromY = 0;
                toY = 1;
            }
        }
        else
        {
            if((type & ANIM_O_R) != 0)
            {
                fromY = 1;
                toY = 0;
            }
            else
            {
                fromY = -1;
                toY = 0;
            }
        }
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        out.setDuration(ANIM_TIME);
        return out;
    }

    protected static AlphaAnimation MakeTAA(int type)
    {
        // Gives a fade for two of the four combinations: leaving with ANIM_O_R clear fades 1 to 0,
        // and entering with ANIM_O_R set fades 0 to 1, both over ANIM_TIME2. The other two return
        // null, which callers treat as no animation for that page.
        AlphaAnimation out = null;
        if((type & ANIM_T_O) != 0)
        {
            if((type & ANIM_O_R) == 0)
            {
                out = new AlphaAnimation(1, 0);
                out.setDuration(ANIM_TIME2);
            }
        }
        else
        {
            if((type & ANIM_O_R) != 0)
            {
                out = new AlphaAnimation(0, 1);
                out.setDuration(ANIM_TIME2);
            }
        }
        return out;
    }

    /**
     * Opens cls as a new site in the current layer or, with isOpenSite, wipes every layer and
     * opens it in layer 0. The leaving page keeps animating after it leaves s_layerList and is
     * closed only in the end listener. Example: layer 0 with sites [A, B] and isOpenSite false
     * ends as [A, B, C], with C's page in slot 0 while B's page slides out.
     */
    protected static void SITE_Open(Context context, boolean isOpenSite, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        if(context != null)
        {
            //----- make anim
            Animation anim1;
            Animation anim2;
            // ANIM_NONE and any other value hand off to the non-animated overload before the UI is
            // locked, so there is nothing to unlock.
            switch(anim)
            {
                case ANIM_TRANSLATION_LEFT:
                    anim1 = MakeTAL(ANIM_T_O | ANIM_O_R);
                    anim2 = MakeTAL(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_TRANSLATION_BOTTOM:
                    anim1 = MakeTAB(ANIM_T_O | ANIM_O_R);
                    anim2 = MakeTAB(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_TRANSLATION_TOP:
                    anim1 = MakeTAT(ANIM_T_O | ANIM_O_R);
                    anim2 = MakeTAT(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_TRANSITION:
                    anim1 = null;
                    anim2 = MakeTAA(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_NONE:
                default:
                    SITE_Open(context, isOpenSite, cls, params);
                    return;
            }

            // Locked here and released by the listener below, either when the animation ends or by
            // a direct call.
            if(s_cb != null)
            {
                s_cb.LockUI(true);
            }

            //----- hold old page
            final IPage oldPage = s_layerList[s_currentIndex];
            // The slot is emptied now so the clearing loop and page lookups no longer see the
            // leaving page as live; the local oldPage keeps it reachable for the listener.
            s_layerList[s_currentIndex] = null;

            //----- clear
            if(isOpenSite)
            {
                // Every layer loses its page and its site history. The temp != oldPage test keeps
                // the leaving page from being closed here, because its onClose, cache clearing and
                // view removal run after its animation.
                for(int i = s_currentIndex; i >= 0; --i)
                {
                    IPage temp = s_layerList[i];
                    if(temp != null)
                    {
                        if(temp != oldPage)
                        {
                            temp.onClose();
                            FileCacheMgr.ClearPageCache(temp);
                            if(s_cb != null)
                            {
                                s_cb.RemoveView(temp);
                            }
                        }
                    }
                    s_layerList[i] = null;
                    ArrayList<BaseSite> siteLst = s_siteList[i];
                    if(siteLst != null)
                    {
                        siteLst.clear();
                    }
                }
                // After the wipe the new site lands in layer 0, so opening with isOpenSite from a
                // popup layer replaces the whole stack.
                s_currentIndex = 0;
                FileCacheMgr.ClearLineCache();
            }

            //----- site
            if(s_siteList[s_currentIndex] == null)
            {
                // Site lists are created the first time a layer receives a site.
                s_siteList[s_currentIndex] = new ArrayList<BaseSite>();
            }
            // The site keeps its input params so a later back step can rebuild its page with
            // SetData(site.m_inParams).
            BaseSite site = BaseSite.MakeSite(cls);
            site.m_inParams = params;
            s_siteList[s_currentIndex].add(site);

            //----- New Page
            final IPage newPage = site.MakePage(context);
            // The new page takes the slot at once, before any animation, so GetTopPage and key
            // routing reach it during the transition.
            s_layerList[s_currentIndex] = newPage;
            if(s_cb != null)
            {
                s_cb.AddView(newPage, -1);
            }
            // SetData runs after AddView, so the host already has the page's view when the page
            // receives its parameters.
            newPage.SetData(params);

            //----- lst

            AnimationListener lst = new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Runs once the transition is over: the leaving page loses its animation, is
                    // closed, has its file cache cleared and is detached, then input is unlocked.
                    if(oldPage != null)
                    {
                        oldPage.clearAnimation();
                        oldPage.onClose();
                        FileCacheMgr.ClearPageCache(oldPage);
                        if(s_cb != null)
                        {
                            s_cb.RemoveView(oldPage);
                        }
                    }
                    if(s_cb != null)
                    {
                        s_cb.LockUI(false);
                    }
                }
            };

            //----- make anim2
            if(anim2 != null && newPage != null)
            {
                // Only one animation carries the listener. Both slides last ANIM_TIME, so the
                // entering one ending means the leaving one has too; in fade mode only anim2
                // exists, and it lasts ANIM_TIME2.
                anim2.setAnimationListener(lst);
            }
            else if(anim1 != null && oldPage != null)
            {
                anim1.setAnimationListener(lst);
            }
            else
            {
                // With nothing to animate, the cleanup and unlock run at once, inside this call.
                lst.onAnimationEnd(null);
            }

            //----- play
            if(anim1 != null && oldPage != null)
            {
                oldPage.startAnimation(anim1);
            }
            if(anim2 != null && newPage != null)
            {
                newPage.startAnimation(anim2);
            }
        }
    }

    /**
     * Same stack result as the animated overload but with no transition: the old page is closed at
     * once and RemoveAllView precedes adding the new page. Without isOpenSite only the current
     * layer's page is closed; pages in lower layers stay in s_layerList and their site lists are
     * untouched.
     */
    protected static void SITE_Open(Context context, boolean isOpenSite, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        if(context != null)
        {
            //----- clear
            if(isOpenSite)
            {
                for(int i = s_currentIndex; i >= 0; --i)
                {
                    IPage temp = s_layerList[i];
                    if(temp != null)
                    {
                        temp.onClose();
                        FileCacheMgr.ClearPageCache(temp);
                    }
                    s_layerList[i] = null;
                    ArrayList<BaseSite> siteLst = s_siteList[i];
                    if(siteLst != null)
                    {
                        siteLst.clear();
                    }
                }
                // One RemoveAllView after the loop takes the place of the per-page RemoveView
                // calls of the animated path.
                if(s_cb != null)
                {
                    s_cb.RemoveAllView();
                }
                s_currentIndex = 0;

                FileCacheMgr.ClearLineCache();
            }
            else
            {
                IPage temp = s_layerList[s_currentIndex];
                if(temp != null)
                {
                    temp.onClose();
                    FileCacheMgr.ClearPageCache(temp);
                }
                s_layerList[s_currentIndex] = null;
                if(s_cb != null)
                {
                    s_cb.RemoveAllView();
                }
            }

            //----- site
            if(s_siteList[s_currentIndex] == null)
            {
                s_siteList[s_currentIndex] = new ArrayList<BaseSite>();
            }
            BaseSite site = BaseSite.MakeSite(cls);
            site.m_inParams = params;
            s_siteList[s_currentIndex].add(site);

            //----- New Page
            IPage newPage = site.MakePage(context);
            s_layerList[s_currentIndex] = newPage;
            if(s_cb != null)
            {
                s_cb.AddView(newPage, -1);
            }
            newPage.SetData(params);
        }
    }

    /**
     * Opens cls in the current layer with no animation and without clearing other layers.
     */
    protected static void SITE_Open(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        SITE_Open(context, false, cls, params);
    }

    //==============================

    protected static void SITE_Popup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        // Pushes cls as a popup in a new layer above the current one. Only the new page animates;
        // the page beneath stays in s_layerList and its layer keeps its history, so closing the
        // popup can show it again. The guard keeps s_currentIndex + 1 below MAX_LAYER; at index 7
        // or with a null context nothing happens.
        if(context != null && s_currentIndex < MAX_LAYER - 1)
        {
            //----- make anim2
            Animation anim2 = null;
            // ANIM_NONE and unknown values leave anim2 null; this method has no separate
            // non-animated overload, and the listener then runs immediately.
            switch(anim)
            {
                case ANIM_TRANSLATION_LEFT:
                    anim2 = MakeTAL(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_TRANSLATION_BOTTOM:
                    anim2 = MakeTAB(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_TRANSLATION_TOP:
                    anim2 = MakeTAT(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_TRANSITION:
                    anim2 = MakeTAA(ANIM_T_N | ANIM_O_R);
                    break;
                case ANIM_NONE:
                default:
                    break;
            }

            if(s_cb != null)
            {
                s_cb.LockUI(true);
            }

            //----- hold old page
            final IPage oldPage = s_layerList[s_currentIndex];
            // Raising the index first makes the next layer the target of the steps below.
            ++s_currentIndex;

            //----- clear
            IPage temp = s_layerList[s_currentIndex];
            // Any page still in the target slot is closed and its cache cleared before the slot is
            // reused.
            if(temp != null)
            {
                temp.onClose();
                FileCacheMgr.ClearPageCache(temp);
            }
            s_layerList[s_currentIndex] = null;

            //----- site
            if(s_siteList[s_currentIndex] == null)
            {
                // Entries already in this layer's list are kept and the new site is appended; the
                // close paths clear a layer's list when they pop it.
                s_siteList[s_currentIndex] = new ArrayList<BaseSite>();
            }
            BaseSite site = BaseSite.MakeSite(cls);
            site.m_inParams = params;
            s_siteList[s_currentIndex].add(site);

            //----- New Page
            final IPage newPage = site.MakePage(context);
            s_layerList[s_currentIndex] = newPage;
            if(s_cb != null)
            {
                s_cb.AddView(newPage, -1);
            }
            newPage.SetData(params);

            //----- lst

            AnimationListener lst = new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The covered page is only detached, not closed: it stays live in the layer
                    // below, and SITE_ClosePopup2 re-adds its view when the popup closes.
                    if(oldPage != null)
                    {
                        oldPage.clearAnimation();
                        if(s_cb != null)
                        {
                            s_cb.RemoveView(oldPage);
                        }
                    }
                    if(s_cb != null)
                    {
                        s_cb.LockUI(false);
                    }
                }
            };

            //----- make anim2
            if(anim2 != null && newPage != null)
            {
                // With no anim2 the covered page is detached and the UI unlocked right away.
                anim2.setAnimationListener(lst);
            }
            else
            {
                lst.onAnimationEnd(null);
            }

            //----- play
            if(anim2 != null && newPage != null)
            {
                newPage.startAnimation(anim2);
            }
        }
    }

    /**
     * Closes only the top popup layer.
     */
    protected static void SITE_ClosePopup(Context context, HashMap<String, Object> params, int anim)
    {
        SITE_ClosePopup2(context, params, 1, anim);
    }

    /**
     * Pops layerNum popup layers and shows the page of the layer beneath, passing it the m_id of
     * the closed top site and params through onPageResult. Example: s_currentIndex 3 and layerNum
     * 2 give di 1; layer 3's page animates out, layer 2 is closed at once, the index becomes 1 and
     * layer 1's page is re-added.
     */
    protected static void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int layerNum, int anim)
    {
        // Needs at least one popup open and no more layers requested than lie above layer 0; with
        // index 3, layerNum 4 does nothing while 3 reaches layer 0.
        if(context != null && s_currentIndex > 0 && s_currentIndex >= layerNum)
        {
            // Zero or a negative count closes every popup: with s_currentIndex 3, layerNum becomes
            // 3 and di becomes 0.
            if(layerNum <= 0)
            {
                layerNum = s_currentIndex;
            }

            //---- make anim1
            Animation anim1;
            // Backward motions for the leaving page only; the page being revealed does not
            // animate. ANIM_NONE and unknown values take the non-animated overload before locking.
            switch(anim)
            {
                case ANIM_TRANSLATION_LEFT:
                    anim1 = MakeTAL(ANIM_T_O | ANIM_O_B);
                    break;
                case ANIM_TRANSLATION_BOTTOM:
                    anim1 = MakeTAB(ANIM_T_O | ANIM_O_B);
                    break;
                case ANIM_TRANSLATION_TOP:
                    anim1 = MakeTAT(ANIM_T_O | ANIM_O_B);
                    break;
                case ANIM_TRANSITION:
                    anim1 = MakeTAA(ANIM_T_O | ANIM_O_B);
                    break;
                case ANIM_NONE:
                default:
                    SITE_ClosePopup2(context, params, layerNum);
                    return;
            }

            if(s_cb != null)
            {
                s_cb.LockUI(true);
            }

            //----- hold old page
            final IPage oldPage = s_layerList[s_currentIndex];
            // The leaving page leaves its slot now; the listener closes it after its animation.
            s_layerList[s_currentIndex] = null;

            //----- site
            ArrayList<BaseSite> siteLst = s_siteList[s_currentIndex];
            // The top site's id is read before its list is cleared, so the revealed page learns
            // which site closed. The top layer's site list must be non-empty.
            int currentShowId = siteLst.get(siteLst.size() - 1).m_id;
            siteLst.clear();

            //----- clear
            IPage temp;
            int di = s_currentIndex - layerNum;
            // Closes the layers strictly between the top and the target: the top page is left to
            // the listener and layer di is kept.
            for(int i = s_currentIndex - 1; i > di; --i)
            {
                temp = s_layerList[i];
                if(temp != null)
                {
                    temp.onClose();
                    FileCacheMgr.ClearPageCache(temp);
                    if(s_cb != null)
                    {
                        s_cb.RemoveView(temp);
                    }
                }
                s_layerList[i] = null;
                siteLst = s_siteList[i];
                if(siteLst != null)
                {
                    siteLst.clear();
                }
            }

            //----- show old page
            s_currentIndex = di;
            // The revealed page was never closed when its popup opened, so it is re-attached at
            // position 0 while the leaving page is still attached for its animation, then given
            // the result.
            temp = s_layerList[s_currentIndex];
            if(temp != null)
            {
                if(s_cb != null)
                {
                    s_cb.AddView(temp, 0);
                }

                temp.onPageResult(currentShowId, params);
            }

            //----- lst
            AnimationListener lst = new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if(oldPage != null)
                    {
                        oldPage.clearAnimation();
                        oldPage.onClose();
                        FileCacheMgr.ClearPageCache(oldPage);
                        if(s_cb != null)
                        {
                            s_cb.RemoveView(oldPage);
                        }
                    }
                    if(s_cb != null)
                    {
                        s_cb.LockUI(false);
                    }
                }
            };

            //----- lst
            if(anim1 != null && oldPage != null)
            {
                // With no animation, or no page to animate, the leaving page is closed and input
                // unlocked immediately.
                anim1.setAnimationListener(lst);
            }
            else
            {
                lst.onAnimationEnd(null);
            }

            //----- play
            if(anim1 != null && oldPage != null)
            {
                oldPage.startAnimation(anim1);
            }
        }
    }

    /**
     * Non-animated close of the top popup layer.
     */
    protected static void SITE_ClosePopup(Context context, HashMap<String, Object> params)
    {
        SITE_ClosePopup2(context, params, 1);
    }

    /**
     * Same bookkeeping as the animated overload, but every popped layer, the top included, is
     * closed at once, and the views are reset with one RemoveAllView before the revealed page is
     * added back.
     */
    protected static void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int layerNum)
    {
        if(context != null && s_currentIndex > 0 && s_currentIndex >= layerNum)
        {
            if(layerNum <= 0)
            {
                layerNum = s_currentIndex;
            }

            //----- site
            ArrayList<BaseSite> siteLst = s_siteList[s_currentIndex];
            // Read before the loop below clears this list.
            int currentShowId = siteLst.get(siteLst.size() - 1).m_id;

            //----- clear
            IPage temp;
            int di = s_currentIndex - layerNum;
            for(int i = s_currentIndex; i > di; --i)
            {
                temp = s_layerList[i];
                if(temp != null)
                {
                    temp.onClose();
                    FileCacheMgr.ClearPageCache(temp);
                }
                s_layerList[i] = null;
                siteLst = s_siteList[i];
                if(siteLst != null)
                {
                    siteLst.clear();
                }
            }
            if(s_cb != null)
            {
                s_cb.RemoveAllView();
            }

            //----- show old page
            s_currentIndex = di;
            temp = s_layerList[s_currentIndex];
            if(temp != null)
            {
                if(s_cb != null)
                {
                    s_cb.AddView(temp, 0);
                }

                temp.onPageResult(currentShowId, params);
            }
        }
    }

    //==============================

    protected static void SITE_OpenAndClosePopup(Context context, boolean isOpenSite, int layerNum, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        // Replaces popup layers with a new site: layers above di are popped, layer di's current
        // page is closed and the new site is appended to its history. With isOpenSite this becomes
        // a full-wipe SITE_Open instead. The guard matches the popup close, so at layer 0 nothing
        // happens even with isOpenSite. Example: index 2 and layerNum 1 give di 1; layer 1 holding
        // [X] ends as [X, N] and the index becomes 1.
        if(context != null && s_currentIndex > 0 && s_currentIndex >= layerNum)
        {
            if(isOpenSite)
            {
                SITE_Open(context, isOpenSite, cls, params, anim);
            }
            else
            {
                // A count at or below zero reaches layer 0 (di = 0), whose history is kept.
                if(layerNum <= 0)
                {
                    layerNum = s_currentIndex;
                }

                //----- make anim
                Animation anim1;
                Animation anim2;
                // Forward motions as in SITE_Open; ANIM_NONE and unknown values go to the
                // non-animated overload, which receives the already adjusted layerNum.
                switch(anim)
                {
                    case ANIM_TRANSLATION_LEFT:
                        anim1 = MakeTAL(ANIM_T_O | ANIM_O_R);
                        anim2 = MakeTAL(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_TRANSLATION_BOTTOM:
                        anim1 = MakeTAB(ANIM_T_O | ANIM_O_R);
                        anim2 = MakeTAB(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_TRANSLATION_TOP:
                        anim1 = MakeTAT(ANIM_T_O | ANIM_O_R);
                        anim2 = MakeTAT(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_TRANSITION:
                        anim1 = null;
                        anim2 = MakeTAA(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_NONE:
                    default:
                        SITE_OpenAndClosePopup(context, isOpenSite, layerNum, cls, params);
                        return;
                }

                if(s_cb != null)
                {
                    s_cb.LockUI(true);
                }

                //----- hold old page
                final IPage oldPage = s_layerList[s_currentIndex];
                // The leaving top page leaves its slot now and is closed by the listener.
                s_layerList[s_currentIndex] = null;

                //----- clear
                IPage temp;
                int di = s_currentIndex - layerNum;
                // The loop includes layer di so its current page is closed, while the i > di test
                // keeps di's site list for the new site to extend.
                for(int i = s_currentIndex; i >= di; --i)
                {
                    temp = s_layerList[i];
                    if(temp != null)
                    {
                        if(temp != oldPage)
                        {
                            temp.onClose();
                            FileCacheMgr.ClearPageCache(temp);
                            if(s_cb != null)
                            {
                                s_cb.RemoveView(temp);
                            }
                        }
                    }
                    s_layerList[i] = null;
                    if(i > di)
                    {
                        ArrayList<BaseSite> siteLst = s_siteList[i];
                        if(siteLst != null)
                        {
                            siteLst.clear();
                        }
                    }
                }
                s_currentIndex = di;

                //----- site
                if(s_siteList[s_currentIndex] == null)
                {
                    s_siteList[s_currentIndex] = new ArrayList<BaseSite>();
                }
                BaseSite site = BaseSite.MakeSite(cls);
                site.m_inParams = params;
                s_siteList[s_currentIndex].add(site);

                //----- New Page
                final IPage lastPage = site.MakePage(context);
                // lastPage becomes layer di's live page and the new top.
                s_layerList[s_currentIndex] = lastPage;
                if(s_cb != null)
                {
                    s_cb.AddView(lastPage, -1);
                }
                lastPage.SetData(params);

                //----- lst

                AnimationListener lst = new AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        if(oldPage != null)
                        {
                            oldPage.clearAnimation();
                            oldPage.onClose();
                            FileCacheMgr.ClearPageCache(oldPage);
                            if(s_cb != null)
                            {
                                s_cb.RemoveView(oldPage);
                            }
                        }
                        if(s_cb != null)
                        {
                            s_cb.LockUI(false);
                        }
                    }
                };

                //----- make anim2
                if(anim2 != null && lastPage != null)
                {
                    // The listener goes on the entering animation when there is one, as in
                    // SITE_Open.
                    anim2.setAnimationListener(lst);
                }
                else if(anim1 != null && oldPage != null)
                {
                    anim1.setAnimationListener(lst);
                }
                else
                {
                    lst.onAnimationEnd(null);
                }

                //----- play
                if(anim1 != null && oldPage != null)
                {
                    oldPage.startAnimation(anim1);
                }

                //----- play
                if(anim2 != null && lastPage != null)
                {
                    lastPage.startAnimation(anim2);
                }
            }
        }
    }

    /**
     * Pops one popup layer and opens cls in the layer below, animated.
     */
    protected static void SITE_OpenAndClosePopup(Context context, boolean isOpenSite, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        SITE_OpenAndClosePopup(context, isOpenSite, 1, cls, params, anim);
    }

    /**
     * Non-animated form: every page from the top down to layer di is closed at once, then
     * RemoveAllView runs, then the new page is added. Layer di keeps its site history.
     */
    protected static void SITE_OpenAndClosePopup(Context context, boolean isOpenSite, int layerNum, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        if(context != null && s_currentIndex > 0 && s_currentIndex >= layerNum)
        {
            if(isOpenSite)
            {
                SITE_Open(context, isOpenSite, cls, params);
            }
            else
            {
                if(layerNum <= 0)
                {
                    layerNum = s_currentIndex;
                }

                //----- clear
                IPage temp;
                IPage newPage;
                int di = s_currentIndex - layerNum;
                for(int i = s_currentIndex; i >= di; --i)
                {
                    temp = s_layerList[i];
                    if(temp != null)
                    {
                        temp.onClose();
                        FileCacheMgr.ClearPageCache(temp);
                    }
                    s_layerList[i] = null;
                    if(i > di)
                    {
                        ArrayList<BaseSite> siteLst = s_siteList[i];
                        if(siteLst != null)
                        {
                            siteLst.clear();
                        }
                    }
                }
                if(s_cb != null)
                {
                    s_cb.RemoveAllView();
                }
                s_currentIndex = di;

                //----- site
                if(s_siteList[s_currentIndex] == null)
                {
                    s_siteList[s_currentIndex] = new ArrayList<BaseSite>();
                }
                BaseSite site = BaseSite.MakeSite(cls);
                site.m_inParams = params;
                s_siteList[s_currentIndex].add(site);

                //----- New Page
                newPage = site.MakePage(context);
                s_layerList[s_currentIndex] = newPage;
                if(s_cb != null)
                {
                    s_cb.AddView(newPage, -1);
                }
                newPage.SetData(params);
            }
        }
    }

    /**
     * Non-animated, one layer popped.
     */
    protected static void SITE_OpenAndClosePopup(Context context, boolean isOpenSite, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        SITE_OpenAndClosePopup(context, isOpenSite, 1, cls, params);
    }

    /**
     * Non-animated, one layer popped, never a full wipe.
     */
    protected static void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        SITE_OpenAndClosePopup(context, false, cls, params);
    }

    //==============================

    protected static void SITE_Back(Context context, HashMap<String, Object> params, int anim)
    {
        // A null class makes GetBackSitePos step back one site, either within the top layer or
        // into the layer below.
        SITE_BackTo(context, null, params, anim);
    }

    /**
     * Non-animated one-step back.
     */
    protected static void SITE_Back(Context context, HashMap<String, Object> params)
    {
        SITE_BackTo(context, null, params);
    }

    /**
     * Finds the most recent site whose class is exactly cls (equals, so subclasses do not match,
     * unlike GetCurrentPage), searching layers from the top down and each list from its end.
     * Returns {layer, index}, {-1, -1} when absent, or null for a null cls; GetBackSitePos reads
     * that null as a request for one step back.
     */
    public static int[] GetSitePos(Class<? extends BaseSite> cls)
    {
        int[] out = null;
        if(cls != null)
        {
            out = new int[] {-1, -1};
            BaseSite temp;
            ArrayList<BaseSite> lst;
            for(int i = s_currentIndex; i >= 0; --i)
            {
                lst = s_siteList[i];
                if(lst != null)
                {
                    for(int j = lst.size() - 1; j >= 0; --j)
                    {
                        temp = lst.get(j);
                        if(temp.getClass().equals(cls))
                        {
                            out[0] = i;
                            out[1] = j;
                            return out;
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Resolves the back target. With cls: its position, or null if it is absent or is the site now
     * shown. Without cls: the previous entry in the top layer, else the last site of the layer
     * below, else null for a single site in layer 0. Example: layer 0 [A, B], layer 1 [C], index 1
     * gives {0, 1}; if layer 1 held [C, D] it would give {1, 0}.
     */
    public static int[] GetBackSitePos(Class<? extends BaseSite> cls)
    {
        int[] out = GetSitePos(cls);
        if(out != null)
        {
            if(out[0] >= 0 && out[1] >= 0)
            {
                // Going back to the site already on screen counts as no target.
                if(out[0] == s_currentIndex && out[1] == s_siteList[s_currentIndex].size() - 1)
                {
                    out = null;
                }
            }
            else
            {
                out = null;
            }
        }
        else
        {
            if(s_currentIndex > -1)
            {
                ArrayList<BaseSite> lst = s_siteList[s_currentIndex];
                // With more than one site in the top layer the step stays in this layer; the shown
                // site is at size - 1, so the target is size - 2.
                if(lst.size() > 1)
                {
                    out = new int[2];
                    out[0] = s_currentIndex;
                    out[1] = lst.size() - 2;
                }
                else if(s_currentIndex > 0)
                {
                    out = new int[2];
                    out[0] = s_currentIndex - 1;
                    // From a single-site popup layer the target is the last site of the layer
                    // below, whose page is still live.
                    out[1] = s_siteList[out[0]].size() - 1;
                }
            }
        }
        return out;
    }

    /**
     * Goes back to the site GetBackSitePos resolves. Layers above the target are closed and their
     * histories cleared; if the target is the last site of its layer, its live page is shown
     * again, otherwise later sites are dropped and the target's page is rebuilt from its saved
     * m_inParams. Example: layer 0 [A, B, C] at index 0 gives pos {0, 1}; C's page is closed, C is
     * removed and B gets a fresh page with its original params.
     */
    protected static void SITE_BackTo(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        if(context != null)
        {
            int[] pos = GetBackSitePos(cls);
            if(pos != null)
            {
                //----- clear
                final int oldCurrentIndex = s_currentIndex;
                if(s_cb != null)
                {
                    // All views are removed first; only the page finally shown is added back.
                    s_cb.RemoveAllView();
                }
                IPage temp;
                ArrayList<BaseSite> siteLst = s_siteList[s_currentIndex];
                // Id of the site being left, taken before the histories change; it reaches the
                // shown page through onPageResult.
                int currentShowId = siteLst.get(siteLst.size() - 1).m_id;
                // Every popped layer must hold a live page and a site list.
                for(int i = s_currentIndex; i > pos[0]; --i)
                {
                    temp = s_layerList[i];
                    temp.onClose();
                    FileCacheMgr.ClearPageCache(temp);
                    s_layerList[i] = null;
                    s_siteList[i].clear();
                    --s_currentIndex;
                }
                siteLst = s_siteList[s_currentIndex];
                // The target is still the live page of its layer, which happens after popping
                // popups; it is shown again and receives the result.
                if(pos[1] == siteLst.size() - 1)
                {
                    temp = s_layerList[s_currentIndex];
                    if(s_cb != null)
                    {
                        s_cb.AddView(temp, 0);
                    }
                    temp.onPageResult(currentShowId, params);
                }
                else
                {
                    // The target lies earlier in the layer's history, so the layer's current page
                    // is closed and later entries are removed until the target is last.
                    temp = s_layerList[s_currentIndex];
                    temp.onClose();
                    FileCacheMgr.ClearPageCache(temp);
                    s_layerList[s_currentIndex] = null;
                    //----- site
                    while(siteLst.size() - 1 > pos[1])
                    {
                        siteLst.remove(siteLst.size() - 1);
                    }
                    // The target's page is rebuilt with the params the site was first opened with.
                    BaseSite site = siteLst.get(siteLst.size() - 1);
                    temp = site.MakePage(context);
                    s_layerList[s_currentIndex] = temp;
                    if(s_cb != null)
                    {
                        s_cb.AddView(temp, 0);
                    }
                    temp.SetData(site.m_inParams);
                    // onPageResult goes out only when layers were popped; a back step within one
                    // layer just rebuilds the earlier page.
                    if(oldCurrentIndex != s_currentIndex)
                    {
                        temp.onPageResult(currentShowId, params);
                    }
                }
            }
        }
    }

    /**
     * Animated back step with the same bookkeeping as the non-animated overload. Within one layer
     * both pages animate with backward motions, and in fade mode only the leaving page fades out;
     * when popping to a lower layer only the leaving page animates, above the revealed one.
     */
    protected static void SITE_BackTo(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        if(context != null)
        {
            int[] pos = GetBackSitePos(cls);
            if(pos != null)
            {
                //----- make anim2
                Animation anim1;
                Animation anim2 = null;
                // Only a back step within the current layer gets an entering animation; popping to
                // a lower layer builds anim1 alone and leaves anim2 null.
                if(pos[0] == s_currentIndex)
                {
                    switch(anim)
                    {
                        case ANIM_TRANSLATION_LEFT:
                            // Backward slide: the leaving page moves 0 to 1 and exits right, the
                            // target moves -1 to 0 and enters from the left, the reverse of an
                            // open.
                            anim1 = MakeTAL(ANIM_T_O | ANIM_O_B);
                            anim2 = MakeTAL(ANIM_T_N | ANIM_O_B);
                            break;
                        case ANIM_TRANSLATION_BOTTOM:
                            anim1 = MakeTAB(ANIM_T_O | ANIM_O_B);
                            anim2 = MakeTAB(ANIM_T_N | ANIM_O_B);
                            break;
                        case ANIM_TRANSLATION_TOP:
                            anim1 = MakeTAT(ANIM_T_O | ANIM_O_B);
                            anim2 = MakeTAT(ANIM_T_N | ANIM_O_B);
                            break;
                        case ANIM_TRANSITION:
                            anim1 = MakeTAA(ANIM_T_O | ANIM_O_B);
                            anim2 = null;
                            break;
                        case ANIM_NONE:
                        default:
                            SITE_BackTo(context, cls, params);
                            return;
                    }
                }
                else
                {
                    switch(anim)
                    {
                        case ANIM_TRANSLATION_LEFT:
                            anim1 = MakeTAL(ANIM_T_O | ANIM_O_B);
                            break;
                        case ANIM_TRANSLATION_BOTTOM:
                            anim1 = MakeTAB(ANIM_T_O | ANIM_O_B);
                            break;
                        case ANIM_TRANSLATION_TOP:
                            anim1 = MakeTAT(ANIM_T_O | ANIM_O_B);
                            break;
                        case ANIM_TRANSITION:
                            anim1 = MakeTAA(ANIM_T_O | ANIM_O_B);
                            break;
                        case ANIM_NONE:
                        default:
                            SITE_BackTo(context, cls, params);
                            return;
                    }
                }

                if(s_cb != null)
                {
                    s_cb.LockUI(true);
                }

                //----- clear
                final int oldCurrentIndex = s_currentIndex;
                // The leaving page leaves its slot now and is closed by the listener; the loop
                // skips that layer's page for this reason but still clears its site list.
                final IPage oldPage = s_layerList[s_currentIndex];
                s_layerList[s_currentIndex] = null;
                IPage temp;
                ArrayList<BaseSite> siteLst = s_siteList[s_currentIndex];
                // Taken before the histories are trimmed.
                int currentShowId = siteLst.get(siteLst.size() - 1).m_id;
                for(int i = s_currentIndex; i > pos[0]; --i)
                {
                    if(i != oldCurrentIndex)
                    {
                        temp = s_layerList[i];
                        temp.onClose();
                        FileCacheMgr.ClearPageCache(temp);
                        s_layerList[i] = null;
                    }
                    s_siteList[i].clear();
                    --s_currentIndex;
                }
                siteLst = s_siteList[s_currentIndex];
                IPage newPage;
                // Reached only after popping layers: within the current layer GetBackSitePos never
                // returns the shown site, so there pos[1] is below the last index.
                if(pos[1] == siteLst.size() - 1)
                {
                    newPage = s_layerList[s_currentIndex];
                    if(s_cb != null)
                    {
                        s_cb.AddView(newPage, 0);
                    }
                    newPage.onPageResult(currentShowId, params);
                }
                else
                {
                    // When the layer is unchanged its page is oldPage, already out of the slot and
                    // left to the listener, so it must not be closed here as well.
                    if(s_currentIndex != oldCurrentIndex)
                    {
                        temp = s_layerList[s_currentIndex];
                        temp.onClose();
                        FileCacheMgr.ClearPageCache(temp);
                        s_layerList[s_currentIndex] = null;
                    }
                    //----- site
                    while(siteLst.size() - 1 > pos[1])
                    {
                        siteLst.remove(siteLst.size() - 1);
                    }
                    BaseSite site = siteLst.get(siteLst.size() - 1);
                    newPage = site.MakePage(context);
                    s_layerList[s_currentIndex] = newPage;
                    if(s_cb != null)
                    {
                        s_cb.AddView(newPage, 0);
                    }
                    newPage.SetData(site.m_inParams);
                    if(oldCurrentIndex != s_currentIndex)
                    {
                        newPage.onPageResult(currentShowId, params);
                    }
                }

                //----- lst
                AnimationListener lst = new AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        if(oldPage != null)
                        {
                            oldPage.clearAnimation();
                            oldPage.onClose();
                            FileCacheMgr.ClearPageCache(oldPage);
                            if(s_cb != null)
                            {
                                s_cb.RemoveView(oldPage);
                            }
                        }
                        if(s_cb != null)
                        {
                            s_cb.LockUI(false);
                        }
                    }
                };

                //----- anim
                if(anim2 != null && newPage != null)
                {
                    // The listener goes on the entering slide when there is one; otherwise on the
                    // leaving animation, which is all the fade and cross-layer cases have.
                    anim2.setAnimationListener(lst);
                }
                else if(anim1 != null && oldPage != null)
                {
                    anim1.setAnimationListener(lst);
                }
                else
                {
                    lst.onAnimationEnd(null);
                }

                //----- play
                if(anim1 != null && oldPage != null)
                {
                    oldPage.startAnimation(anim1);
                }

                //----- play
                if(anim2 != null && newPage != null)
                {
                    newPage.startAnimation(anim2);
                }
            }
        }
    }

    /**
     * Rewinds to the site of backCls, or one step back when backCls is null, then opens openCls
     * right after it in the same layer. Example: a layer holding [A, B, C] that goes back to A and
     * opens D ends as [A, D]. Layers above are popped.
     */
    protected static void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backCls, Class<? extends BaseSite> openCls, HashMap<String, Object> openParams)
    {
        // Unlike SITE_BackTo, the target site's page is not restored: the loop closes every page
        // down to and including layer pos[0], and the new site's page takes that slot. No
        // onPageResult is sent.
        if(context != null)
        {
            int[] pos = GetBackSitePos(backCls);
            if(pos != null)
            {
                //----- clear
                if(s_cb != null)
                {
                    s_cb.RemoveAllView();
                }
                IPage temp;
                ArrayList<BaseSite> siteLst;
                // The i > pos[0] test limits history clearing and index decrements to popped
                // layers; the target layer only loses its page here. Each layer in range must hold
                // a live page.
                for(int i = s_currentIndex; i >= pos[0]; --i)
                {
                    temp = s_layerList[i];
                    temp.onClose();
                    FileCacheMgr.ClearPageCache(temp);
                    s_layerList[i] = null;
                    if(i > pos[0])
                    {
                        siteLst = s_siteList[i];
                        siteLst.clear();
                        --s_currentIndex;
                    }
                }
                siteLst = s_siteList[s_currentIndex];
                // Trimming to pos[1] leaves the target last so the new site lands right after it;
                // with pos[1] 0 a list [A, B, C] loses C, then B.
                while(siteLst.size() - 1 > pos[1])
                {
                    siteLst.remove(siteLst.size() - 1);
                }

                //----- site
                BaseSite site = BaseSite.MakeSite(openCls);
                site.m_inParams = openParams;
                siteLst.add(site);

                //----- page
                IPage newPage = site.MakePage(context);
                s_layerList[s_currentIndex] = newPage;
                if(s_cb != null)
                {
                    s_cb.AddView(newPage, -1);
                }
                newPage.SetData(openParams);
            }
        }
    }

    /**
     * Animated form of the method above, using the forward motions of SITE_Open since a new site
     * is being opened. The top page is held as oldPage and closed by the listener, and the loop
     * skips its slot.
     */
    protected static void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backCls, Class<? extends BaseSite> openCls, HashMap<String, Object> openParams, int anim)
    {
        if(context != null)
        {
            int[] pos = GetBackSitePos(backCls);
            if(pos != null)
            {
                //----- make anim
                Animation anim1;
                Animation anim2;
                switch(anim)
                {
                    case ANIM_TRANSLATION_LEFT:
                        anim1 = MakeTAL(ANIM_T_O | ANIM_O_R);
                        anim2 = MakeTAL(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_TRANSLATION_BOTTOM:
                        anim1 = MakeTAB(ANIM_T_O | ANIM_O_R);
                        anim2 = MakeTAB(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_TRANSLATION_TOP:
                        anim1 = MakeTAT(ANIM_T_O | ANIM_O_R);
                        anim2 = MakeTAT(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_TRANSITION:
                        anim1 = null;
                        anim2 = MakeTAA(ANIM_T_N | ANIM_O_R);
                        break;
                    case ANIM_NONE:
                    default:
                        // ANIM_NONE and unknown values hand off before the UI is locked.
                        SITE_BackAndOpen(context, backCls, openCls, openParams);
                        return;
                }

                if(s_cb != null)
                {
                    s_cb.LockUI(true);
                }

                //----- clear
                final int oldCurrentIndex = s_currentIndex;
                final IPage oldPage = s_layerList[s_currentIndex];
                s_layerList[s_currentIndex] = null;
                IPage temp;
                ArrayList<BaseSite> siteLst;
                for(int i = s_currentIndex; i >= pos[0]; --i)
                {
                    if(i != oldCurrentIndex)
                    {
                        temp = s_layerList[i];
                        temp.onClose();
                        FileCacheMgr.ClearPageCache(temp);
                        s_layerList[i] = null;
                    }
                    // Only popped layers lose their history and lower the index; layer pos[0]
                    // keeps its list for trimming.
                    if(i > pos[0])
                    {
                        siteLst = s_siteList[i];
                        siteLst.clear();
                        --s_currentIndex;
                    }
                }
                siteLst = s_siteList[s_currentIndex];
                while(siteLst.size() - 1 > pos[1])
                {
                    siteLst.remove(siteLst.size() - 1);
                }

                //----- site
                BaseSite site = BaseSite.MakeSite(openCls);
                site.m_inParams = openParams;
                // Appended after the trimmed history; its page then fills the target layer's slot.
                siteLst.add(site);

                //----- page
                final IPage lastPage = site.MakePage(context);
                s_layerList[s_currentIndex] = lastPage;
                if(s_cb != null)
                {
                    s_cb.AddView(lastPage, -1);
                }
                lastPage.SetData(openParams);

                //----- lst
                AnimationListener lst = new AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        if(oldPage != null)
                        {
                            oldPage.clearAnimation();
                            oldPage.onClose();
                            FileCacheMgr.ClearPageCache(oldPage);
                            if(s_cb != null)
                            {
                                s_cb.RemoveView(oldPage);
                            }
                        }
                        if(s_cb != null)
                        {
                            s_cb.LockUI(false);
                        }
                    }
                };

                //----- make anim2
                if(anim2 != null && lastPage != null)
                {
                    anim2.setAnimationListener(lst);
                }
                else if(anim1 != null && oldPage != null)
                {
                    anim1.setAnimationListener(lst);
                }
                else
                {
                    lst.onAnimationEnd(null);
                }

                //----- play
                if(anim1 != null && oldPage != null)
                {
                    oldPage.startAnimation(anim1);
                }

                //----- play
                if(anim2 != null && lastPage != null)
                {
                    lastPage.startAnimation(anim2);
                }
            }
        }
    }

    //==============================

    protected static void onCreate(Context context, Bundle savedInstanceState)
    {
        //----- make last page
        ArrayList<BaseSite> lst = s_siteList[s_currentIndex];
        // Rebuilds the page of the top layer's last site from its saved m_inParams. After
        // onDestroy, which resets the index to 0 and keeps layer 0's history, this recreates that
        // layer's last page; pages in other layers are not rebuilt here.
        if(lst != null)
        {
            int len = lst.size();
            if(len > 0)
            {
                BaseSite site = lst.get(len - 1);
                IPage page = site.MakePage(context);
                s_layerList[s_currentIndex] = page;
                if(s_cb != null)
                {
                    s_cb.AddView(page, -1);
                }
                page.SetData(site.m_inParams);
            }
        }

        //----- IPage life cycle: onCreate
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            // onCreate then reaches every live page from layer 0 upward, the page just built
            // included.
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * Forwards to each live page, lowest layer first, so pages covered by popups receive the event
     * too.
     */
    public static void onStart(Context context)
    {
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onStart();
            }
        }
    }

    /**
     * Same bottom-to-top forwarding as onStart.
     */
    public static void onRestart(Context context)
    {
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onRestart();
            }
        }
    }

    /**
     * Same bottom-to-top forwarding; covered pages are resumed along with the top one.
     */
    public static void onResume(Context context)
    {
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onResume();
            }
        }
    }

    /**
     * Same bottom-to-top forwarding as onResume.
     */
    public static void onPause(Context context)
    {
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onPause();
            }
        }
    }

    /**
     * Same bottom-to-top forwarding as onStart.
     */
    public static void onStop(Context context)
    {
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onStop();
            }
        }
    }

    /**
     * Closes, uncaches and destroys every live page, removes all views, then resets the index and
     * empties every slot. Layer 0's site list is not cleared, so a later onCreate can rebuild its
     * last page.
     */
    public static void onDestroy(Context context)
    {
        //----- IPage life cycle: onDestroy
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onClose();
                FileCacheMgr.ClearPageCache(temp);
                temp.onDestroy();
            }
        }
        if(s_cb != null)
        {
            s_cb.RemoveAllView();
        }
        s_currentIndex = 0;
        for(int i = 0; i < MAX_LAYER; ++i)
        {
            s_layerList[i] = null;
            // Skipping layer 0 is what lets onCreate bring back the first layer's last site.
            if(i != 0)
            {
                ArrayList<BaseSite> siteLst = s_siteList[i];
                if(siteLst != null)
                {
                    siteLst.clear();
                }
            }
        }
    }

    /**
     * Same teardown as onDestroy, except that layer 0's history is cleared too, so a following
     * onCreate finds nothing to rebuild.
     */
    public static void Quit()
    {
        //----- IPage life cycle: onDestroy
        for(int i = 0; i <= s_currentIndex; ++i)
        {
            IPage temp = s_layerList[i];
            if(temp != null)
            {
                temp.onClose();
                FileCacheMgr.ClearPageCache(temp);
                temp.onDestroy();
            }
        }
        if(s_cb != null)
        {
            s_cb.RemoveAllView();
        }
        s_currentIndex = 0;
        for(int i = 0; i < MAX_LAYER; ++i)
        {
            s_layerList[i] = null;
            ArrayList<BaseSite> siteLst = s_siteList[i];
            if(siteLst != null)
            {
                siteLst.clear();
            }
        }
    }

    /**
     * Only the top layer's page receives key events; returns false when that slot is empty and
     * does not try lower layers.
     */
    public static boolean onActivityKeyDown(int keyCode, KeyEvent event)
    {
        boolean bHandled = false;
        IPage temp = s_layerList[s_currentIndex];
        if(temp != null)
        {
            bHandled = temp.onActivityKeyDown(keyCode, event);
        }
        return bHandled;
    }

    /**
     * Same routing as onActivityKeyDown.
     */
    public static boolean onActivityKeyUp(int keyCode, KeyEvent event)
    {
        boolean bHandled = false;
        IPage temp = s_layerList[s_currentIndex];
        if(temp != null)
        {
            bHandled = temp.onActivityKeyUp(keyCode, event);
        }
        return bHandled;
    }

    /**
     * Offers the result to pages from the top layer down and stops at the first whose
     * onActivityResult_2 returns true, so lower pages then never see it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean out = false;
        IPage page;
        for(int i = s_currentIndex; -1 < i; --i)
        {
            page = s_layerList[i];
            if(page != null)
            {
                if(page.onActivityResult_2(requestCode, resultCode, data))
                {
                    out = true;
                    break;
                }
            }
        }
        return out;
    }
}
