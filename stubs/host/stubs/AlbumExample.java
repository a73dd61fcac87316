// A short example that plays the host of the cloud album library (cloudAlbum/**): it subclasses the album
// layouts, supplies their layouts (res/layout/album_*.xml), assigns CloudAlbumConfig, starts the stand-in
// AlbumServer and inits APIConfig and the ImageLoader with it. run() goes through the jobs as a user would and
// prints each screen. Run: mvn -q test -Dtest=AlbumExample
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.cloudAlbum.CloudAlbumAddAlbumLayout;
import cn.garmevio.cloudAlbum.CloudAlbumBigPhotoLayout;
import cn.garmevio.cloudAlbum.CloudAlbumConfig;
import cn.garmevio.cloudAlbum.CloudAlbumInnerLayout;
import cn.garmevio.cloudAlbum.CloudAlbumLayout;
import cn.garmevio.cloudAlbum.CloudAlbumMoveLayout;
import cn.garmevio.cloudAlbum.CloudAlbumSettingLayout;
import cn.garmevio.cloudAlbum.CloudAlbumTransportLayout2;
import cn.garmevio.cloudAlbum.GroupItemInfo;
import cn.garmevio.cloudAlbum.ImageLoaderConfig;
import cn.garmevio.cloudAlbum.MoreFunctionWindow;
import cn.garmevio.cloudAlbum.MoreFunctionWindow2;
import cn.garmevio.cloudAlbum.PullToRefreshLayout;
import cn.garmevio.cloudAlbum.ToastUtils;
import cn.garmevio.cloudAlbum.manager.CloudAlumManager;
import cn.garmevio.facechat.R;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.storage2.entity.PhotoInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumExample
{
    public static final String USER = "u1";
    public static String token = "t1";
    public static AlbumServer server;
    public static Activity activity;
    /** The host's screens, the last one on top; none = the host's main page. */
    public static FrameLayout screens;

    @Test
    public void run() throws Exception
    {
        start();
        albums();                                              show("1 album list, none yet: the create tip");
        tap(R.id.id_create_new_album_btn);                     show("2 create album");
        tap(R.id.id_right_createbtn);                          show("3 an empty name is refused");
        type(v(R.id.id_album_name), "旅行");
        tap(R.id.id_right_createbtn);                          show("4 created, its page opens");
        long now = System.currentTimeMillis() / 1000;
        server.addPhotos(USER, "旅行", 20, now, 6 * 3600);     // photos uploaded from elsewhere
        server.addPhotos(USER, "家人", 1, now, 0);
        pull(+600);                                            show("5 pull down: photos by day");
        scrollToEnd(); pull(-600);                             show("6 at the end, pull up: more photos");
        longPress(0, 0); tapPhoto(0, 1);                        show("7 two photos selected");
        tap(R.id.id_pager_move_btn);                           show("8 move to");
        itemClick(R.id.id_album_folders, 0);                   show("9 moved to 家人");
        longPress(0, 0); tap(R.id.id_pager_delete_btn);        show("10 one photo deleted");
        tapPhoto(0, 0);                                        show("11 big photo");
        swipe();                                               show("12 swiped");
        tap(R.id.id_left_btn);
        tap(R.id.id_right_more_btn); popupTap(R.id.id_window_rename_btn);
        type(dialog().findViewById(R.id.id_rename_edit), "旅行2018");
        dialogTap(R.id.id_right_text_btn);                     show("13 renamed");
        tap(R.id.id_right_more_btn); popupTap(R.id.id_window_delete_btn);
        dialogTap(R.id.id_right_text_btn);                     show("14 delete: asked again");
        dialogTap(R.id.id_right_text_btn);                     show("15 deleted, back to the list");
        tap(R.id.id_right_btn);                                show("16 settings");
        tap(R.id.id_transportlist);                            show("17 transport list");
        tap(R.id.id_transportlist_download_btn_group);         show("18 download tab");
        home();
        token = "expired";
        albums();                                              show("19 login expired (205): back to the main page");
    }

    /** The host's start: the album layouts and ids, the album server, APIConfig and the ImageLoader. */
    public static void start() throws Exception
    {
        for(Field f : R.id.class.getFields())
        {
            if(f.getName().startsWith("id_")) CloudAlbumConfig.class.getField(f.getName()).setInt(null, f.getInt(null));
        }
        CloudAlbumConfig.layout_cloudalbum_page_layout = R.layout.album_page;
        CloudAlbumConfig.layout_cloudalbum_item_layout = R.layout.album_item;
        CloudAlbumConfig.layout_cloudalbum_create_new_album_edit = R.layout.album_add;
        CloudAlbumConfig.layout_cloudalbum_create_new_album_item = R.layout.album_add_item;
        CloudAlbumConfig.layout_cloudalbum_inner_layout = R.layout.album_inner;
        CloudAlbumConfig.layout_cloudalbum_inner_layout_item = R.layout.album_inner_item;
        CloudAlbumConfig.layout_cloudalbum_innner_layout_item_griditem = R.layout.album_grid_item;
        CloudAlbumConfig.layout_cloudalbum_viewpager_layout = R.layout.album_pager;
        CloudAlbumConfig.layout_cloudalbum_viewpager_item = R.layout.album_pager_item;
        CloudAlbumConfig.layout_cloudalbum_more_window_layout = R.layout.album_more;
        CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout = R.layout.album_dialog;
        CloudAlbumConfig.layout_cloudalbum_movetofolder = R.layout.album_move;
        CloudAlbumConfig.layout_cloudalbum_movefolder_item = R.layout.album_move_item;
        CloudAlbumConfig.layout_cloudalbum_setting_layout = R.layout.album_setting;
        CloudAlbumConfig.layout_cloudalbum_transportlist_layout_group = R.layout.album_transport;
        CloudAlbumConfig.layout_cloudalbum_transportlist_groupitem = R.layout.album_transport_group;
        CloudAlbumConfig.drawable_cloudalbum_create_add_album = R.drawable.album_add;
        CloudAlbumConfig.drawable_cloudalbum_emptyimg = R.drawable.album_empty;
        CloudAlbumConfig.drawable_cloudalbum_big_empty = R.drawable.album_big_empty;
        CloudAlbumConfig.drawalbe_refresh_succeed = CloudAlbumConfig.drawable_load_succeed = R.drawable.album_ok;
        CloudAlbumConfig.drawable_refresh_failed = CloudAlbumConfig.drawable_load_failed = R.drawable.album_fail;
        CloudAlbumConfig.anim_rotating = R.anim.album_rotating;

        server = new AlbumServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screens = new FrameLayout(activity);
        activity.setContentView(screens);
        CloudAlumManager.setUserId(USER);
        APIConfig.init(activity, server.url(), APIConfig.DEFAULT_API_VERSION, APIConfig.VER_INDICATOR_BETA);
        ImageLoader.getInstance().init(ImageLoaderConfig.getConfig(activity));
    }

    // ---- the host's screens and its way between them ----

    public static <T extends View> T open(T screen)
    {
        screens.addView(screen);
        return screen;
    }

    public static View top()
    {
        return screens.getChildCount() == 0 ? null : screens.getChildAt(screens.getChildCount() - 1);
    }

    /** Closes the top screen; the album list and an album's page show fresh data again. */
    public static void back()
    {
        if(screens.getChildCount() == 0) return;
        screens.removeViewAt(screens.getChildCount() - 1);
        if(top() instanceof Albums) ((Albums)top()).reload();
        if(top() instanceof Inner) ((Inner)top()).reload();
    }

    public static void home()
    {
        screens.removeAllViews();
    }

    public static Albums albums()
    {
        Albums a = open(new Albums(activity));
        a.setPageData(null);
        settle();
        return a;
    }

    static void addAlbum(List<FolderInfo> folders)
    {
        open(new AddAlbum(activity)).setPageData(null, folders != null ? folders : new ArrayList<FolderInfo>());
    }

    static void inner(FolderInfo folder, boolean first)
    {
        open(new Inner(activity)).setPageData(null, null, folder, first);
    }

    static void move(String from, List<String> photoIds, boolean fromBigPhoto)
    {
        open(new Move(activity)).setPageData(null, from, photoIds, fromBigPhoto);
    }

    static void deletePhotos(final View screen, String folderId, String photoIds)
    {
        AlbumRequest.deletePhotos(USER, token, folderId, photoIds, new Handler(), info -> {
            if(info != null && info.mCode == 205) { home(); return; }
            ToastUtils.showToast(activity, info != null && info.mCode == 0 ? "删除成功" : "删除失败,请重新操作");
            if(screen instanceof Inner) ((Inner)screen).reload(); else back();
        });
    }

    public static class Albums extends CloudAlbumLayout
    {
        public Albums(Context c) { super(c); }
        @Override protected void setUi()
        {
            mUserId = USER;
            mAccessToken = token;
            mBackBtn.setOnClickListener(v -> back());
            mSettingBtn.setOnClickListener(v -> open(new Setting(activity)).setPageData(null));
            mCreateNewAlbumBtn.setOnClickListener(v -> addAlbum(mFolderInfos));
            mGridView.setOnItemClickListener((p, v, i, id) -> { if(i == 0) addAlbum(mFolderInfos); else inner(mFolderInfos.get(i), false); });
        }
        void reload() { setGridviewData(); }
        @Override protected void onBackPressed() { back(); }
        @Override protected void onRenameClick() { inner(mFolderInfos.get(1), false); }
        @Override protected void comeBackMainPage() { home(); }
    }

    public static class AddAlbum extends CloudAlbumAddAlbumLayout
    {
        public AddAlbum(Context c) { super(c); }
        @Override public void setUi() { mUserId = USER; mAccessToken = token; createFolderRequest(); }
        @Override public void onBackLeft() { back(); }
        @Override public void comeBackMainPage() { home(); }
        @Override public void openCloudAlbumInnerPage(FolderInfo folder, boolean isBackInner) { screens.removeView(this); inner(folder, true); }
        @Override public void creditIncome() { }
        @Override public void createAlbumFastTongJi() { }
    }

    public static class Inner extends CloudAlbumInnerLayout
    {
        public Inner(Context c) { super(c); mUserId = USER; mAccessToken = token; }
        void reload()
        {
            select(false);
            page = 1;
            setUiData(new setUIDateCallBack()
            {
                @Override public void isLoad() { }
                @Override public void isRefresh() { mAlbumPhotoListAdapter.notifyDataSetChanged(); }
                @Override public void isLoadOver() { }
            });
        }
        /** Multi-select: the bottom bar and cancel show, pull-down is off. */
        void select(boolean on)
        {
            mIsInMoreSelect = on;
            PullToRefreshLayout.setCanPullDown(!on);
            if(!on)
            {
                mIsSelectInfos.clear();
                for(PhotoInfo p : mPhotoInfos) p.mIsSelect = false;
                mCenterTitle.setText(mFolderInfo.mFolderName);
            }
            mInnerButtomEdit.setVisibility(on ? VISIBLE : GONE);
            mCancelbtn.setVisibility(on ? VISIBLE : GONE);
            mRightTextBtn.setVisibility(on ? GONE : VISIBLE);
            mMoreBtn.setVisibility(on ? GONE : VISIBLE);
            mAlbumPhotoListAdapter.notifyDataSetChanged();
        }
        @Override protected void setUi() { mRightTextBtn.setOnClickListener(v -> select(true)); }
        @Override protected void onLongClick() { select(true); }
        @Override protected void onCnacelCheckBox() { select(false); }
        @Override protected void onMoveBtn() { move(mFolderInfo.mFolderId, new ArrayList<>(mIsSelectInfos), false); }
        @Override protected void onDeleteClick() { deletePhotos(this, mFolderInfo.mFolderId, photoIds); photoIds = ""; }
        @Override protected void openCloudAlbumBigPage(String folderId, PhotoInfo photo, Map<String, List<PhotoInfo>> dateMap)
        {
            open(new BigPhoto(activity)).setPageData(null, folderId, photo, dateMap);
        }
        @Override protected void openMoreFunctionWindow()
        {
            mMoreFunctionWindow = new MoreFunctionWindow2(activity, mFolderInfo, new MoreFunctionWindow.Callback()
            {
                @Override public void popupWindowDismiss() { }
                @Override public void openDialog() { }
                @Override public void tongJi(String s) { }
                @Override public void updateFolder(String name) { mFolderInfo.mFolderName = name; mCenterTitle.setText(name); }
                @Override public void dismiss() { back(); }
                @Override public void functionComeBackMainPage() { home(); }
            }, USER, token);
            mMoreFunctionWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        }
        @Override protected void onBackLeft() { back(); }
        @Override protected void comeBackMainPage() { home(); }
        @Override protected void onTransportsBar() { open(new Transport(activity)).setPageData(null, true); }
        @Override protected void onItemClick(int selectNum) { }
        @Override protected void setAnim(boolean b) { }
        @Override protected void onFunctionWindowClose() { }
        @Override protected void onCommitBtn() { }
        @Override protected void downloadImgs(List<PhotoInfo> photoInfos) { }
        @Override protected void tongJi4delete(String id) { }
    }

    public static class BigPhoto extends CloudAlbumBigPhotoLayout
    {
        public BigPhoto(Context c) { super(c); }
        @Override protected void setUi() { }
        @Override protected void moveToFolder(List<String> photoIds) { move(mFolderId, photoIds, true); }
        @Override protected void downloadImgs(List<PhotoInfo> photos) { }
        @Override protected void onDeleteClick() { deletePhotos(this, mFolderId, mPhotoInfoList.get(index).mPhotoId + ","); }
        @Override protected void onBackLeft() { back(); }
        @Override protected void highLayout() { mViewpagerTop.setVisibility(GONE); mViewpager_bottom.setVisibility(GONE); }
        @Override protected void showLayout() { mViewpagerTop.setVisibility(VISIBLE); mViewpager_bottom.setVisibility(VISIBLE); }
    }

    public static class Move extends CloudAlbumMoveLayout
    {
        public Move(Context c) { super(c); mUserId = USER; mAccessToken = token; }
        @Override protected void setUi() { }
        @Override protected void onBackLeft() { back(); }
        @Override protected void onBackPressedSuccess() { back(); }
        @Override protected void onBackPressedFail() { back(); }
        @Override protected void comeBackMainPage() { home(); }
    }

    public static class Setting extends CloudAlbumSettingLayout
    {
        public Setting(Context c) { super(c); }
        @Override protected void setUi() { mUserName.setText(USER); }
        @Override protected void onBackLeft() { back(); }
        @Override protected void openTransportList() { open(new Transport(activity)).setPageData(null, true); }
    }

    /** The host keeps no transfers, so each group is empty. */
    public static class Transport extends CloudAlbumTransportLayout2
    {
        public Transport(Context c) { super(c); }
        @Override protected void setUi() { mTransportlist_left_btn.setOnClickListener(v -> back()); }
        @Override protected void setListViewData()
        {
            List<GroupItemInfo> groups = new ArrayList<>();
            groups.add(new GroupItemInfo(R.drawable.album_loading, mIsUploaded ? "正在上传" : "正在下载", 0));
            groups.add(new GroupItemInfo(R.drawable.album_fail, mIsUploaded ? "上传失败" : "下载失败", 0));
            mExpandableListViewAdapter.setGroupItemInfos(groups);
            mExpandableListViewAdapter.notifyDataSetChanged();
        }
    }

    // ---- what the user does ----

    /** Runs the main looper (0.4 s a round) until no album request or image load is at work and nothing is due. */
    public static void settle()
    {
        for(int quiet = 0, i = 0; quiet < 3 && i < 300; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            quiet = !working() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try { Thread.sleep(20); } catch(InterruptedException e) { }
        }
    }

    static boolean working()
    {
        for(StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for(StackTraceElement e : stack)
            {
                if(e.getClassName().startsWith(AlbumRequest.class.getName()) || e.getClassName().endsWith("LoadAndDisplayImageTask")) return true;
            }
        }
        return false;
    }

    public static View v(int id) { return top().findViewById(id); }
    public static void tap(int id) { v(id).performClick(); settle(); }
    public static void type(View edit, String text) { ((EditText)edit).setText(text); }
    public static void itemClick(int listId, int position)
    {
        AdapterView<?> list = (AdapterView<?>)v(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** The photo grid of a day (row) of the album page. */
    static AdapterView<?> grid(int row) { return (AdapterView<?>)((ViewGroup)v(R.id.id_photolist)).getChildAt(row).findViewById(R.id.id_phtot_grid); }

    /** Taps a photo: in multi-select the photo takes the tap, else its grid (which opens it). */
    public static void tapPhoto(int row, int i)
    {
        if(CloudAlbumInnerLayout.mIsInMoreSelect) grid(row).getChildAt(i).findViewById(R.id.id_item_gridImage).performClick();
        else grid(row).performItemClick(grid(row).getChildAt(i), i, i);
        settle();
    }

    public static void longPress(int row, int i)
    {
        grid(row).getOnItemLongClickListener().onItemLongClick(grid(row), grid(row).getChildAt(i), i, i);
        settle();
    }

    /** Scrolls the album page to its last day. */
    public static void scrollToEnd()
    {
        AdapterView<?> list = (AdapterView<?>)v(R.id.id_photolist);
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** Drags the album page by dy pixels (down > 0) and lets go. */
    public static void pull(int dy)
    {
        touch(v(R.id.id_refresh), 300, 300, 300, 300 + dy);
    }

    /** Drags the big photo from right to left; the screen redraws while the pager settles. */
    public static void swipe()
    {
        View pager = v(R.id.id_inner_viewpager);
        touch(pager, 600, 400, 100, 400);
        for(int i = 0; i < 60; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    static void touch(View view, int x0, int y0, int x1, int y1)
    {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for(int i = 1; i <= 20; i++)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    public static Dialog dialog() { return ShadowDialog.getLatestDialog(); }
    public static void dialogTap(int id) { dialog().findViewById(id).performClick(); settle(); }
    public static void popupTap(int id) { shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick(); settle(); }

    static int toasts = 0;

    /** Prints the step, the top screen (an album page: its photo count) and its visible texts, a dialog, a new toast. */
    public static void show(String step)
    {
        View top = top();
        StringBuilder s = new StringBuilder(step + ": " + (top == null ? "main page" : top.getClass().getSimpleName()));
        if(top instanceof Inner) s.append(" (").append(((Inner)top).mPhotoInfos.size()).append(" photos)");
        texts(top, s);
        if(dialog() != null && dialog().isShowing()) texts(dialog().getWindow().getDecorView(), s.append("  dialog:"));
        if(ShadowToast.shownToastCount() != toasts)
        {
            toasts = ShadowToast.shownToastCount();
            s.append("  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(s);
    }

    static void texts(View v, StringBuilder s)
    {
        if(v == null || v.getVisibility() != View.VISIBLE) return;
        CharSequence t = v instanceof TextView ? ((TextView)v).getText() : v.getContentDescription();
        if(t != null && t.length() > 0) s.append(" [").append(t).append(']');
        if(v instanceof ViewGroup) for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) texts(((ViewGroup)v).getChildAt(i), s);
    }
}
