/*
 * Fetches banner slot entries from two cloud endpoints, caches them as one XML file on external
 * storage, reads that cache back, and filters entries by slot name. InitCloudData2 reads both
 * endpoints, rewrites the cache and posts event 1 with the fresh list. The listener registered in
 * the static block stores that list once. InitLocalData2 loads the cache into m_sdcardArr a single
 * time and hands each entry to DownloadMgr. ReadResArr and WriteSDCardResArr share one tag layout,
 * so a written file parses back into the same fields.
 */
package cn.garmevio.resource;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import cn.garmevio.facechat.MainActivity;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.system.SysConfig;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;
import cn.garmevio.utils.MyNetCore;

import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

//运营位
public class BannerResMgr extends BaseResMgr
{
	//----------旧接口运营位------------//
	public static final String B00 = "share";
	/**
	 * Slot names sent in the pos parameter of the old endpoint, together with B00 and B19.
	 */
	public static final String B01 = "index2p_lefttop";
	public static final String B02 = "index2p_left";
	public static final String B03 = "index2p_right";
	public static final String B04 = "index_vip_banner";
	public static final String B19 = "recommend";
	//----------新接口运营位------------//
	public static final String B05 = "index2p_middle";
	public static final String B06 = "index_vip_icon";
	public static final String B07 = "index2p_app_recommend";
	public static final String B08 = "theme_mapping";
	public static final String B10 = "decoration_icon";
	public static final String B11 = "text_pop_frm";
	public static final String B13 = "puzzle_pop_frm";
	public static final String B14 = "index_tips_popup";
	public static final String B15 = "decoration_tips_popup";
	public static final String B16 = "beauty_tips_popup";
	public static final String B17 = "puzzle_tips_popup";
	public static final String B18 = "index_bottom_icon";

	public static final String CLOUD_NEW_URL = "https://img-wifi.banner.example/api/ad/get_ads.php?ctype=android";
	public static final String CLOUD_OLD_URL = "https://img-m.banner.example/api/ad/old_ads.php?ctype=android";

	/**
	 * Cache file that WriteSDCardResArr overwrites and ReadSDCardResArr parses.
	 */
	public static final String SDCARD_PATH = DownloadMgr.BANNER_PATH + "/banner.xxxx";

	/**
	 * One-shot listener: on event 1 it keeps the first parameter as the downloaded list, then
	 * unregisters itself and drops its own reference so no later event is handled.
	 */
	protected static EventCenter.OnEventListener s_lst = new EventCenter.OnEventListener()
	{
		@Override
		public void onEvent(int eventId, Object[] params)
		{
			switch(eventId)
			{
				case 1:
				{
					if(params != null && params.length > 0)
					{
						// Unchecked cast: whatever InitCloudData2 sent as the first parameter
						// becomes m_downloadArr.
						m_downloadArr = (ArrayList)params[0];
					}

					EventCenter.removeListener(s_lst);
					s_lst = null;
				}
				break;
			}
		}
	};

	/**
	 * Entries parsed from the cache file; null means InitLocalData2 has not run yet.
	 */
	public static ArrayList<BannerRes> m_sdcardArr = null;
	/**
	 * Latest cloud list, set only by the one-shot listener.
	 */
	public static ArrayList<BannerRes> m_downloadArr = null;
	static
	{
		EventCenter.addListener(s_lst);
	}

	public static String GetCloudOldUrl()
	{
		// Builds the query from the base URL, app versions and a comma-separated slot list, for
		// example
		// "...&pos=share,index2p_lefttop,index2p_left,index2p_right,index_vip_banner,recommend".
		StringBuffer out = new StringBuffer(300);
		out.append(CLOUD_OLD_URL);
		out.append("&v=");
		out.append(SysConfig.GetAppVerNoSuffix(MainActivity.main));
		out.append("&v2=");
		out.append(SysConfig.GetAppVer2(MainActivity.main));
		{
			out.append("&pos=");
			out.append(B00);
			out.append(',');
			out.append(B01);
			out.append(',');
			out.append(B02);
			out.append(',');
			out.append(B03);
			out.append(',');
			out.append(B04);
			out.append(',');
			out.append(B19);
		}

		return out.toString();
	}

	public static String GetCloudNewUrl()
	{
		StringBuffer out = new StringBuffer(300);
		out.append(CLOUD_NEW_URL);
		out.append("&v=");
		out.append(SysConfig.GetAppVerNoSuffix(MainActivity.main));
		out.append("&v2=");
		out.append(SysConfig.GetAppVer2(MainActivity.main));
		{
			out.append("&pos=");
			out.append(B05);
			out.append(',');
			out.append(B06);
			out.append(',');
			out.append(B07);
			out.append(',');
			out.append(B08);
			out.append(',');
			out.append(B10);
			out.append(',');
			out.append(B11);
			out.append(',');
			out.append(B13);
			out.append(',');
			out.append(B14);
			out.append(',');
			out.append(B15);
			out.append(',');
			out.append(B16);
			out.append(',');
			out.append(B17);
			out.append(',');
			out.append(B18);
		}

		return out.toString();
	}

