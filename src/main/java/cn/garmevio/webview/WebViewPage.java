/*
 * Builds a white page from a vertical container: a dark top bar with the back button at its left,
 * over a WebView that fills the rest of the height. The bar's 90 units are scaled through
 * ShareData's 720p conversion. The WebView is created in the constructor, so SetData, onBack and
 * onClose can use it without a null check. onClose destroys it.
 */
package cn.garmevio.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.facechat.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.webview.site.WebViewPageSite;
import cn.garmevio.widget.PressedButton;

import java.util.HashMap;

/**
 * Loads params "url" in a WebView under a bar with a back button. Back (key or button) goes back
 * in the page's own history first and leaves through the site's OnBack when there is none.
 */
public class WebViewPage extends IPage implements View.OnClickListener
{
    private static final String TAG = WebViewPage.class.getName();

    private WebViewPageSite mPageSite;

    private WebView mWebView;
    private PressedButton mBackBtn;

    public WebViewPage(Context context, BaseSite site)
    {
        super(context, site);
        // The cast requires the site to be a WebViewPageSite; any other BaseSite throws
        // ClassCastException here.
        mPageSite = (WebViewPageSite)site;
        initView();
    }

    private void initView()
    {
        setBackgroundColor(Color.WHITE);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout topBar = new RelativeLayout(getContext());
        topBar.setBackgroundColor(0xff333333);
        container.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(90)));

        mBackBtn = new PressedButton(getContext());
        mBackBtn.setButtonImage(R.drawable.back, R.drawable.back, 0.5f);
        mBackBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(mBackBtn, rParams);

        mWebView = new WebView(getContext());
        // Scripts in loaded pages run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page and not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the WebView all the height the bar leaves.
        container.addView(mWebView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // A missing or null "url" leaves the page blank. A value that is not a String fails the
        // cast below with ClassCastException.
        if(params != null && params.get("url") != null)
        {
            mWebView.loadUrl((String)params.get("url"));
        }
    }

    @Override
    public void onBack()
    {
        if(mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else if(mPageSite != null)
        {
            mPageSite.OnBack();
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == mBackBtn)
        {
            onBack();
        }
    }

    @Override
    public void onClose()
    {
        mWebView.destroy();
    }
}
