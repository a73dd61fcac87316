/*
 * Holds a boot image resource of type BOOT_IMG with a time window, click and tracking links, and a
 * probability, saved under the business download path.
 */
package cn.garmevio.resource;

public class BootImgRes extends BaseRes
{
	public long m_beginTime;
	public long m_endTime;
	public String m_clickUrl;
	/**
	 * Default display length, used unless another value is assigned.
	 */
	public int m_showTime = 1000;
	public String m_tjUrl;
	public int m_probability; // 投放概率

	public BootImgRes()
	{
		super(ResType.BOOT_IMG.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.BUSINESS_PATH;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isNet)
	{
		// Both branches are empty, so download completion has no effect here.
		if(item.m_onlyThumb == false)
		{

		}
		else
		{

		}
	}
}