	/**
	 * Parses a flat XML list into entries; each pos tag starts a new entry, and later url, pic,
	 * title, ad_banner and ad_show tags fill the most recent one. Tags seen before the first pos
	 * are ignored, and null input gives an empty list.
	 */
	public static ArrayList<BannerRes> ReadResArr(String data) throws Throwable
	{
		ArrayList<BannerRes> out = new ArrayList<>();
		if(data != null)
		{
			XmlPullParser parser = Xml.newPullParser();

			//拿到xml内容了，接下来对它进行解析，生成对象列表
			//依旧使用拉拉流解析
			StringReader reader = new StringReader(data);
			parser.setInput(reader);

			//开始
			int event = parser.getEventType();
			// The last date read is stamped on every following entry, so one date tag near the top
			// can apply to many entries.
			long date = 0;
			BannerRes res = null;
			while(event != XmlPullParser.END_DOCUMENT)
			{
				switch(event)
				{
					case XmlPullParser.START_TAG:
					{
						String name = parser.getName();
						if(name.equals("date"))
						{
							String temp = parser.nextText();
							if(temp != null)
							{
								if(temp.length() > 0)
								{
									// A non-numeric date throws NumberFormatException out of the
									// method, and the caller's catch discards the whole parse.
									date = Long.parseLong(temp);
								}
							}
						}
						else if(name.equals("pos"))
						{
							res = new BannerRes();
							// Every parsed entry gets type 4, whichever endpoint or cache file it
							// came from.
							res.m_type = 4;
							out.add(res);
							res.m_date = date;
							// Values are URL-decoded here because WriteSDCardResArr URL-encodes
							// them inside CDATA.
							res.m_pos = URLDecoder.decode(parser.nextText(), "UTF-8");
						}
						else if(name.equals("url"))
						{
							if(res != null)
							{
								res.m_cmdStr = URLDecoder.decode(parser.nextText(), "UTF-8");
							}
						}
						else if(name.equals("pic"))
						{
							if(res != null)
							{
								res.url_thumb = URLDecoder.decode(parser.nextText(), "UTF-8");
							}
						}
						else if(name.equals("title"))
						{
							if(res != null)
							{
								res.m_name = URLDecoder.decode(parser.nextText(), "UTF-8");
							}
						}
						else if(name.equals("ad_banner"))
						{
							if(res != null)
							{
								res.m_tjClickUrl = URLDecoder.decode(parser.nextText(), "UTF-8");
							}
						}
						else if(name.equals("ad_show"))
						{
							if(res != null)
							{
								res.m_tjShowUrl = URLDecoder.decode(parser.nextText(), "UTF-8");
							}
						}
					}
					break;
				}

				event = parser.next();
			}

			reader.close();
		}

		return out;
	}

