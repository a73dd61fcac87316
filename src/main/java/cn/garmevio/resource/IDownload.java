package cn.garmevio.resource;

/**
 * Something DownloadTaskThread can fetch; told when its files are in place.
 */
public interface IDownload
{
	void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isNet);
}
