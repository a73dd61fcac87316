/*
 * Manages resource downloads run by a DownloadTaskThread created with a thread limit of 3, keeping
 * each queued DownloadItem in m_buffer until its fail or complete callback removes it. Results
 * arrive through a CallbackHandler on the main looper, which removes the item from the buffer and
 * then calls OnSuccess or OnFail so that the resource and the caller's Callback can react. Group
 * requests wrap the caller's Callback2 in a GroupInfo that counts finished items and reports group
 * progress. When every item in the group succeeds, it tells each DownloadListener which resource
 * types changed. SyncItem turns either form into a blocking call by waiting on its own monitor
 * until a callback wakes it.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import cn.garmevio.resource.DownloadTaskThread.CallbackHandler;
import cn.garmevio.resource.DownloadTaskThread.DownloadItem;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbsDownloadMgr
{
	/**
	 * Listeners notified only from GroupInfo.AddCount, after a whole group finishes without any
	 * failure.
	 */
	protected ArrayList<DownloadListener> m_lst = new ArrayList<DownloadListener>();
	/**
	 * Items handed to the task thread whose fail or complete callback has not yet run;
	 * GetStateById reads it.
	 */
	protected ArrayList<DownloadItem> m_buffer = new ArrayList<DownloadItem>();
	protected DownloadTaskThread m_taskThread;

	/**
	 * Appended by GetImgFileName; it is static and not final, so changing it changes every later
	 * image name.
	 */
	public static String DOWNLOAD_FILE_SUFFIX = ".img";

	public static class DownloadGroupInfo
	{
		public int m_id;
		public int[] m_subIds;
	}

	/**
	 * InitData runs during this base constructor, before subclass field initializers and before
	 * m_taskThread exists.
	 */
	public AbsDownloadMgr(Context context, String taskTempPath)
	{
		CommonUtils.MakeFolder(taskTempPath);

		InitData(context);

		m_taskThread = MakeDownloadTaskThread(context, taskTempPath, 3, MakeDownloadTaskThreadCB());
	}

	protected DownloadTaskThread MakeDownloadTaskThread(Context context, String taskTempPath, int maxThreadNum, CallbackHandler cb)
	{
		return new DownloadTaskThread(context, taskTempPath, maxThreadNum, cb);
	}

	/**
	 * The item is removed from the buffer before the subclass hooks run, so GetStateById already
	 * reports it as finished inside OnSuccess and OnFail.
	 */
	protected CallbackHandler MakeDownloadTaskThreadCB()
	{
		return new CallbackHandler(Looper.getMainLooper())
		{
			@Override
			public void OnProgress(DownloadItem item, int progress)
			{
				if(item != null && item.m_cb != null)
				{
					item.m_cb.OnProgress(item.m_uri, item.m_ex, progress);
				}
			}

			@Override
			public void OnFail(DownloadItem item)
			{
				if(item != null)
				{
					DeleteBuffer(item.m_uri);
					AbsDownloadMgr.this.OnFail(item);
				}
			}

			@Override
			public void OnComplete(DownloadItem item, boolean isNet)
			{
				if(item != null)
				{
					DeleteBuffer(item.m_uri);
					AbsDownloadMgr.this.OnSuccess(item, isNet);
				}
			}
		};
	}

	protected abstract void InitData(Context context);

	/**
	 * Example: a path ending in /dir/pic.png gives pic.img. If the last dot is not after the last
	 * slash, the whole last segment is kept, so /a.b/file gives file.img and /x/.png gives
	 * .png.img. A URI ending in a slash gives null.
	 */
	public static String GetImgFileName(String downloadUri)
	{
		String fileName = null;
		if(downloadUri != null)
		{
			int target = downloadUri.lastIndexOf('/') + 1;

			int e = downloadUri.lastIndexOf('.');
			if(e <= target)
			{
				e = downloadUri.length();
			}
			if(e > target)
			{
				fileName = downloadUri.substring(target, e);

				fileName = fileName + DOWNLOAD_FILE_SUFFIX;

				//命名过滤(防止特殊字符保存文件时创建失败)
				fileName = NetCore2.FileNameFilter(fileName);
			}
		}
		return fileName;
	}

	/**
	 * Keeps the extension, so a path ending in /dir/pic.png gives pic.png; a URI ending in a slash
	 * gives null.
	 */
	public static String GetFileName(String downloadUri)
	{
		String fileName = null;
		if(downloadUri != null)
		{
			int target = downloadUri.lastIndexOf('/') + 1;

			int e = downloadUri.length();
			if(e > target)
			{
				fileName = downloadUri.substring(target, e);

				//命名过滤(防止特殊字符保存文件时创建失败)
				fileName = NetCore2.FileNameFilter(fileName);
			}
		}
		return fileName;
	}

	/**
	 * Bypasses the task thread, the buffer and the callbacks, and returns whatever the static
	 * download reports.
	 */
	public static boolean FastDownloadRes(IDownload res, boolean onlyDownloadThumb)
	{
		DownloadItem item = new DownloadItem();
		item.m_ex = res;
		item.m_onlyThumb = onlyDownloadThumb;
		return DownloadTaskThread.FastDownloadRes(item);
	}

	/**
	 * Returns the item's uri, or 0 when res is null or ClearAll has run. Because the buffer add
	 * happens under the same lock that DeleteBuffer takes, a quick completion cannot try to remove
	 * the item before it has been added.
	 */
	public synchronized int DownloadRes(IDownload res, boolean onlyDownloadThumb, boolean singleThread, AbsDownloadMgr.Callback cb)
	{
		int uri = 0;
		if(m_taskThread != null && res != null)
		{
			DownloadItem item = new DownloadItem();
			item.m_cb = cb;
			item.m_ex = res;
			item.m_onlyThumb = onlyDownloadThumb;
			item.m_singleThread = singleThread;

			uri = item.m_uri;

			m_taskThread.DownloadRes(item);

			//加入缓存
			m_buffer.add(item);
		}
		return uri;
	}
	public int DownloadRes(IDownload res, boolean onlyDownloadThumb, AbsDownloadMgr.Callback cb)
	{
		return DownloadRes(res, onlyDownloadThumb, false, cb);
	}
	public int DownloadRes(IDownload res, AbsDownloadMgr.Callback cb)
	{
		return DownloadRes(res, false, cb);
	}
	public int DownloadResThumb(IDownload res, AbsDownloadMgr.Callback cb)
	{
		return DownloadRes(res, true, cb);
	}

	/**
	 * Returns null for a null or empty array. Every entry must be non-null, because a null entry
	 * gets sub id 0 and never calls back, so the group count would never reach the array length.
	 */
	public DownloadGroupInfo DownloadRes(IDownload[] resArr, boolean onlyDownloadThumb, AbsDownloadMgr.Callback2 cb)
	{
		DownloadGroupInfo info = null;
		if(resArr != null && resArr.length > 0)
		{
			GroupInfo mycb = new GroupInfo(resArr, cb);

			info = new DownloadGroupInfo();
			info.m_id = mycb.m_uri;
			info.m_subIds = new int[resArr.length];
			for(int i = 0; i < resArr.length; i++)
			{
				info.m_subIds[i] = DownloadRes(resArr[i], onlyDownloadThumb, mycb);
			}
		}
		return info;
	}

	/**
	 * Blocks the calling thread until the group completes or fails.
	 */
	public boolean SyncDownloadRes(IDownload[] resArr, boolean onlyDownloadThumb)
	{
		SyncItem item = new SyncItem();
		return item.Download(resArr, onlyDownloadThumb);
	}

	/**
	 * Blocks the calling thread until this single download completes or fails.
	 */
	public boolean SyncDownloadRes(IDownload res, boolean onlyDownloadThumb)
	{
		SyncItem item = new SyncItem();
		return item.Download(res, onlyDownloadThumb);
	}

	public void CancelDownload(int uri)
	{
		if(m_taskThread != null)
		{
			m_taskThread.CancelDownload(uri);
		}
	}

	public void CancelDownload(int[] uris)
	{
		if(uris != null)
		{
			for(int i = 0; i < uris.length; i++)
			{
				CancelDownload(uris[i]);
			}
		}
	}

	/**
	 * Returns 1 if a full, not thumb-only, download of a cls instance with this m_id is still in
	 * the buffer, otherwise 0; the class test runs before the BaseRes cast.
	 */
	public synchronized int GetStateById(int id, Class<? extends BaseRes> cls)
	{
		int state = 0;
		int len = m_buffer.size();
		for(int i = 0; i < len; i++)
		{
			DownloadItem item = m_buffer.get(i);
			if(item != null && !item.m_onlyThumb && item.m_ex != null && cls.isAssignableFrom(item.m_ex.getClass()) && ((BaseRes)item.m_ex).m_id == id)
			{
				state = 1;
				break;
			}
		}
		return state;
	}

	public interface Callback
	{
		void OnProgress(int uri, IDownload ex, int progress);
		void OnFail(int uri, IDownload ex);
		void OnComplete(int uri, IDownload ex);
	}

	public interface Callback2 extends Callback
	{
		void OnGroupProgress(int groupUri, IDownload[] exArr, int progress);
		void OnGroupFail(int groupUri, IDownload[] exArr);
		void OnGroupComplete(int groupUri, IDownload[] exArr);
	}

	/**
	 * Nulling m_taskThread makes later DownloadRes calls return 0 and SyncItem calls return false
	 * at once.
	 */
	public synchronized void ClearAll()
	{
		m_buffer.clear();

		if(m_taskThread != null)
		{
			m_taskThread.ClearAll();
			m_taskThread = null;
		}

		if(m_lst != null)
		{
			m_lst.clear();
		}
	}

	/**
	 * Removes only the first item with this uri and returns its former index, or -1 if none is
	 * found.
	 */
	protected synchronized int DeleteBuffer(int uri)
	{
		int index = -1;
		int len = m_buffer.size();
		for(int i = 0; i < len; i++)
		{
			DownloadItem item = m_buffer.get(i);
			if(item != null && item.m_uri == uri)
			{
				index = i;
				m_buffer.remove(index);
				break;
			}
		}
		return index;
	}

	/**
	 * The resource's own completion handling runs before the caller's callback, so the callback
	 * sees the resource after that step.
	 */
	protected void OnSuccess(DownloadItem item, boolean isNet)
	{
		//回调 BaseRes::OnDownloadComplete
		if(item.m_ex != null)
		{
			item.m_ex.OnDownloadComplete(item, isNet);
		}

		//回调 下载成功
		if(item.m_cb != null)
		{
			item.m_cb.OnComplete(item.m_uri, item.m_ex);
		}
	}

	protected void OnFail(DownloadItem item)
	{
		//处理下载失败
		if(item.m_cb != null)
		{
			item.m_cb.OnFail(item.m_uri, item.m_ex);
		}
	}

	public void AddDownloadListener(DownloadListener lst)
	{
		if(lst != null)
		{
			m_lst.add(lst);
		}
	}

	/**
	 * Removes every entry that is the same object; stepping i back and rereading the size keeps
	 * the loop correct after each removal.
	 */
	public void RemoveDownloadListener(DownloadListener lst)
	{
		if(lst != null)
		{
			int len = m_lst.size();
			for(int i = 0 ; i < len; i++)
			{
				if(m_lst.get(i) == lst)
				{
					m_lst.remove(i);
					i--;
					len = m_lst.size();
				}
			}
		}
	}

	public interface DownloadListener
	{
		void OnDataChange(int dataType, int groupUri, IDownload[] exArr);
	}

	public void RemoveAllDownloadListener()
	{
		m_lst.clear();
	}

	/**
	 * Both flags are guarded by this object's monitor; wait releases the monitor, which lets the
	 * callback's synchronized block set them and wake the caller.
	 */
	protected class SyncItem
	{
		protected boolean thread_finish = false;	//线程完成
		protected boolean download_state = false;	//下载状态(true：成功 false：失败)

		public synchronized boolean Download(IDownload res, boolean onlyDownloadThumb)
		{
			download_state = false;
			thread_finish = false;

			//没有可下载的(已ClearAll或res为null)时不会有回调
			if(m_taskThread == null || res == null)
			{
				return false;
			}

			DownloadRes(res, onlyDownloadThumb, new Callback()
			{
				public void OnProgress(int uri, IDownload ex, int progress)
				{

				}
				public void OnFail(int uri, IDownload ex)
				{
					synchronized(SyncItem.this)
					{
						download_state = false;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}
				public void OnComplete(int uri, IDownload ex)
				{
					synchronized(SyncItem.this)
					{
						download_state = true;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}
			});

			try
			{
				// The loop waits again after a wakeup that arrives before a callback; an interrupt
				// ends the wait and returns the current state, which is false unless a callback
				// finished.
				while(!thread_finish)
				{
					SyncItem.this.wait();
				}
			}
			catch(Throwable e)
			{

			}
			return download_state;
		}

		public synchronized boolean Download(IDownload[] resArr, boolean onlyDownloadThumb)
		{
			download_state = false;
			thread_finish = false;

			//没有可下载的(已ClearAll、resArr为空或含null)时不会有回调
			if(m_taskThread == null || resArr == null || resArr.length == 0 || Arrays.asList(resArr).contains(null))
			{
				return false;
			}

			// Only the group-level fail and complete callbacks end the wait; per-item callbacks
			// are ignored.
			DownloadRes(resArr, onlyDownloadThumb, new Callback2()
			{
				public void OnProgress(int uri, IDownload ex, int progress)
				{

				}

				public void OnFail(int uri, IDownload ex)
				{

				}

				public void OnComplete(int uri, IDownload ex)
				{

				}

				public void OnGroupProgress(int groupUri, IDownload[] exArr, int progress)
				{

				}

				public void OnGroupFail(int groupUri, IDownload[] exArr)
				{
					synchronized(SyncItem.this)
					{
						download_state = false;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}

				public void OnGroupComplete(int groupUri, IDownload[] exArr)
				{
					synchronized(SyncItem.this)
					{
						download_state = true;
						thread_finish = true;
						SyncItem.this.notifyAll();
					}
				}
			});

			try
			{
				while(!thread_finish)
				{
					SyncItem.this.wait();
				}
			}
			catch(Throwable e)
			{

			}
			return download_state;
		}
	}

	/**
	 * One is created per group request with its own uri; it counts both failed and completed items
	 * toward the array length.
	 */
	protected class GroupInfo implements Callback
	{
		public int m_uri = ResourceDownloader.Task.GetNewUri();

		protected IDownload[] m_resArr;
		protected AbsDownloadMgr.Callback2 m_cb;
		protected int m_count;
		protected boolean m_groupFail;

		public GroupInfo(IDownload[] resArr, AbsDownloadMgr.Callback2 cb)
		{
			m_resArr = resArr;
			m_cb = cb;
			m_count = 0;
			m_groupFail = false;
		}

		public void OnProgress(int uri, IDownload ex, int progress)
		{
			if(m_cb != null)
			{
				m_cb.OnProgress(uri, ex, progress);
			}
		}

		public void OnComplete(int uri, IDownload ex)
		{
			if(m_cb != null)
			{
				m_cb.OnComplete(uri, ex);
			}
			AddCount();
		}

		public void OnFail(int uri, IDownload ex)
		{
			if(m_cb != null)
			{
				m_cb.OnFail(uri, ex);
			}
			m_groupFail = true;
			AddCount();
		}

		/**
		 * Example with 3 items: the counts 1, 2 and 3 give progress 33, 66 and 100. At the last
		 * item, a single earlier failure turns completion into OnGroupFail.
		 */
		protected void AddCount()
		{
			m_count++;
			if(m_cb != null && m_resArr.length > 0)
			{
				int groupProgress = m_count * 100 / m_resArr.length;
				if(groupProgress > 100)
					groupProgress = 100;
				else if(groupProgress < 0)
					groupProgress = 0;
				m_cb.OnGroupProgress(m_uri, m_resArr, groupProgress);
			}
			if(m_count >= m_resArr.length)
			{
				if(!m_groupFail)
				{
					if(m_cb != null)
					{
						m_cb.OnGroupComplete(m_uri, m_resArr);
					}

					//触发数据变化事件
					{
						// Used as a set of distinct m_resType values, so each listener is called
						// once per type; types 1, 1 and 2 give two calls per listener.
						SparseIntArray arr = new SparseIntArray();
						for(int i = 0; i < m_resArr.length; i++)
						{
							IDownload temp = m_resArr[i];
							if(temp instanceof BaseRes)
							{
								arr.put(((BaseRes)temp).m_resType, 0);
							}
						}

						int keyCount = arr.size();
						int len = m_lst.size();
						for(int i = 0; i < keyCount; i++)
						{
							int dataType = arr.keyAt(i);
							for(int j = 0; j < len; j++)
							{
								m_lst.get(j).OnDataChange(dataType, m_uri, m_resArr);
							}
						}
					}
				}
				else
				{
					if(m_cb != null)
					{
						m_cb.OnGroupFail(m_uri, m_resArr);
					}
				}
			}
		}
	}
}
