/*
 * Loads the banner ad for one screen position and reports its impressions and clicks. CheckUpdate
 * takes the first non-"baojie" resource from the downloaded or sd-card lists and reports it
 * through OnDownloadResComplete. When only "baojie" entries exist, LoadBaojieAD builds a
 * bid-request URL with MakeUrl and fetches it on a background thread. ReadResArr parses the reply
 * into a BannerRes2 carrying tracking URLs, and the result goes to the shared downloader.
 * SendShowTj and OnClick post BannerRes2 impressions and clicks to a stats endpoint through
 * SendMyPocoTj and hand every other type to the superclass.
 */
package cn.garmevio.banner;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import cn.garmevio.camera.R;
import cn.garmevio.facechat.MainActivity;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BannerResMgr;
import cn.garmevio.system.SysConfig;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;
import cn.garmevio.tianutils.NetState;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADBannerCore extends BannerCore3
{
	/**
	 * Ad space id, used both in the request URL and as the name of the reply's JSON object; it
	 * stays null for positions other than the two handled, so MakeUrl returns null and
	 * LoadBaojieAD does nothing.
	 */
	protected String m_key;

	/**
	 * pos must not be null, since it is compared with equals.
	 */
	public ADBannerCore(String pos, Callback cb)
	{
		super(pos, cb);

		if(pos.equals("share"))
		{
			m_key = "YOUR_SHARE_ADSPACE_ID";
		}
		else if(pos.equals("index2p_right"))
		{
			m_key = "YOUR_INDEX_ADSPACE_ID";
		}
	}

	public static class BannerRes2 extends BannerRes
	{
		/**
		 * Impression tracking URLs from the reply; null when the reply has no non-empty array.
		 */
		public String[] m_tjShowUrls;
	}

	/**
	 * Returns null when context, typeUrl or key is null, or when any uncaught step throws; that
	 * includes a context that is not an Activity and a null pos.
	 */
	public static String MakeUrl(Context context, String typeUrl, String key, String pos)
	{
		String out = null;

		try
		{
			if(context != null && typeUrl != null && key != null)
			{
				StringBuffer buf = new StringBuffer(1024);
				buf.append(typeUrl);
				buf.append("?bid=");
				// A fresh 32-hex-character id on every call, because the UUID's hyphens are
				// removed.
				buf.append(UUID.randomUUID().toString().replaceAll("[-]", ""));
				buf.append("&adspaceid=");
				buf.append(key);
				buf.append("&adtype=2");
				buf.append("&pkgname=");
				buf.append(context.getPackageName());
				buf.append("&appname=");
				buf.append(URLEncoder.encode(context.getResources().getString(R.string.app_name), "UTF-8"));
				buf.append("&conn=");
				{
					// Code 0 means no connection or an unlisted type or subtype, 1 means Wi-Fi,
					// and 2, 3 and 4 mean the listed 2G, 3G and 4G mobile subtypes.
					int conn = 0;

					NetworkInfo info = NetState.GetConnectNetInfo(context);
					if(info != null)
					{
						switch(info.getType())
						{
							case ConnectivityManager.TYPE_MOBILE:
								switch(info.getSubtype())
								{
									case TelephonyManager.NETWORK_TYPE_GPRS: //联通2g
									case TelephonyManager.NETWORK_TYPE_CDMA: //电信2g
									case TelephonyManager.NETWORK_TYPE_EDGE: //移动2g
									case TelephonyManager.NETWORK_TYPE_1xRTT:
									case TelephonyManager.NETWORK_TYPE_IDEN:
									{
										conn = 2;
									}
									break;
									case TelephonyManager.NETWORK_TYPE_EVDO_0: //电信3g
									case TelephonyManager.NETWORK_TYPE_EVDO_A: //电信3g
									case TelephonyManager.NETWORK_TYPE_UMTS:
									case TelephonyManager.NETWORK_TYPE_HSDPA:
									case TelephonyManager.NETWORK_TYPE_HSPA:
									case TelephonyManager.NETWORK_TYPE_EVDO_B:
									case TelephonyManager.NETWORK_TYPE_EHRPD:
									{
										conn = 3;
									}
									break;
									case TelephonyManager.NETWORK_TYPE_LTE:
									case TelephonyManager.NETWORK_TYPE_HSPAP:
									{
										conn = 4;
									}
									break;
								}
								break;
							case ConnectivityManager.TYPE_WIFI:
							{
								conn = 1;
							}
							break;
						}
					}

					buf.append(conn);
				}
				buf.append("&carrier=");
				{
					// Taken from the SIM operator code, falling back to the subscriber id, and
					// matched by prefix; it stays 0 when neither can be read or no prefix matches.
					int carrier = 0;

					try
					{
						TelephonyManager telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
						String operator = telephonyManager.getSimOperator();
						if(operator == null || operator.equals("")) operator = telephonyManager.getSubscriberId();
						if(operator != null)
						{
							if(operator.startsWith("46000") || operator.startsWith("46002"))
							{
								//运营商为中国移动
								carrier = 1;
							}
							else if(operator.startsWith("46001"))
							{
								//运营商为中国联通
								carrier = 2;
							}
							else if(operator.startsWith("46003"))
							{
								//运营商为中国电信
								carrier = 3;
							}
						}
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}

					buf.append(carrier);
				}
				buf.append("&apitype=2"); //广告拉取api的类型
				buf.append("&os=0"); //操作系统商 0 android
				buf.append("&osv="); //操作系统版本
				buf.append(Build.VERSION.RELEASE);
				buf.append("&imei=");
				buf.append(CommonUtils.GetIMEI(context));
				buf.append("&wma="); //mac地址
				try
				{
					// Colons and spaces are stripped; if reading the address throws, wma is sent
					// empty and the URL is still built.
					buf.append(CommonUtils.GetLocalMacAddress(context).replaceAll("[: ]", ""));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
				buf.append("&aid=");
				try
				{
					buf.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
				buf.append("&aaid=");
				// A separate random UUID that keeps its hyphens, unlike bid.
				buf.append(UUID.randomUUID().toString());
				buf.append("&device=");
				try
				{
					buf.append(URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "UTF-8"));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
				buf.append("&ua=");
				try
				{
					// A WebView is created only to read its default user agent; on failure ua is
					// sent empty.
					buf.append(URLEncoder.encode(new WebView(context).getSettings().getUserAgentString(), "UTF-8"));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
				buf.append("&ip=");
				buf.append(CommonUtils.GetLocalIpAddress());
				// The width and height sent depend on the position; other positions send no size.
				if(pos.equals("share"))
				{
					buf.append("&width=");
					buf.append(640);
					buf.append("&height=");
					buf.append(100);
				}
				else if(pos.equals("index2p_right"))
				{
					buf.append("&width=");
					buf.append(410);
					buf.append("&height=");
					buf.append(410);
				}
				buf.append("&pid=284");
				buf.append("&pcat=14"); //产品分类
				buf.append("&density=");
				// The cast requires an Activity; ShareData must be initialised before m_dpi is
				// read.
				ShareData.InitData((Activity)context);
				buf.append(ShareData.m_dpi);

				out = buf.toString();
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Posts to the stats endpoint on a new thread and ignores the reply; nothing happens when
	 * context or params is null.
	 */
	protected static void SendMyPocoTj(final Context context, final HashMap<String, String> params)
	{
		if(context != null && params != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					NetCore2 net = new NetCore2();
					net.HttpPost("https://stats.example/MobileAPI/third_party_tongji.php", params, null);
					net.ClearAll();
				}
			}).start();
		}
	}

	/**
	 * Expects a JSON object holding a member named key; a result is returned only when its
	 * returncode is 200. imgurl, clickurl and imgtracking must all be present, but only a
	 * non-empty array fills m_tjShowUrls. For example
	 * {"k":{"returncode":200,"imgurl":"a","clickurl":"b","imgtracking":["t"]}} gives url_thumb
	 * "a", m_cmdStr "b" and tracking ["t"]; any parse error or non-string entry yields null.
	 */
	public static BannerRes2 ReadResArr(String key, String data)
	{
		BannerRes2 out = null;

		if(key != null && data != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(data);
				jsonObj = jsonObj.getJSONObject(key);
				if(jsonObj.getInt("returncode") == 200)
				{
					out = new BannerRes2();
					out.url_thumb = jsonObj.getString("imgurl");
					out.m_cmdStr = jsonObj.getString("clickurl");
					Object obj = jsonObj.get("imgtracking");
					if(obj instanceof JSONArray)
					{
						JSONArray jsonArr = (JSONArray)obj;
						int len = jsonArr.length();
						if(len > 0)
						{
							out.m_tjShowUrls = new String[len];
							for(int i = 0; i < len; i++)
							{
								out.m_tjShowUrls[i] = (String)jsonArr.get(i);
							}
						}
					}
				}
			}
			catch(Throwable e)
			{
				out = null;
				e.printStackTrace();
			}
		}

		return out;
	}

	public void LoadBaojieAD()
	{
		// Runs on the caller's thread, so the WebView and Activity cast in MakeUrl happen there,
		// before the network thread starts.
		final String url = MakeUrl(MainActivity.main, "https://ads.example/adcall/bidrequest", m_key, m_pos);

		if(url != null)
		{
			try
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "request");
				map.put("request_url", URLEncoder.encode(url, "UTF-8"));
				map.put("version", URLEncoder.encode(SysConfig.GetAppVer(MainActivity.main), "UTF-8"));
				SendMyPocoTj(MainActivity.main, map);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					NetCore2 net = new NetCore2();
					final NetCore2.NetMsg msg = net.HttpGet(url);
					// Only an HTTP 200 reply is parsed; other replies and failures end the thread
					// silently.
					if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK)
					{
						final BannerRes2 res = ReadResArr(m_key, new String(msg.m_data));
						MainActivity.s_downloader.DownloadRes(res, m_resCB);
						// The impression report is posted to the UI thread, after the download
						// request has been made.
						MainActivity.main.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(m_showTj)
								{
									SendShowTj(res);
								}
							}
						});
					}
				}
			}).start();
		}
	}

	//判断资源的命令是否为"baojie"
	protected boolean IsBaojie(BannerRes res)
	{
		boolean out = false;

		if(res != null && res.m_cmdStr != null && res.m_cmdStr.equals("baojie"))
		{
			out = true;
		}

		return out;
	}

	/**
	 * Returns the first entry that is not "baojie", so [baojie, X, Y] gives X; the result is null
	 * for a null or empty list or one where every entry is "baojie".
	 */
	protected BannerRes GetPocoAD(ArrayList<BannerRes> arr)
	{
		BannerRes out = null;

		if(arr != null)
		{
			int len = arr.size();
			for(int i = 0; i < len; i++)
			{
				BannerRes temp = arr.get(i);
				if(!IsBaojie(temp))
				{
					out = temp;
					break;
				}
			}
		}

		return out;
	}

	@Override
	public void CheckUpdate()
	{
		// The listener is created and registered only once per instance, so repeated CheckUpdate
		// calls do not add duplicates.
		if(m_xmlCB == null)
		{
			m_xmlCB = new EventCenter.OnEventListener()
			{
				@Override
				public void onEvent(int eventId, Object[] params)
				{
					// Only event id 1 is handled; it rereads the downloaded list for this
					// position.
					if(eventId == 1)
					{
						ArrayList<BannerRes> temp = BannerResMgr.GetBannerResArr(BannerResMgr.m_downloadArr, m_pos);
						if(temp.size() > 0)
						{
							BannerRes res = GetPocoAD(temp);
							// With only "baojie" entries the third-party ad is fetched; otherwise
							// the download starts only when the choice differs from m_res and
							// m_resCB is set.
							if(res == null) LoadBaojieAD();
							else if(m_res == null || !m_res.equals(res))
							{
								if(m_resCB != null)
								{
									MainActivity.s_downloader.DownloadRes(res, m_resCB);
									if(m_showTj)
									{
										SendShowTj(res);
									}
								}
							}
						}
						else
						{
							OnDownloadResComplete(null, true);
						}
					}
				}
			};
			EventCenter.addListener(m_xmlCB);
		}

		if(BannerResMgr.m_downloadArr != null)
		{
			ArrayList<BannerRes> temp = BannerResMgr.GetBannerResArr(BannerResMgr.m_downloadArr, m_pos);
			if(temp.size() > 0)
			{
				BannerRes res = GetPocoAD(temp);
				// With no usable entry the empty result is reported before the third-party ad is
				// fetched. A type other than 4 is reported at once with true. A type 4 entry is
				// downloaded while the first sd-card entry is shown in the meantime, unless it is
				// also type 4.
				if(res == null)
				{
					OnDownloadResComplete(null, false);
					LoadBaojieAD();
				}
				else if(res.m_type != 4) OnDownloadResComplete(res, true);
				else
				{
					MainActivity.s_downloader.DownloadRes(res, m_resCB);
					temp = BannerResMgr.GetBannerResArr(BannerResMgr.m_sdcardArr, m_pos);
					if(temp.size() > 0)
					{
						BannerRes res1 = temp.get(0);
						if(res1.m_type != 4) OnDownloadResComplete(res1, false);
						else OnDownloadResComplete(null, false);
					}
					else OnDownloadResComplete(null, false);
				}
			}
			else OnDownloadResComplete(null, true);
		}
		else
		{
			// Without a downloaded list only sd-card entries are used, and every report here
			// passes false.
			ArrayList<BannerRes> temp = BannerResMgr.GetBannerResArr(BannerResMgr.m_sdcardArr, m_pos);
			if(temp.size() > 0)
			{
				BannerRes res = GetPocoAD(temp);
				if(res == null) OnDownloadResComplete(null, false);
				else if(res.m_type != 4) OnDownloadResComplete(res, false);
				else OnDownloadResComplete(null, false);
			}
			else OnDownloadResComplete(null, false);
		}
	}

	/**
	 * Reports impressions at most once per instance; m_sendShowTj is set even when every URL turns
	 * out empty. Each non-empty URL is triggered, and the URLs are joined with "|" into one PV
	 * record, so ["a","","b"] triggers a and b and sends "a|b".
	 */
	@Override
	protected void SendShowTj(BannerRes res)
	{
		if(res instanceof BannerRes2)
		{
			if(!m_sendShowTj && ((BannerRes2)res).m_tjShowUrls != null)
			{
				m_sendShowTj = true;

				int len = ((BannerRes2)res).m_tjShowUrls.length;
				String pocoStats = "";

				String url;
				for(int i = 0; i < len; i++)
				{
					url = ((BannerRes2)res).m_tjShowUrls[i];
					if(url != null && url.length() > 0)
					{
						Utils.UrlTrigger(MainActivity.main, url);
						if(pocoStats.length() > 0) pocoStats += "|";
						pocoStats += url;
					}
				}

				try
				{
					if(pocoStats.length() > 0)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "PV");
						map.put("show_url", URLEncoder.encode(pocoStats, "UTF-8"));
						map.put("version", URLEncoder.encode(SysConfig.GetAppVer(MainActivity.main), "UTF-8"));
						SendMyPocoTj(MainActivity.main, map);
					}
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			super.SendShowTj(res);
		}
	}

	@Override
	public void OnClick(Context context, CmdCallback cb)
	{
		// A click is reported only for a third-party resource; the superclass click handling
		// always runs afterwards.
		if(m_res instanceof BannerRes2)
		{
			try
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "click");
				map.put("ad_url", URLEncoder.encode(m_res.m_cmdStr, "UTF-8"));
				map.put("version", URLEncoder.encode(SysConfig.GetAppVer(context), "UTF-8"));
				SendMyPocoTj(context, map);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		super.OnClick(context, cb);
	}
}