	public static ArrayList<BannerRes> ReadSDCardResArr()
	{
		ArrayList<BannerRes> out = new ArrayList<>();
		try
		{
			byte[] datas = CommonUtils.ReadFile(SDCARD_PATH);
			if(datas != null)
			{
				// Any read or parse failure is caught below, so the caller gets an empty or partly
				// filled list, never null.
				out.addAll(BannerResMgr.ReadResArr(new String(datas)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Calls the old endpoint first, then the new one, and joins both results into one list. A
	 * response that is not 200 or has no body adds nothing. An exception stops the remaining steps
	 * but keeps entries already added.
	 */
	public static ArrayList<BannerRes> ReadCloudResArr(Context context)
	{
		ArrayList<BannerRes> out = new ArrayList<>();

		MyNetCore net = null;
		try
		{
			net = new MyNetCore(context);
			{
				//兼容老接口
				NetCore2.NetMsg msg = net.HttpGet(GetCloudOldUrl());
				if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
				{
					out.addAll(ReadResArr(new String(msg.m_data)));
				}

				//新接口
				msg = net.HttpGet(GetCloudNewUrl());
				if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
				{
					out.addAll(ReadResArr(new String(msg.m_data)));
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(net != null)
			{
				// Runs on success and on failure so the network helper is always cleared once
				// created.
				net.ClearAll();
			}
		}

		return out;
	}

	/**
	 * Writes every entry as a date tag followed by its fields, each URL-encoded inside CDATA. A
	 * null field omits its tag, and an empty field writes an empty tag. A null list produces an
	 * empty adv element. Errors are only printed, so the old cache may be left truncated.
	 */
	public static void WriteSDCardResArr(ArrayList<BannerRes> arr)
	{
		FileOutputStream fos = null;
		try
		{
			//先写入文件中
			StringBuffer buf = new StringBuffer(10240);
			buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			buf.append("<adv>\n");
			if(arr != null)
			{
				String tag1 = "<![CDATA[";
				String tag2 = "]]>";
				int len = arr.size();
				for(int i = 0; i < len; i++)
				{
					BannerRes res = arr.get(i);

					buf.append("<date>");
					buf.append(tag1);
					buf.append(res.m_date);
					buf.append(tag2);
					buf.append("</date>\n");
					if(res.m_pos != null)
					{
						buf.append("<pos>");
						if(res.m_pos.length() > 0)
						{
							buf.append(tag1);
							buf.append(URLEncoder.encode(res.m_pos, "UTF-8"));
							buf.append(tag2);
						}
						buf.append("</pos>\n");
					}
					if(res.m_cmdStr != null)
					{
						buf.append("<url>");
						if(res.m_cmdStr.length() > 0)
						{
							buf.append(tag1);
							buf.append(URLEncoder.encode(res.m_cmdStr, "UTF-8"));
							buf.append(tag2);
						}
						buf.append("</url>\n");
					}
					if(res.url_thumb != null)
					{
						buf.append("<pic>");
						if(res.url_thumb.length() > 0)
						{
							buf.append(tag1);
							buf.append(URLEncoder.encode(res.url_thumb, "UTF-8"));
							buf.append(tag2);
						}
						buf.append("</pic>\n");
					}
					if(res.m_name != null)
					{
						buf.append("<title>");
						if(res.m_name.length() > 0)
						{
							buf.append(tag1);
							buf.append(URLEncoder.encode(res.m_name, "UTF-8"));
							buf.append(tag2);
						}
						buf.append("</title>\n");
					}
					if(res.m_tjClickUrl != null)
					{
						buf.append("<ad_banner>");
						if(res.m_tjClickUrl.length() > 0)
						{
							buf.append(tag1);
							buf.append(URLEncoder.encode(res.m_tjClickUrl, "UTF-8"));
							buf.append(tag2);
						}
						buf.append("</ad_banner>\n");
					}
					if(res.m_tjShowUrl != null)
					{
						buf.append("<ad_show>");
						if(res.m_tjShowUrl.length() > 0)
						{
							buf.append(tag1);
							buf.append(URLEncoder.encode(res.m_tjShowUrl, "UTF-8"));
							buf.append(tag2);
						}
						buf.append("</ad_show>\n");
					}
				}
			}
			buf.append("</adv>\n");

			fos = new FileOutputStream(SDCARD_PATH);
			// Uses the platform default charset, although the declaration says UTF-8; the
			// URL-encoded values are ASCII, which keeps them readable either way.
			fos.write(buf.toString().getBytes());
			fos.flush();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	//初始化本地数据
	public static void InitLocalData2()
	{
		// Guarded so the cache is read and queued for download only once per process.
		if(m_sdcardArr == null)
		{
			m_sdcardArr = ReadSDCardResArr();
			if(m_sdcardArr != null)
			{
				int len = m_sdcardArr.size();
				for(int i = 0; i < len; i++)
				{
					BannerRes res = m_sdcardArr.get(i);
					// Each cached entry is passed to DownloadMgr with false before any cloud data
					// arrives.
					DownloadMgr.FastDownloadRes(res, false);
				}
			}
		}
	}

	//抓取云数据
	public static void InitCloudData2(Activity ac)
	{
		ArrayList<BannerRes> arr = ReadCloudResArr(ac);
		// The cache is replaced by the fresh result even when it is empty, for example after a
		// network failure.
		WriteSDCardResArr(arr);

		// Only the first delivery of event 1 is stored into m_downloadArr, because the listener
		// removes itself.
		EventCenter.sendEvent(1, arr);
	}

	/**
	 * Returns the entries whose slot matches pos exactly, in list order. For example, pos "share"
	 * picks only entries parsed from pos tags equal to "share". A null list or null pos gives an
	 * empty list.
	 */
	public static ArrayList<BannerRes> GetBannerResArr(ArrayList<BannerRes> arr, String pos)
	{
		ArrayList<BannerRes> out = new ArrayList<>();
		if(arr != null && pos != null)
		{
			int len = arr.size();
			for(int i = 0; i < len; i++)
			{
				BannerRes res = arr.get(i);
				if(res.m_pos != null && res.m_pos.equals(pos))
				{
					out.add(res);
				}
			}
		}
		return out;
	}
}
