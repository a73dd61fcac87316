package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * A page made by a site. Framework hands it the site's params through SetData and forwards the
 * activity's life cycle and keys to it; the back key reaches onBack.
 */
public abstract class IPage extends BasePage
{
    public IPage(Context context, BaseSite site)
    {
        super(context);
    }

    public abstract void SetData(HashMap<String, Object> params);

    public abstract void onBack();

    /**
     * Called whenever the page leaves the stack.
     */
    public void onClose()
    {
    }

    /**
     * The page above, made by the site siteID, has closed and handed back params.
     */
    public void onPageResult(int siteID, HashMap<String, Object> params)
    {
    }

    public boolean onActivityKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBack();
            return true;
        }
        return false;
    }

    public boolean onActivityKeyUp(int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void onCreate(Bundle savedInstanceState)
    {
    }

    public void onStart()
    {
    }

    public void onRestart()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
    }
}
