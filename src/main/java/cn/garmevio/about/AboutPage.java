/*
 * Builds a page that holds a single back button. Tapping that button and the framework's back
 * action both reach the owning AboutPageSite's onBack, which does the navigation. The page keeps
 * no data, so SetData ignores its parameters.
 */
package cn.garmevio.about;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.about.site.AboutPageSite;
import cn.garmevio.facechat.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.widget.PressedButton;

import java.util.HashMap;

public class AboutPage extends IPage implements View.OnClickListener{

	private static final String TAG = AboutPage.class.getName();
	
	private AboutPageSite mPageSite;
	
	private PressedButton mBackBtn;
	
	public AboutPage(Context context, BaseSite site) {
		super(context, site);
		// The site must be an AboutPageSite or null; any other BaseSite makes this cast throw
		// ClassCastException.
		this.mPageSite = (AboutPageSite) site;
		initView();
	}
	
	private void initView(){
		setBackgroundResource(R.drawable.more_item_bg);
		
		FrameLayout.LayoutParams fParams = null;
		
		fParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mBackBtn = new PressedButton(getContext());
		mBackBtn.setButtonImage(R.drawable.back, R.drawable.back, 0.5f);
		mBackBtn.setOnClickListener(this);
		addView(mBackBtn, fParams); 
	}
 
	@Override
	public void SetData(HashMap<String, Object> params) {}

	@Override
	public void onBack() {
		// With a null site, back does nothing.
		if(mPageSite != null){
			mPageSite.onBack();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mBackBtn){
			if(mPageSite != null){
				mPageSite.onBack();
			}
		}
	}
}
