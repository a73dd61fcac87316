package cn.garmevio.resource;

import java.util.concurrent.atomic.AtomicInteger;

public class ResourceDownloader
{
	public static class Task
	{
		protected static final AtomicInteger s_uri = new AtomicInteger(0);

		/**
		 * A new id, never given before in this process; downloads and groups share the counter.
		 */
		public static int GetNewUri()
		{
			return s_uri.incrementAndGet();
		}
	}
}
