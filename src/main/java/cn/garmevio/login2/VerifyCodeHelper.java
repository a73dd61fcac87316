/*
 * Requests a verification code for a phone number and checks a code the user entered. Each call
 * posts the zone, phone, code type and, for checks, the code itself as JSON to an APIConfig
 * endpoint. The reply is decoded into VerifyCodeInfo, and the result is null when the reply is
 * empty or its JSON cannot be parsed. The synchronous overloads block on the network. The
 * asynchronous ones run the request on a new thread, and only the asynchronous getVerifyCode
 * returns a RequestTask whose stop flag can suppress the request or its callback.
 */
package cn.garmevio.login2;

import android.os.Handler;
import android.util.Log;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.RequestTask;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.login2.entity.VerifyCodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码相关的接口
 */
public class VerifyCodeHelper
{
	private static final String TAG = "LoginBiz";

	/**
	 * Blocking form that the other getVerifyCode overloads call; pass VerifyCodeType constants as
	 * verifyCodeType.
	 */
	public static VerifyCodeInfo getVerifyCode(String url, String version, String client, String zoneNum, String phone, String verifyCodeType)
	{
		JSONObject jo = new JSONObject();
		try
		{
			// A null or empty zone falls back to "86", so "" becomes "86" while "852" is sent
			// unchanged.
			jo.put("zone_num", zoneNum == null || zoneNum.length() <= 0 ? "86" : zoneNum);
			jo.put("phone", phone);
			jo.put("type", verifyCodeType);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		String result = ServerJsonUtil.post(url, version, client, jo);
		VerifyCodeInfo verifyCodeInfo = null;
		// An empty or null reply skips decoding and returns null. A JSONException is logged and
		// also yields null, so callers must check for null.
		if(result != null && result.length() > 0)
		{
			try
			{
				verifyCodeInfo = VerifyCodeInfo.decodeVerifyCodeInfo(result);
			}
			catch(JSONException e)
			{
				Log.e(TAG, "getVerifyCode: parse json error -> ", e);
			}
		}
		return verifyCodeInfo;
	}

	/**
	 * 获取验证码
	 * 
	 * @param zoneNum 国际化区号,若传入null或长度为0默认是中国区号
	 * @param phone 手机号
	 * @param verifyCodeType 验证码用法，一般用VerifyCodeType中的
	 * @return 若网络错误或解析失败则返回null
	 * @see VerifyCodeType
	 */
	public static VerifyCodeInfo getVerifyCode(String zoneNum, String phone, String verifyCodeType)
	{
		final APIConfig loginBizConfig = APIConfig.getInstance();
		return getVerifyCode(loginBizConfig.getVCodeApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), zoneNum, phone, verifyCodeType);
	}

	/**
	 * 获取验证码
	 * 
	 * @param zoneNum 国际化区号,若传入null或长度为0默认是中国区号
	 * @param phone 手机号
	 * @param verifyCodeType 验证码用法，一般用VerifyCodeType中的
	 * @param handler 回调将会发送到此handler所在的线程，若此handler为null，则会在子线程中直接进行回调
	 * @param callback 返回结果的回调，注意result要进行判空
	 * @return 执行请求的RequestTask，停止后不再回调；callback为null时返回null
	 * @see VerifyCodeInfo
	 */
	public static RequestTask getVerifyCode(final String zoneNum, final String phone, final String verifyCodeType, final Handler handler, final RequestCallback<VerifyCodeInfo> callback)
	{
		RequestTask requestTask = null;
		if(callback != null)
		{
			final APIConfig loginBizConfig = APIConfig.getInstance();
			// The stop flag is checked before the request starts. Once the request is in flight it
			// still completes, but the callback is dropped if the task has been stopped by then.
			requestTask = new RequestTask() {
				@Override
				public void run()
				{
					if(!isStop())
					{
						final VerifyCodeInfo res = getVerifyCode(loginBizConfig.getVCodeApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), zoneNum, phone, verifyCodeType);

						if(handler != null)
						{
							handler.post(new Runnable() {
								@Override
								public void run()
								{
									// Checked again on the Handler's thread, so a stop that comes
									// after posting but before this runs still blocks the
									// callback.
									if(!isStop())
									{
										callback.callback(res);
									}
								}
							});
						}
						else
						{
							if(!isStop())
							{
								callback.callback(res);
							}
						}
					}
				}
			};
			// The thread starts before the task is returned, so the request may already be running
			// when the caller receives it.
			new Thread(requestTask).start();
		}
		return requestTask;
	}

	public static VerifyCodeInfo checkVerifyCode(String url, String version, String client, String zoneNum, String phone, String verifyCode, String verifyCodeType)
	{
		JSONObject jo = new JSONObject();
		try
		{
			// Same zone default as getVerifyCode: null or empty becomes "86".
			jo.put("zone_num", zoneNum == null || zoneNum.length() <= 0 ? "86" : zoneNum);
			jo.put("phone", phone);
			jo.put("verify_code", verifyCode);
			jo.put("type", verifyCodeType);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		String result = ServerJsonUtil.post(url, version, client, jo);
		VerifyCodeInfo verifyCodeInfo = null;
		// Same null rules as getVerifyCode: an empty reply or a parse failure returns null.
		if(result != null && result.length() > 0)
		{
			try
			{
				verifyCodeInfo = VerifyCodeInfo.decodeVerifyCodeInfo(result);
			}
			catch(JSONException e)
			{
				Log.e(TAG, "checkVerifyCode: parse json error -> ", e);
			}
		}
		return verifyCodeInfo;
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param zoneNum 国际化区号,若传入null或长度为0默认是中国区号
	 * @param phone 手机号
	 * @param verifyCode 验证码
	 * @param verifyCodeType 验证码用法，一般用VerifyCodeType中的
	 * @return 若网络错误或解析失败则返回null
	 * @see VerifyCodeType
	 * @see VerifyCodeInfo
	 */
	public static VerifyCodeInfo checkVerifyCode(String zoneNum, String phone, String verifyCode, String verifyCodeType)
	{
		final APIConfig loginBizConfig = APIConfig.getInstance();
		return checkVerifyCode(loginBizConfig.getCheckVCodeApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), zoneNum, phone, verifyCode, verifyCodeType);
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param zoneNum 国际化区号,若传入null或长度为0默认是中国区号
	 * @param phone 手机号
	 * @param verifyCode 验证码
	 * @param verifyCodeType 验证码用法，一般用VerifyCodeType中的
	 * @param handler 回调将会发送到此handler所在的线程，若此handler为null，则会在子线程中直接进行回调
	 * @param callback 返回结果的回调，注意result要进行判空
	 * @see VerifyCodeType
	 * @see VerifyCodeInfo
	 */
	public static void checkVerifyCode(final String zoneNum, final String phone, final String verifyCode, final String verifyCodeType, final Handler handler, final RequestCallback<VerifyCodeInfo> callback)
	{
		// No task is returned here, so a started check cannot be cancelled and its callback always
		// runs.
		if(callback != null)
		{
			final APIConfig loginBizConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					final VerifyCodeInfo res = checkVerifyCode(loginBizConfig.getCheckVCodeApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), zoneNum, phone, verifyCode, verifyCodeType);

					if(handler != null)
					{
						handler.post(new Runnable() {
							@Override
							public void run()
							{
								callback.callback(res);
							}
						});
					}
					else
					{
						callback.callback(res);
					}
				}
			}).start();
		}
	}

}
