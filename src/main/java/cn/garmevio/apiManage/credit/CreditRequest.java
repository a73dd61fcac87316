package cn.garmevio.apiManage.credit;

import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.credit.entity.CreditConsumerInfo;
import cn.garmevio.apiManage.credit.entity.CreditIncomeInfo;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.apiManage.utils.log.PLog;
import cn.garmevio.tianutils.CommonUtils;

import org.json.JSONObject;

public class CreditRequest {

	/**
	 * 请求积分收入api
	 *
	 * @param creditIncomeApi api地址
	 * @param apiVer api版本号
	 * @param appName app名字
	 * @param userId 用户id
	 * @param accessToken access token
	 * @param actionId 收入action id，由静态操作给予\英文逗号隔开
	 * @param extraStrArr 额外的字符串，用于组成唯一code，若多次相关操作则为这些键值的一维数组
	 * @return 积分收入结果
	 */
	public static CreditIncomeInfo creditIncome(String creditIncomeApi, String apiVer, String appName, String userId, String accessToken, String actionId, String... extraStrArr) {
		CreditIncomeInfo creditIncomeInfo = null;
		if (!TextUtils.isEmpty(actionId)) {
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("user_id", userId);
				jsonObject.put("access_token", accessToken);
				jsonObject.put("action_id", actionId.replace(" ", ""));

				if (extraStrArr.length > 0) {
					String uniqueCode = "";
					for (String tempForMD5: extraStrArr) {
						uniqueCode += tempForMD5;
					}
					if (!TextUtils.isEmpty(uniqueCode)) {
						uniqueCode = CommonUtils.Encrypt("MD5", uniqueCode);
						jsonObject.put("unique_code", uniqueCode);
					}
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}

			String resultStr = ServerJsonUtil.post(creditIncomeApi, apiVer, appName, jsonObject);
			creditIncomeInfo = CreditIncomeInfo.decodeInfo(resultStr, actionId);
		}
		return creditIncomeInfo;
	}

	/**
	 * 请求积分收入api(为适应多个积分请求操作同时成功的情况)
	 *
	 * @param creditIncomeApi
	 * @param apiVer
	 * @param appName
	 * @param userId
	 * @param accessToken
	 * @param actionId 收入action id，由静态操作给予\英文逗号隔开
	 * @return 积分收入结果
	 */
	public static CreditIncomeInfo creditIncomes(String creditIncomeApi, String apiVer, String appName, String userId, String accessToken, String... actionId) {
		String idCombine = "";
		for (int n = 0; n < actionId.length; n++) {
			if (n != 0) {
				idCombine = idCombine + "," + actionId[n];
			} else {
				idCombine = idCombine + actionId[n];
			}
		}
		return creditIncome(creditIncomeApi, apiVer, appName, userId, accessToken, idCombine);
	}

	/**
	 * 请求积分收入api(异步)
	 *
	 * @param handler 回调
	 * @param callback 回调
	 * @param userId 用户id
	 * @param accessToken access token
	 * @param actionId 收入action id(若多个积分请求则用英文逗号隔开)
	 * @param extraStrArr 额外的字符串数组、用于组成唯一code
	 */
	public static void creditIncome(final Handler handler, final RequestCallback<CreditIncomeInfo> callback, final String userId, final String accessToken, final String actionId, final String... extraStrArr) {
		if (callback != null) {
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final CreditIncomeInfo creditIncomeInfo = creditIncome(apiConfig.getCreditIncomeApi(), apiConfig.getApiVer(), apiConfig.getAppName(), userId, accessToken, actionId, extraStrArr);
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.callback(creditIncomeInfo);
							}
						});
					} else {
						callback.callback(creditIncomeInfo);
					}
				}
			}).start();
		}
	}

	/**
	 * 请求积分消费api
	 *
	 * @param creditConsumerApi api地址
	 * @param apiVer api版本号
	 * @param appName app名字
	 * @param userId 用户id
	 * @param accessToken access token
	 * @param actionId 消费action id
	 * @param extraStrArr 额外的字符串数组、用于组成唯一code
	 * @return 积分消费结果
	 */
	public static CreditConsumerInfo creditConsumer(String creditConsumerApi, String apiVer, String appName, String userId, String accessToken, int actionId, String... extraStrArr) {
		JSONObject postJsonObj = new JSONObject();
		try {
			postJsonObj.put("user_id", userId);
			postJsonObj.put("access_token", accessToken);
			postJsonObj.put("action_id", actionId);

			if (extraStrArr.length > 0) {
				String extraStr = "";
				for (String tempForMD5: extraStrArr) {
					extraStr += tempForMD5;
				}
				PLog.d("creditIncome: the unique_code before MD5 -> " + (extraStr.isEmpty()? "empty" : extraStr));
				if (!extraStr.isEmpty()) {
					extraStr = CommonUtils.Encrypt("MD5", extraStr);
					PLog.d("creditIncome: the unique_code after MD5 -> " + extraStr);
					postJsonObj.put("unique_code", extraStr);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		String resultStr = ServerJsonUtil.post(creditConsumerApi, apiVer, appName, postJsonObj);
		return CreditConsumerInfo.decodeInfo(resultStr);
	}

	/**
	 * 请求积分消费api(异步)
	 *
	 * @param handler 回调
	 * @param callback 回调
	 * @param userId 用户id
	 * @param accessToken access token
	 * @param actionId 消费action id
	 * @param extraStrArr 额外的字符串数组、用于组成唯一code
	 */
	public static void creditConsumer(final Handler handler, final RequestCallback<CreditConsumerInfo> callback, final String userId, final String accessToken, final int actionId, final String... extraStrArr) {
		if (callback != null) {
			final APIConfig apiConfig = APIConfig.getInstance();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final CreditConsumerInfo creditConsumerInfo = creditConsumer(apiConfig.getCreditConsumerApi(), apiConfig.getApiVer(), apiConfig.getAppName(), userId, accessToken, actionId, extraStrArr);
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.callback(creditConsumerInfo);
							}
						});
					} else {
						callback.callback(creditConsumerInfo);
					}
				}
			}).start();
		}
	}

}
