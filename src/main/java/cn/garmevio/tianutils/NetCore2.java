package cn.garmevio.tianutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetCore2
{
	/**
	 * The state code of an answer (or -1 when none came) and its body.
	 */
	public static class NetMsg
	{
		public int m_stateCode = -1;
		public byte[] m_data;
	}

	/**
	 * Replaces the characters a file name may not hold.
	 */
	public static String FileNameFilter(String name)
	{
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	public NetMsg HttpGet(String url)
	{
		return Http(url, null, null);
	}

	/**
	 * Posts the fields as a form. The values go out as given: callers encode them.
	 * headers may be null.
	 */
	public NetMsg HttpPost(String url, HashMap<String, String> params, HashMap<String, String> headers)
	{
		StringBuilder body = new StringBuilder();
		if(params != null)
		{
			for(Map.Entry<String, String> e : params.entrySet())
			{
				if(body.length() > 0)
				{
					body.append('&');
				}
				body.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return Http(url, body.toString().getBytes(), headers);
	}

	/**
	 * GET when post is null. Returns null when the server could not be reached.
	 */
	protected NetMsg Http(String url, byte[] post, HashMap<String, String> headers)
	{
		NetMsg msg = null;
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if(headers != null)
			{
				for(Map.Entry<String, String> e : headers.entrySet())
				{
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if(post != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(post);
				out.close();
			}
			msg = new NetMsg();
			msg.m_stateCode = conn.getResponseCode();
			InputStream in = msg.m_stateCode >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
			if(in != null)
			{
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while((n = in.read(b)) > 0)
				{
					buf.write(b, 0, n);
				}
				in.close();
				msg.m_data = buf.toByteArray();
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
		return msg;
	}
}
