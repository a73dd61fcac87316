/*
 * Creates the AboutPage and handles its back action by asking MyFramework to leave the site with a
 * left translation animation.
 */
package cn.garmevio.about.site;

import android.content.Context;

import cn.garmevio.about.AboutPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;

public class AboutPageSite extends BaseSite{
	
	private static final String TAG = AboutPageSite.class.getName();
	
	private Context mContext;
	
	public AboutPageSite() {
		super(11);
	}

	@Override
	public IPage MakePage(Context context) {
		// onBack hands this saved context to MyFramework, so it should run only after MakePage;
		// before that it passes null.
		this.mContext = context;
		return new AboutPage(context, this);
	}

	public void onBack(){
		MyFramework.SITE_Back(mContext, null, MyFramework.ANIM_TRANSLATION_LEFT);
	}
}
