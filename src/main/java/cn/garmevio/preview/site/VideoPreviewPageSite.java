/*
 * Builds the video preview page, keeps the context it was built with, and uses that context to go
 * back to the previous site with a transition animation.
 */
package cn.garmevio.preview.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.preview.VideoPreviewPage;

public class VideoPreviewPageSite extends BaseSite
{
	private Context mContext;

	public VideoPreviewPageSite()
	{
		super(32);
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new VideoPreviewPage(context, this);
	}

	public void onBack()
	{
		MyFramework.SITE_Back(mContext, null, MyFramework.ANIM_TRANSITION);
	}
}
