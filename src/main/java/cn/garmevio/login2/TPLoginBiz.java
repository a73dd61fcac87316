/*
 * Binds a third-party platform account (Weibo, WeChat, Facebook or any partner string) to the user
 * by posting a JSON body to the login API from APIConfig. The body holds the partner tag, openid,
 * access token and any optional fields that are present, and the reply is decoded into
 * TPLoginInfo. Synchronous overloads return that result directly. The Handler and callback
 * overloads run the same request on a new thread and deliver the result through Handler.post or
 * straight on that thread. When the callback is null they send nothing.
 */
package cn.garmevio.login2;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.login2.entity.TPLoginInfo;

import org.json.JSONObject;

/**
 * 第三方账号登陆相关的接口
 */
public class TPLoginBiz
{
	/**
	 * Sent as the partner field; QQ has no dedicated method here, so it would go through
	 * bindThirdPlatform.
	 */
	public static final String QQ_PARTNER = "qq";
	public static final String WEIBO_PARTNER = "sina";
	public static final String WECHAT_PARTNER = "weixin_open";
	public static final String FACEBOOK_PARTNER = "facebook";
	private static final String TAG = "TPLoginBiz";

	/**
	 * Shared core of every synchronous and Weibo, WeChat and Facebook call, blocking until the
	 * server replies. Optional fields are added only when present: a non-null refreshToken,
	 * signedRequest or unionId (an empty string is still sent), and an expiresIn above zero. An
	 * exception while building the body is only printed, and the request still goes out with the
	 * fields set so far.
	 */
	public static TPLoginInfo bind(String url, String version, String client, String partner, String openId, String accessToken, String refreshToken
		, long expiresIn, String unionId, String signedRequest)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("partner", partner);
			jo.put("openid", openId);
			jo.put("access_token", accessToken);

			if(refreshToken != null)
			{
				jo.put("refresh_token", refreshToken);
			}

			// Zero or negative means unknown, so 7200 is sent while the 0 from the shorter
			// overloads leaves expires_in out.
			if(expiresIn > 0)
			{
				jo.put("expires_in", expiresIn);
			}

			if(signedRequest != null)
			{
				jo.put("signed_request", signedRequest);
			}

			if(unionId != null)
			{
				jo.put("unionid", unionId);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		String serverJson = ServerJsonUtil.post(url, version, client, jo);
		Log.d(TAG, "bind: the result json -> " + serverJson);

		return TPLoginInfo.decodeTPLoginInfo(serverJson);
	}

	/**
	 * 绑定新浪微博到账号
	 * 
	 * @param openId 新浪的openid
	 * @param accessToken 新浪的accessToken
	 * @param refreshToken 新浪的refreshToken，可为null
	 * @param expiresIn accessToken的过期时间，小于等于0时不传
	 * @return 绑定结果
	 */
	public static TPLoginInfo bindWeibo(String openId, String accessToken, String refreshToken, long expiresIn)
	{
		APIConfig comfig = APIConfig.getInstance();
		// unionId and signedRequest are null, so those keys never appear in a Weibo request.
		return bind(comfig.getTPLoginApi(), comfig.getApiVer(), comfig.getAppName(), WEIBO_PARTNER, openId, accessToken, refreshToken, expiresIn, null, null);
	}

	public static TPLoginInfo bindWeibo(String openId, String accessToken, String refreshToken)
	{
		// Passing 0 drops expires_in from the body.
		return bindWeibo(openId, accessToken, refreshToken, 0);
	}

