/*
 * Uploads a local file to Aliyun OSS under a random UUID key and reports the result on the main
 * thread. Each upload first posts a signed request to a fixed service URL through getServiceJson,
 * and Decode turns the reply into an Item that holds temporary credentials, the bucket name and
 * the endpoint. The work runs on a new thread. OSS progress and completion callbacks are relayed
 * as Messages to a MyHandler bound to the main looper, which calls the caller's Callback.
 * GetFederationToken repeats the same request to build the token returned by the overridden hook.
 */
package cn.garmevio.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.storage.AbsAliyunBase;
import cn.garmevio.system.SysConfig;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class UploadAliyun extends AbsAliyunBase
{
	/**
	 * Values copied from the reply's data.ret_data object; every field, expire included, is read
	 * as a string.
	 */
	protected static class Item
	{
		public String m_accessKeyId;
		public String m_accessKeySecret;
		public String m_securityToken;
		public String m_bucketName;
		public String m_endpoint;
		public String m_expire;
	}

	/**
	 * onFailure gets the local file path back, while onOtherFailure means no upload was started.
	 */
	public interface Callback
	{
		void onSuccess(String url);
		void onFailure(String local_file_path);
		void onProgress(long progress, long max);

		void onOtherFailure();
	}

	/**
	 * Turns message codes into Callback calls and ignores unknown codes; after ClearAll, messages
	 * still queued are dropped because the callback is null.
	 */
	protected static class MyHandler extends Handler
	{
		protected UploadAliyun.Callback m_cb;

		public MyHandler(Looper looper, UploadAliyun.Callback cb)
		{
			super(looper);
			m_cb = cb;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case PROGRESS:
				{
					if(m_cb != null)
					{
						// arg1 and arg2 hold the byte counts already narrowed to int by the
						// progress listener in Upload.
						m_cb.onProgress(msg.arg1, msg.arg2);
					}
					break;
				}
				case SUCCESS:
				{
					if(m_cb != null)
					{
						m_cb.onSuccess((String)msg.obj);
					}
					break;
				}
				case FAILURE:
				{
					if(m_cb != null)
					{
						m_cb.onFailure((String)msg.obj);
					}
					break;
				}
				case OTHER_FAILURE:
				{
					if(m_cb != null)
					{
						m_cb.onOtherFailure();
					}
					break;
				}
			}
		}

		public void ClearAll()
		{
			m_cb = null;
		}
	}

	/**
	 * Distinct msg.what codes handled by MyHandler.
	 */
	public static final int PROGRESS = 1;
	public static final int SUCCESS = 2;
	public static final int FAILURE = 4;

	public static final int OTHER_FAILURE = 8;

	protected final String m_url = "https://open.app.example/beauty_camera/biz/prod/api/public/index.php?r=common/GetAliyunOSSUploadFlashToken";
	protected final String m_ver;
	protected final String m_appName;

	public UploadAliyun(Context context)
	{
		super();
		m_ver = SysConfig.GetAppVerNoSuffix(context);
		m_appName = "beauty_camera_" + "android";
	}

	@Override
	protected OSSFederationToken GetFederationToken()
	{
		OSSFederationToken out = null;
		String data = getServiceJson(m_url, null);
		// An unparsable reply or a code other than 200 gives a null Item, so this returns null.
		Item item = Decode(data);
		if(item != null)
		{
			out = new OSSFederationToken(item.m_accessKeyId, item.m_accessKeySecret, item.m_securityToken, item.m_expire);
		}
		return out;
	}

	public void Upload(final Context context, final String path, final Callback cb)
	{
		// Bound to the main looper, so every Callback method runs on the UI thread even though the
		// upload work below runs on a background thread.
		final MyHandler handler = new MyHandler(Looper.getMainLooper(), cb);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean success = false;
				// This reply supplies the bucket name and endpoint that are used in the put
				// request and the reported URL.
				String data = getServiceJson(m_url, null);
				Item item = Decode(data);
				if(item != null)
				{
					OSSClient oss = GetOSS(context);
					if(oss != null)
					{
						//上传到阿里服务器的文件名为：UUID     //UUID是唯一标识符
						String key = UUID.randomUUID().toString();
						// The reported URL is built from the bucket name, a dot, the endpoint, a
						// slash and the UUID key.
						PutObjectRequest put = new PutObjectRequest(item.m_bucketName, key, path);

						// 最后的URL
						final String finalPath = "http://" + item.m_bucketName + "." + item.m_endpoint + "/" + key;

						put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>()
						{
							@Override
							public void onProgress(PutObjectRequest request, long currentSize, long totalSize)
							{
								Message msg = handler.obtainMessage();
								msg.what = PROGRESS;
								msg.arg1 = (int)currentSize;
								msg.arg2 = (int)totalSize;
								handler.sendMessage(msg);
							}
						});
						oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
						{
							@Override
							public void onSuccess(PutObjectRequest request, PutObjectResult result)
							{
								Message msg = handler.obtainMessage();
								msg.what = SUCCESS;
								msg.obj = finalPath;
								handler.sendMessage(msg);
							}
							@Override
							public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException)
							{
								Message msg = handler.obtainMessage();
								msg.what = FAILURE;
								msg.obj = path;
								handler.sendMessage(msg);
							}
						});
						// Set as soon as the asynchronous put is queued; later OSS errors arrive
						// as FAILURE, so OTHER_FAILURE covers only a failed token reply or a null
						// client.
						success = true;
					}
				}
				if(cb != null && !success)
				{
					Message msg = handler.obtainMessage();
					msg.what = OTHER_FAILURE;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Returns an Item only when code is 200 and all six keys are present; any exception while
	 * parsing is caught, printed and turned into null.
	 */
	protected static Item Decode(String data)
	{
		Item out = null;
		try
		{
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if(code == 200)
			{
				json = json.getJSONObject("data").getJSONObject("ret_data");
				out = new Item();
				out.m_accessKeyId = json.getString("access_key_id");
				out.m_accessKeySecret = json.getString("access_key_secret");
				out.m_securityToken = json.getString("security_token");
				out.m_bucketName = json.getString("bucket_name");
				out.m_endpoint = json.getString("endpoint");
				out.m_expire = json.getString("expire_in");
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			out = null;
		}
		return out;
	}

	/**
	 *服务器请求格式如下：
	 * {
	 * 	"version" : "5.6.0",
	 * 	"os_type" : "android",
	 * 	"ctime" : 1442981267932,
	 * 	"app_name" : "beauty_camera_ios",
	 * 	"is_enc" : 0,
	 * 	"sign_code" : "548e7a8e526c2e03e03020",
	 * 	"param" :
	 * 	{
	 * 		参数
	 * 	}
	 * }
	 */
	protected String getServiceJson(String url, JSONObject json)
	{
		// Returns the raw reply text, or null when HttpPost gives no message or no body.
		String result = null;
		JSONObject body = new JSONObject();
		try
		{
			if(json == null)
			{
				json = new JSONObject();
			}

			//"param"对应的json不含前缀sign码,signCode是包含前面的sign串的，即"poco_"
			String signCode = "poco_" + json.toString() + "_app";		//get signCode
			// The sign is an MD5 over the param JSON text wrapped in a fixed prefix and suffix, so
			// it must be computed from the same object that is sent as param.
			String hash = CommonUtils.Encrypt("MD5", signCode);
			// Example: a 32-character hex digest keeps characters 5 through 23, giving a
			// 19-character sign code.
			String realPasscode = hash.substring(5, hash.length() - 8);//注意要截断前5字节和后8字节
			body.put("version", m_ver);
			body.put("os_type", "android");
			// ctime is the current time in milliseconds and is not part of the signed text.
			body.put("ctime", System.currentTimeMillis());
			body.put("app_name", m_appName);
			body.put("is_enc", 0);
			body.put("sign_code", realPasscode);
			body.put("param", json);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		String req = body.toString();
		NetCore2 nc = new NetCore2();
		HashMap<String, String> map = new HashMap<String, String>();
		// The whole envelope is sent as one form field named req.
		map.put("req", req);
		NetCore2.NetMsg msg = nc.HttpPost(url, map, null);
		if(msg != null)
		{
			if(msg.m_data != null)
			{
				// Decoded with the platform default charset.
				result = new String(msg.m_data);
			}
		}
		return result;
	}
}
