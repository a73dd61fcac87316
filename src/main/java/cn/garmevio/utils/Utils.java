/*
 * Fires a statistics request on a background thread, dropping both its answer and any failure.
 */
package cn.garmevio.utils;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils
{
	/**
	 * Calls a statistics link: a GET on a background thread, its answer read and dropped.
	 */
	public static void UrlTrigger(Context context, final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpURLConnection conn = null;
				try
				{
					conn = (HttpURLConnection)new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[4096];
					// Reading the body to its end lets the request finish; the bytes are
					// discarded.
					while(in.read(buf) != -1)
					{
					}
					in.close();
				}
				catch(Exception e)
				{
				}
				finally
				{
					if(conn != null)
					{
						// Disconnect runs even after a failure, so the connection is always let
						// go.
						conn.disconnect();
					}
				}
			}
		}, "UrlTrigger").start();
	}
}
