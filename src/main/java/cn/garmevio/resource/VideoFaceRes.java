package cn.garmevio.resource;

import cn.garmevio.utils.FileUtil;

/**
 * A dynamic sticker. m_res is its folder, which holds sticker.json and the frames it names (see
 * dynamicSticker.VideoUtil): an asset folder for a built-in one (m_type 1), a folder under
 * DownloadMgr.VIDEO_FACE_PATH for a downloaded one (m_type 2). A listed one (m_type 4) has
 * url_res, a zip of that folder, which is unpacked when its download completes.
 */
public class VideoFaceRes extends BaseRes
{
	public String m_tjLink;

	public VideoFaceRes()
	{
		super(ResType.VIDEO_FACE.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.VIDEO_FACE_PATH;
	}

	/**
	 * Where the zip is unpacked.
	 */
	public String GetSaveFolder()
	{
		return GetSaveParentPath() + "/" + m_id;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isNet)
	{
		if(item.m_onlyThumb == false && m_res instanceof String)
		{
			String folder = GetSaveFolder();
			if(FileUtil.unZip((String)m_res, folder))
			{
				m_res = folder;
				m_type = 2;
			}
		}
	}
}
