/*
 * Builds the JSON parameters for each cloud-album call, sends them with ServerJsonUtil, logs the
 * raw answer with PLog and decodes it into FolderInfos, PhotoInfos or BaseResponseInfo. Each
 * asynchronous overload wraps a call to its blocking twin in an anonymous Request, and start runs
 * that Request on a worker thread with the APIConfig instance. No state is kept between calls, and
 * user_id and access_token go into every request.
 */
package cn.garmevio.storage2;

import android.os.Handler;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.RequestTask;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.apiManage.utils.log.PLog;
import cn.garmevio.storage2.entity.FolderInfos;
import cn.garmevio.storage2.entity.PhotoInfos;

import org.json.JSONObject;

/**
 * Cloud album requests (CloudPhotos routes of APIConfig). Each API has a blocking form with
 * explicit url, version and app name, and an asynchronous form that reads them from APIConfig,
 * runs the blocking form on a new thread and hands the result to the callback through the handler
 * (on the worker thread when the handler is null). Lists are read with GET, changes sent with POST.
 */
public class AlbumRequest {

	/**
	 * 同步获取相册列表
	 */
	public static FolderInfos getFolderList(String url, String version, String appName, String user_id, String access_token) {
		// Each blocking method fills one JSONObject the same way. A put that throws is only
		// printed, so the request still goes out with the fields put before it. A null value
		// leaves its key out, because org.json's put removes the mapping for null.
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The list calls send their parameters with GET. How the object is turned into the request
		// is left to ServerJsonUtil.
		String json = ServerJsonUtil.get(url, version, appName, postOb);
		PLog.d("getFolderList: " + json);
		// Decoding is left to the entity class. A null result means no data object was found in
		// the answer, so callers must check for null.
		return FolderInfos.decodeFolderInfos(json);
	}

