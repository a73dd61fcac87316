package cn.garmevio.resource;

/**
 * A downloadable resource: a thumbnail and its file, each a URL and, once downloaded, a local path.
 */
public abstract class BaseRes implements IDownload
{
	public int m_id;
	public int m_resType;
	/**
	 * Where the resource stands; 1: ships with the app; 2: downloaded; 4: listed on the server
	 * only, it must be downloaded first.
	 */
	public int m_type;
	public String m_name;
	public String url_thumb;
	public Object m_thumb;
	public String url_res;
	public Object m_res;

	public BaseRes(int resType)
	{
		m_resType = resType;
	}

	public abstract String GetSaveParentPath();

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isNet)
	{
	}
}
