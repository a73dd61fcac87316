/*
 * Each DownloadItem becomes a task, kept in m_tasks under its uri and run on the pool or, for
 * single-thread items, on a one-thread executor. The task runs Download, which fetches each part
 * through Fetch into a temp file and renames it into place. If its uri is still in m_tasks, the
 * task then posts OnComplete or OnFail to the CallbackHandler. CancelDownload and ClearAll remove
 * entries and interrupt tasks, so a cancelled item reports nothing.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import cn.garmevio.tianutils.CommonUtils;

/**
 * Downloads a resource's thumbnail and file over HTTP into its save folder, through a temp file,
 * on a pool of threads; progress, failure and completion go to the CallbackHandler's looper.
 */
public class DownloadTaskThread
{
	public static class DownloadItem
	{
		/**
		 * Comes from the counter that ResourceDownloader tasks also use, so each item gets its own
		 * key in m_tasks and its own temp file name.
		 */
		public int m_uri = ResourceDownloader.Task.GetNewUri();
		public AbsDownloadMgr.Callback m_cb;
		public IDownload m_ex;
		public boolean m_onlyThumb;
		public boolean m_singleThread;
	}

	public abstract static class CallbackHandler extends Handler
	{
		public CallbackHandler(Looper looper)
		{
			super(looper);
		}

		public abstract void OnProgress(DownloadItem item, int progress);

		public abstract void OnFail(DownloadItem item);

		public abstract void OnComplete(DownloadItem item, boolean isNet);
	}

	protected String m_tempPath;
	protected CallbackHandler m_cb;
	protected ExecutorService m_pool;
	protected ExecutorService m_single = Executors.newSingleThreadExecutor();
	/**
	 * Whether a task's entry is still here when it ends decides whether it reports, so every
	 * access holds this lock.
	 */
	protected final HashMap<Integer, Future<?>> m_tasks = new HashMap<Integer, Future<?>>();

	public DownloadTaskThread(Context context, String tempPath, int maxThreadNum, CallbackHandler cb)
	{
		m_tempPath = tempPath;
		m_cb = cb;
		m_pool = Executors.newFixedThreadPool(maxThreadNum);
	}

	public void DownloadRes(final DownloadItem item)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				// These are arrays so the anonymous listener can change them. last holds the
				// percent last posted, so only changed values reach the handler.
				final int[] last = {-1};
				final boolean[] isNet = {false};
				boolean ok = Download(item, m_tempPath, isNet, new ProgressListener()
				{
					public void OnProgress(final int progress)
					{
						if(progress != last[0])
						{
							last[0] = progress;
							m_cb.post(new Runnable()
							{
								public void run()
								{
									m_cb.OnProgress(item, progress);
								}
							});
						}
					}
				});
				synchronized(m_tasks)
				{
					// Removing the entry here means a later CancelDownload finds nothing. A null
					// result means CancelDownload or ClearAll took it first.
					if(m_tasks.remove(item.m_uri) == null)
					{
						return; // cancelled
					}
				}
				m_cb.post(new Runnable()
				{
					public void run()
					{
						if(ok)
						{
							m_cb.OnComplete(item, isNet[0]);
						}
						else
						{
							m_cb.OnFail(item);
						}
					}
				});
			}
		};
		synchronized(m_tasks)
		{
			// The put holds the lock the task takes when it finishes, so even a task that ends at
			// once finds its own entry.
			m_tasks.put(item.m_uri, (item.m_singleThread ? m_single : m_pool).submit(r));
		}
	}

	public void CancelDownload(int uri)
	{
		Future<?> f;
		synchronized(m_tasks)
		{
			f = m_tasks.remove(uri);
		}
		if(f != null)
		{
			f.cancel(true);
		}
	}

	public void ClearAll()
	{
		synchronized(m_tasks)
		{
			m_tasks.clear();
		}
		// shutdownNow interrupts the running tasks, and with the map empty none of them posts a
		// result.
		m_pool.shutdownNow();
		m_single.shutdownNow();
	}

	/**
	 * Downloads on the calling thread and tells the resource; true when its files are in place.
	 */
	public static boolean FastDownloadRes(DownloadItem item)
	{
		boolean[] isNet = {false};
		// With no temp folder, the temp file sits beside its target, and no progress is reported.
		boolean ok = Download(item, null, isNet, null);
		if(ok && item.m_ex != null)
		{
			item.m_ex.OnDownloadComplete(item, isNet[0]);
		}
		return ok;
	}

	protected interface ProgressListener
	{
		void OnProgress(int progress);
	}

	/**
	 * Fetches the thumbnail and, unless only the thumbnail is wanted, the file; a file already
	 * saved is not fetched again. The local paths go into m_thumb and m_res.
	 */
	protected static boolean Download(DownloadItem item, String tempPath, boolean[] isNet, ProgressListener pl)
	{
		if(!(item.m_ex instanceof BaseRes))
		{
			return false;
		}
		BaseRes res = (BaseRes)item.m_ex;
		String folder = res.GetSaveParentPath();
		CommonUtils.MakeFolder(folder);
		String[] urls = item.m_onlyThumb ? new String[]{res.url_thumb} : new String[]{res.url_thumb, res.url_res};
		String[] paths = new String[urls.length];
		for(int i = 0; i < urls.length; i++)
		{
			if(urls[i] == null || urls[i].length() == 0)
			{
				continue;
			}
			String name = i == 0 ? AbsDownloadMgr.GetImgFileName(urls[i]) : AbsDownloadMgr.GetFileName(urls[i]);
			File dst = new File(folder, name);
			// An existing file counts as complete, because files only arrive here through the
			// rename below.
			if(!dst.exists())
			{
				isNet[0] = true;
				// The uri in the name keeps two items that fetch the same URL from sharing one
				// temp file.
				File tmp = new File(tempPath != null ? tempPath : folder, name + ".tmp" + item.m_uri);
				if(!Fetch(urls[i], tmp, i, urls.length, pl) || !tmp.renameTo(dst))
				{
					tmp.delete();
					return false;
				}
			}
			paths[i] = dst.getAbsolutePath();
		}
		if(paths[0] != null)
		{
			res.m_thumb = paths[0];
		}
		if(paths.length > 1 && paths[1] != null)
		{
			res.m_res = paths[1];
		}
		return true;
	}

	protected static boolean Fetch(String url, File out, int part, int parts, ProgressListener pl)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return false;
			}
			// This is -1 when the server sends no length, and then no progress is reported.
			long total = conn.getContentLength();
			long done = 0;
			out.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(out);
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while((n = in.read(buf)) != -1)
				{
					// Set by cancel(true) or shutdownNow. The finally blocks still close the
					// streams and the connection, and Download deletes the partial file.
					if(Thread.currentThread().isInterrupted())
					{
						return false;
					}
					fos.write(buf, 0, n);
					done += n;
					if(pl != null && total > 0)
					{
						// Percent over all parts. For example, the file (part 1 of 2) half read
						// gives (100 + 50) / 2 = 75.
						pl.OnProgress((int)((part * 100 + done * 100 / total) / parts));
					}
				}
			}
			finally
			{
				fos.close();
				in.close();
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
