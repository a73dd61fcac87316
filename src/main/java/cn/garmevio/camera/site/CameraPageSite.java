package cn.garmevio.camera.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.camera.CameraPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.more.site.MorePageSite;
import cn.garmevio.preview.site.VideoPreviewPageSite;

/**
 * Site of the camera page; carries its navigation.
 */
public class CameraPageSite extends BaseSite
{
	private Context mContext;

	public CameraPageSite()
	{
		super(3);
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new CameraPage(context, this);
	}

	public void onBack()
	{
		MyFramework.SITE_Back(mContext, null, MyFramework.ANIM_NONE);
	}

	/**
	 * The photo or the recording, in this layer: back from it rebuilds the camera page.
	 */
	public void openVideoPreviewPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(mContext, VideoPreviewPageSite.class, params, MyFramework.ANIM_NONE);
	}

	/**
	 * MorePage slides itself in over params' "bmpBg".
	 */
	public void openMorePage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, MorePageSite.class, params, MyFramework.ANIM_NONE);
	}

	/**
	 * The photo picker (site 6) is not part of this app.
	 */
	public void openPhotoPicker(HashMap<String, Object> params)
	{
	}

	/**
	 * The photo editor is not part of this app.
	 */
	public void onTakePicture(HashMap<String, Object> params)
	{
	}

	/**
	 * The login page (site 14) is not part of this app.
	 */
	public void userLogin()
	{
	}
}