	/**
	 * 绑定新浪微博到账号
	 * 
	 * @param openId 新浪的openid
	 * @param accessToken 新浪的accessToken
	 * @param refreshToken 新浪的refreshToken，可为null
	 * @param handler 回调将会发送到此handler所在的线程，若此handler为null，则会在子线程中直接进行回调
	 * @param callback 返回结果的回调
	 */
	public static void bindWeibo(final String openId, final String accessToken, final String refreshToken, final Handler handler, final RequestCallback<TPLoginInfo> callback)
	{
		if(callback != null)
		{
			// Only the instance is taken here; its URL, version and app name getters run later on
			// the worker thread.
			final APIConfig loginBizConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					// expiresIn is fixed at 0, so this asynchronous variant never sends
					// expires_in.
					final TPLoginInfo res = bind(loginBizConfig.getTPLoginApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), WEIBO_PARTNER, openId, accessToken, refreshToken, 0, null, null);

					// With a Handler the callback runs on that Handler's thread; without one it
					// runs on the worker thread, where UI work must not be done.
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

	/**
	 * 绑定微信到账号
	 *
	 * @param openId 微信的openId
	 * @param accessToken 微信的accessToken
	 * @param refreshToken 微信的refreshToken，可为null
	 * @param expiresIn accessToken的过期时间，小于等于0时不传
	 * @param unionId 微信的unionid
	 * @return 绑定结果
	 */
	public static TPLoginInfo bindWechat(String openId, String accessToken, String refreshToken, long expiresIn, String unionId)
	{
		APIConfig comfig = APIConfig.getInstance();
		// unionId is passed through and is sent whenever it is non-null.
		return bind(comfig.getTPLoginApi(), comfig.getApiVer(), comfig.getAppName(), WECHAT_PARTNER, openId, accessToken, refreshToken, expiresIn, unionId, null);
	}

	public static TPLoginInfo bindWechat(String openId, String accessToken, String refreshToken, String unionId)
	{
		return bindWechat(openId, accessToken, refreshToken, 0, unionId);
	}

	/**
	 * 绑定微信到账号
	 *
	 * @param openId 微信的openId
	 * @param accessToken 微信的accessToken
	 * @param refreshToken 微信的refreshToken，可为null
	 * @param unionId 微信的unionId
	 * @param handler 回调将会发送到此handler所在的线程，若此handler为null，则会在子线程中直接进行回调
	 * @param callback 返回结果的回调
	 */
	public static void bindWechat(final String openId, final String accessToken, final String refreshToken, final String unionId, final Handler handler, final RequestCallback<TPLoginInfo> callback)
	{
		if(callback != null)
		{
			final APIConfig loginBizConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					// Like the Weibo variant, expires_in is never sent; unionId is sent whenever
					// it is non-null.
					final TPLoginInfo res = bind(loginBizConfig.getTPLoginApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), WECHAT_PARTNER, openId, accessToken, refreshToken, 0, unionId, null);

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

	/**
	 * 绑定fb到账号
	 *
	 * @param openId fb的openId
	 * @param accessToken fb的accessToken
	 * @param refreshToken fb的refreshToken，可为null
	 * @param expiresIn accessToken的过期时间，小于等于0时不传
	 * @param signedRequest fb登陆的的signed_request
	 * @return 绑定结果
	 */
	public static TPLoginInfo bindFacebook(String openId, String accessToken, String refreshToken, long expiresIn, String signedRequest)
	{
		APIConfig comfig = APIConfig.getInstance();
		// signedRequest is sent as signed_request; unionId stays null.
		return bind(comfig.getTPLoginApi(), comfig.getApiVer(), comfig.getAppName(), FACEBOOK_PARTNER, openId, accessToken, refreshToken, expiresIn, null, signedRequest);
	}

	public static TPLoginInfo bindFacebook(String openId, String accessToken, String refreshToken, String signedRequest)
	{
		return bindFacebook(openId, accessToken, refreshToken, 0, signedRequest);
	}

	/**
	 * 绑定第三方平台账号
	 *
	 * @param openId 第三方平台的openid
	 * @param accessToken 第三方平台的accessToken
	 * @param refreshToken 第三方平台的refreshToken，可为null
	 * @param expiresIn accessToken的过期时间，可为null
	 * @param partner 第三方渠道标识符
	 * @param handler 回调将会发送到此handler所在的线程，若此handler为null，则会在子线程中直接进行回调
	 * @param callback 返回结果的回调
	 * @param other 其他参数如signed_request、unionid
	 */
	public static void bindThirdPlatform(final String openId, final String accessToken, final String refreshToken, final String expiresIn, final String partner, final Handler handler, final RequestCallback<TPLoginInfo> callback, final Pair<String, String>... other)
	{
		// Unlike bind, refresh_token and expires_in are skipped when empty as well as when null.
		// expiresIn is sent as a whole number, for example "7200" or "7200.0" is sent as 7200.
		if(callback != null)
		{
			final APIConfig loginBizConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					JSONObject jo = new JSONObject();
					try
					{
						jo.put("openid", openId);
						jo.put("access_token", accessToken);

						if(!TextUtils.isEmpty(refreshToken))
						{
							jo.put("refresh_token", refreshToken);
						}

						if(!TextUtils.isEmpty(expiresIn))
						{
							// A fractional string is truncated, so "7200.9" becomes 7200. A
							// non-numeric value such as "abc" throws into the catch below, so
							// partner and the extra pairs are never added, yet the request is
							// still posted.
							jo.put("expires_in", (long)Double.parseDouble(expiresIn));
						}

						jo.put("partner", partner);

						// With no extra arguments the varargs array is empty, not null, so the
						// loop just does nothing.
						if(other != null)
						{
							// Only the signed_request and unionid keys are copied and any other
							// key is ignored; if a key repeats, the later pair overwrites the
							// earlier one.
							for(Pair<String, String> o : other)
							{
								if(o.first.equals("signed_request"))
								{
									jo.put("signed_request", o.second);
								}
								if(o.first.equals("unionid"))
								{
									jo.put("unionid", o.second);
								}
							}
						}
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
					// Posts to the same API as bind.
					String serverJson = ServerJsonUtil.post(loginBizConfig.getTPLoginApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), jo);
					Log.d(TAG, "bind: the result json -> " + serverJson);

					final TPLoginInfo res = TPLoginInfo.decodeTPLoginInfo(serverJson);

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