	/**
	 * 异步获取相册列表
	 */
	public static RequestTask getFolderList(final String user_id, final String access_token, Handler handler, RequestCallback<FolderInfos> callback) {
		// The anonymous Request carries only the final arguments, and start supplies the config.
		// The url, version and app name are therefore read when the worker thread runs, not at
		// this call.
		return start(handler, callback, new Request<FolderInfos>() {
			FolderInfos request(APIConfig config) {
				return getFolderList(config.getGetFolderListApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
			}
		});
	}

	/**
	 * 同步新建相册
	 */
	public static BaseResponseInfo createFolder(String url, String version, String appName, String user_id, String access_token, String folder_name, String summary, String cover_img_url) {
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("folder_name", folder_name);
			postOb.put("summary", summary);
			postOb.put("cover_img_url", cover_img_url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Changes go out with POST. The answer is decoded into the plain BaseResponseInfo that
		// every change call shares.
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		PLog.d("createFolder: " + json);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}

	/**
	 * 异步新建相册
	 */
	public static RequestTask createFolder(final String user_id, final String access_token, final String folder_name, final String summary, final String cover_img_url, Handler handler, RequestCallback<BaseResponseInfo> callback) {
		return start(handler, callback, new Request<BaseResponseInfo>() {
			BaseResponseInfo request(APIConfig config) {
				return createFolder(config.getCreateFolderApi(), config.getApiVer(), config.getAppName(), user_id, access_token, folder_name, summary, cover_img_url);
			}
		});
	}

	/**
	 * 同步修改相册
	 */
	public static BaseResponseInfo updateFolder(String url, String version, String appName, String user_id, String access_token, String folder_id, String folder_name, String summary, String cover_img_url) {
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			// folder_id picks the album to change, and the other fields carry its new values.
			postOb.put("folder_id", folder_id);
			postOb.put("folder_name", folder_name);
			postOb.put("summary", summary);
			postOb.put("cover_img_url", cover_img_url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		PLog.d("updateFolder: " + json);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}

	/**
	 * 异步修改相册
	 */
	public static RequestTask updateFolder(final String user_id, final String access_token, final String folder_id, final String folder_name, final String summary, final String cover_img_url, Handler handler, RequestCallback<BaseResponseInfo> callback) {
		return start(handler, callback, new Request<BaseResponseInfo>() {
			BaseResponseInfo request(APIConfig config) {
				return updateFolder(config.getUpdateFolderApi(), config.getApiVer(), config.getAppName(), user_id, access_token, folder_id, folder_name, summary, cover_img_url);
			}
		});
	}

	/**
	 * 同步删除相册（相册内的图片一起删除）
	 */
	public static BaseResponseInfo deleteFolder(String url, String version, String appName, String user_id, String access_token, String folder_id) {
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("folder_id", folder_id);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		PLog.d("deleteFolder: " + json);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}

	/**
	 * 异步删除相册
	 */
	public static RequestTask deleteFolder(final String user_id, final String access_token, final String folder_id, Handler handler, RequestCallback<BaseResponseInfo> callback) {
		return start(handler, callback, new Request<BaseResponseInfo>() {
			BaseResponseInfo request(APIConfig config) {
				return deleteFolder(config.getDeleteFolderApi(), config.getApiVer(), config.getAppName(), user_id, access_token, folder_id);
			}
		});
	}

	/**
	 * 同步获取相册的一页图片，page从1开始
	 */
	public static PhotoInfos getPhotoList(String url, String version, String appName, String user_id, String access_token, String folder_id, int page) {
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("folder_id", folder_id);
			// page is put as a JSON number, not as text. Values of 0 or below are not checked here
			// and reach the server as given.
			postOb.put("page", page);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String json = ServerJsonUtil.get(url, version, appName, postOb);
		PLog.d("getPhotoList: " + json);
		// One call returns one page, so reading further means calling again with page + 1.
		return PhotoInfos.decodePhotoInfos(json);
	}

	/**
	 * 异步获取相册的一页图片
	 */
	public static RequestTask getPhotoList(final String user_id, final String access_token, final String folder_id, final int page, Handler handler, RequestCallback<PhotoInfos> callback) {
		return start(handler, callback, new Request<PhotoInfos>() {
			PhotoInfos request(APIConfig config) {
				return getPhotoList(config.getGetPhotoListApi(), config.getApiVer(), config.getAppName(), user_id, access_token, folder_id, page);
			}
		});
	}

	/**
	 * 同步移动图片到另一个相册，photo_ids形如"id1,id2,"
	 */
	public static BaseResponseInfo movePhoto(String url, String version, String appName, String user_id, String access_token, String old_folder_id, String new_folder_id, String photo_ids) {
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("old_folder_id", old_folder_id);
			postOb.put("new_folder_id", new_folder_id);
			// photo_ids is passed through untouched, trailing comma included; for example, two
			// photos give "a,b,". Nothing here splits or checks it.
			postOb.put("photo_ids", photo_ids);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		PLog.d("movePhoto: " + json);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}

	/**
	 * 异步移动图片
	 */
	public static RequestTask movePhoto(final String user_id, final String access_token, final String old_folder_id, final String new_folder_id, final String photo_ids, Handler handler, RequestCallback<BaseResponseInfo> callback) {
		return start(handler, callback, new Request<BaseResponseInfo>() {
			BaseResponseInfo request(APIConfig config) {
				return movePhoto(config.getMovePhotoApi(), config.getApiVer(), config.getAppName(), user_id, access_token, old_folder_id, new_folder_id, photo_ids);
			}
		});
	}

	/**
	 * 同步删除相册内的图片，photo_ids形如"id1,id2,"
	 */
	public static BaseResponseInfo deletePhotos(String url, String version, String appName, String user_id, String access_token, String folder_id, String photo_ids) {
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("folder_id", folder_id);
			postOb.put("photo_ids", photo_ids);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		PLog.d("deletePhotos: " + json);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}

	/**
	 * 异步删除图片
	 */
	public static RequestTask deletePhotos(final String user_id, final String access_token, final String folder_id, final String photo_ids, Handler handler, RequestCallback<BaseResponseInfo> callback) {
		return start(handler, callback, new Request<BaseResponseInfo>() {
			BaseResponseInfo request(APIConfig config) {
				return deletePhotos(config.getDeletePhotosApi(), config.getApiVer(), config.getAppName(), user_id, access_token, folder_id, photo_ids);
			}
		});
	}

	/**
	 * Lets the async overloads hand start a call that needs only the config. T is the decoded type
	 * that the callback receives.
	 */
	private static abstract class Request<T> {
		abstract T request(APIConfig config);
	}

	/**
	 * Null without a callback: nothing is sent. isStop is checked before the request and again
	 * before delivery.
	 */
	private static <T> RequestTask start(final Handler handler, final RequestCallback<T> callback, final Request<T> request) {
		RequestTask task = null;
		if (callback != null) {
			// The config instance is fetched once on the calling thread and captured. Its getters
			// are then called on the worker thread inside request.
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask() {
				public void run() {
					// A task that is stopped before its thread gets going sends nothing.
					if (isStop()) {
						return;
					}
					// The network call blocks this worker thread. info may be null when decoding
					// failed, and it is handed on as it is.
					final T info = request.request(config);
					if (handler != null) {
						// Posting moves delivery to the handler's thread, for example the main
						// looper for UI work. isStop is asked again there because the task may
						// have been stopped while the request was in flight or the message was
						// queued.
						handler.post(new Runnable() {
							public void run() {
								if (isStop()) {
									return;
								}
								callback.callback(info);
							}
						});
					} else {
						if (isStop()) {
							return;
						}
						// Without a handler the callback runs here, on the worker thread, so it
						// must not touch views.
						callback.callback(info);
					}
				}
			};
			// Each call starts its own Thread, and the task is returned at once, before the
			// request finishes.
			new Thread(task).start();
		}
		return task;
	}
}
