/*
 * Wraps the portfolio web endpoints as static calls, each in three overloads. The first takes an
 * explicit url, version and app name, builds a JSONObject body, sends it through ServerJsonUtil
 * and decodes the reply with the matching entity decoder. The second reads those three values from
 * the APIConfig singleton and delegates to the first. The third runs the first on a new thread
 * inside a RequestTask and delivers the decoded result to a RequestCallback, either through a
 * Handler or directly on the worker thread. The class keeps no state of its own.
 */
package cn.garmevio.apiManage.Portfolio;

import android.os.Handler;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.Portfolio.entity.GetPlazaPortfolioInfo;
import cn.garmevio.apiManage.Portfolio.entity.GetPortfolioInfo;
import cn.garmevio.apiManage.Portfolio.entity.GetSquareCategoryInfo;
import cn.garmevio.apiManage.Portfolio.entity.PortfolioInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.RequestTask;
import cn.garmevio.apiManage.utils.ServerJsonUtil;

import org.json.JSONObject;

/**
 * Only static methods; endpoint values come from APIConfig.getInstance() at the moment each
 * request is made.
 */
public class PortfolioRequest {
	
	/**
	 * 同步添加作品
	 */
	public static PortfolioInfo addPortfolio(String url, String version, String appName, String user_id, String access_token, String portfolio_url, 
			String portfolio_url_nocdn, String prefix, String portfolio_name, String cover_img_url, int cat_id, int is_private){
		// Any exception while filling the body is caught and printed, so the request is still
		// sent, carrying only the fields put before the failure.
		JSONObject postOb = new JSONObject();
		try{
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("portfolio_url", portfolio_url);
			postOb.put("portfolio_url_nocdn", portfolio_url_nocdn);
			postOb.put("prefix", prefix);
			postOb.put("portfolio_name", portfolio_name);
			postOb.put("cover_img_url", cover_img_url);
			postOb.put("cat_id", cat_id);
			postOb.put("is_private", is_private);
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Blocks the calling thread for the whole round trip, so it must not run on the main
		// thread; the async overload exists for that.
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		return PortfolioInfo.decodePortfolioInfo(json);
	}
	/**
	 * 同步添加作品（使用默认接口配置）
	 */
	public static PortfolioInfo addPortfolio(String user_id, String access_token, String portfolio_url, 
			String portfolio_url_nocdn, String prefix, String portfolio_name, String cover_img_url, int cat_id, int is_private){
		// Reads the add endpoint, app name and API version fresh on every call, so changes to the
		// config take effect on the next request.
		APIConfig config = APIConfig.getInstance();
		String url = config.getAddPortfolioApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		return addPortfolio(url, version, appName, user_id, access_token, portfolio_url, portfolio_url_nocdn, prefix, portfolio_name, cover_img_url, cat_id, is_private);
	}
	/**
	 * 异步添加作品
	 */
	public static RequestTask addPortfolio(final String user_id, final String access_token, 
			final String portfolio_url, final String portfolio_url_nocdn, final String prefix, 
			final String portfolio_name, final String cover_img_url, final int cat_id, final int is_private,
			final Handler handler, final RequestCallback<PortfolioInfo> callback){
		// With a null callback no thread is started and null is returned, so the caller has no
		// task to stop.
		RequestTask task = null;
		if(callback != null){
			// The config instance is taken on the caller's thread, but its getters run inside
			// run() on the worker thread, so the values used are those at the moment the request
			// starts.
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					// Checking isStop before the network call skips the request entirely when the
					// task is stopped before its thread gets to run.
					if(isStop()){
						return;
					}
					final PortfolioInfo info = PortfolioRequest.addPortfolio(config.getAddPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, 
							access_token, portfolio_url, portfolio_url_nocdn, prefix, portfolio_name, cover_img_url, cat_id, is_private);
					// With a handler, the callback runs on the handler's thread; isStop is checked
					// again there because the task may be stopped between posting and execution.
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						// Without a handler the callback runs on this background thread, so a
						// caller that touches views must pass a handler bound to the main looper.
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			// Each call starts its own unpooled thread; the returned task is the same object that
			// thread runs, so its isStop state is what both checks in run() read.
			new Thread(task).start();
		}
		return task;
	}
	/**
	 * 同步删除作品
	 */
	public static BaseResponseInfo delPortfolio(String url, String version, String appName, String user_id, String access_token, String portfolio_id){
		JSONObject postOb = new JSONObject();
		try{
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			// The id is parsed to an int, e.g. "12" becomes 12; a null or non-numeric id throws
			// NumberFormatException, which the catch swallows, leaving a body with only user_id
			// and access_token.
			postOb.put("portfolio_id", Integer.parseInt(portfolio_id));
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Unlike addPortfolio, the body goes through ServerJsonUtil.get.
		String json = ServerJsonUtil.get(url, version, appName, postOb);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}
	/**
	 * 同步删除作品（使用默认接口配置）
	 */
	public static BaseResponseInfo delPortfolio(String user_id, String access_token, String portfolio_id){
		APIConfig config = APIConfig.getInstance();
		String url = config.getDelPortfolioApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		// Delegates with the delete endpoint from APIConfig.
		return delPortfolio(url, version, appName, user_id, access_token, portfolio_id);
	}
	/**
	 * 异步删除作品
	 */
	public static RequestTask delPortfolio(final String user_id, final String access_token, final String portfolio_id,
			final Handler handler, final RequestCallback<BaseResponseInfo> callback){
		// Same task pattern as addPortfolio: null callback means no thread and a null return.
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					final BaseResponseInfo info = PortfolioRequest.delPortfolio(config.getDelPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id);
					// Both branches check isStop once more, so a task stopped while the request
					// was in flight never reaches the callback; a stop after the callback has
					// begun has no effect on it.
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			new Thread(task).start();
		}
		return task;
	}
	/**
	 * 同步获取广场作品的详细信息
	 */
	public static GetPlazaPortfolioInfo getPlazaPortfolio(String url, String version, String appName, int cat_id, int page_no, int page_size){
		// No credentials are sent; the category and paging values go through unchecked, e.g.
		// page_no 0 and page_size 20 are sent as 0 and 20.
		JSONObject postOb = new JSONObject();
		try{
			postOb.put("cat_id", cat_id);
			postOb.put("page_no", page_no);
			postOb.put("page_size", page_size);
		}catch(Throwable e){
			e.printStackTrace();
		}
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		// The reply is decoded into a GetPlazaPortfolioInfo by decodeAllPlazaPortfolioInf.
		return GetPlazaPortfolioInfo.decodeAllPlazaPortfolioInf(json);
	}
	/**
	 * 同步获取广场作品的详细信息（使用默认接口配置）
	 */
	public static GetPlazaPortfolioInfo getPlazaPortfolio(int cat_id, int page_no, int page_size){
		APIConfig config = APIConfig.getInstance();
		String url = config.getPlazaPortfolioApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		return getPlazaPortfolio(url, version, appName, cat_id, page_no, page_size);
	}
	/**
	 * 异步获取广场作品的详细信息
	 */
	public static RequestTask getPlazaPortfolio(final int cat_id, final int page_no, final int page_size,
			final Handler handler, final RequestCallback<GetPlazaPortfolioInfo> callback){
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					// Uses the plaza endpoint and passes the paging arguments captured when the
					// task was created.
					final GetPlazaPortfolioInfo info = PortfolioRequest.getPlazaPortfolio(config.getPlazaPortfolioApi(), config.getApiVer(), config.getAppName(), cat_id, page_no, page_size);
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			// One new thread per page request, so loading several pages at once starts several
			// threads.
			new Thread(task).start();
		}
		return task;
	}
	/**
	 * 同步获取自己作品的详细信息
	 */
	public static GetPortfolioInfo getPortfolio(String url, String version, String appName, String user_id, String access_token){
		// Only the user's credentials are sent; there is no paging here, unlike the plaza request.
		JSONObject postOb = new JSONObject();
		try{
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Sent through ServerJsonUtil.get, like the delete call.
		String json = ServerJsonUtil.get(url, version, appName, postOb);
		return GetPortfolioInfo.decodeAllPortfolioInfo(json);
	}
	/**
	 * 同步获取自己作品的详细信息（使用默认接口配置）
	 */
	public static GetPortfolioInfo getPortfolio(String user_id, String access_token){
		APIConfig config = APIConfig.getInstance();
		String url = config.getGetPortfolioApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		return getPortfolio(url, version, appName, user_id, access_token);
	}
	/**
	 * 异步获取自己作品的详细信息
	 */
	public static RequestTask getPortfolio(final String user_id, final String access_token,
			final Handler handler, final RequestCallback<GetPortfolioInfo> callback){
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					// Reads the get-portfolio endpoint from config at run time.
					final GetPortfolioInfo info = PortfolioRequest.getPortfolio(config.getGetPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			new Thread(task).start();
		}
		return task;
	}
	/**
	 * 同步修改作品信息
	 */
	public static BaseResponseInfo updatePortfolio(String url, String version, String appName, String user_id, String access_token, String portfolio_id,
			String portfolio_url, String portfolio_url_nocdn, String portfolio_name, String cat_name, String cover_img_url){
		// Here the id is sent as the raw string under the key portfolioId, while delPortfolio
		// sends it as an int under portfolio_id. The category goes as cat_name, whereas
		// addPortfolio sends a numeric cat_id.
		JSONObject postOb = new JSONObject();
		try {
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("portfolioId", portfolio_id);
			postOb.put("portfolio_url", portfolio_url);
			postOb.put("portfolio_url_nocdn", portfolio_url_nocdn);
			postOb.put("portfolio_name", portfolio_name);
			postOb.put("cat_name", cat_name);
			postOb.put("cover_img_url", cover_img_url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Sent through ServerJsonUtil.post and decoded only as a BaseResponseInfo, so the caller
		// learns the outcome but gets no updated portfolio back.
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}
	/**
	 * 同步修改作品信息（使用默认接口配置）
	 */
	public static BaseResponseInfo updatePortfolio(String user_id, String access_token, String portfolio_id, String portfolio_url,
			String portfolio_url_nocdn, String portfolio_name, String cat_name, String cover_img_url){
		APIConfig config = APIConfig.getInstance();
		String url = config.getUpdatePortfolioApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		// Passes the arguments through in the same order as the explicit overload, with the update
		// endpoint from config.
		return updatePortfolio(url, version, appName, user_id, access_token, portfolio_id, portfolio_url, portfolio_url_nocdn, portfolio_name, cat_name, cover_img_url);
	}
	/**
	 * 异步修改作品信息
	 */
	public static RequestTask updatePortfolio(final String user_id, final String access_token, final String portfolio_id,
			final String portfolio_url, final String portfolio_url_nocdn, final String portfolio_name, final String cat_name, final String cover_img_url,
			final Handler handler, final RequestCallback<BaseResponseInfo> callback){
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					// All eight request values are final captures, so they cannot change between
					// task creation and the request.
					final BaseResponseInfo info = PortfolioRequest.updatePortfolio(config.getUpdatePortfolioApi(),
							config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id,
							portfolio_url, portfolio_url_nocdn, portfolio_name, cat_name, cover_img_url);
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			new Thread(task).start();
		}
		return task;
	}
	/**
	 * 同步获取广场分类信息
	 */
	public static GetSquareCategoryInfo getSquareCategory(String url, String version, String appName){
		// The body is an empty JSONObject, since this endpoint takes no parameters; no put can
		// fail, so there is no try block.
		JSONObject postOb = new JSONObject();
		String json = ServerJsonUtil.get(url, version, appName, postOb);
		return GetSquareCategoryInfo.decodeAllSquareCategoryInfo(json);
	}
	/**
	 * 同步获取广场分类信息（使用默认接口配置）
	 */
	public static GetSquareCategoryInfo getSquareCategory(){
		APIConfig config = APIConfig.getInstance();
		String url = config.getGetSquareCategoryApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		// Delegates with the square-category endpoint from config.
		return getSquareCategory(url, version, appName);
	}
	/**
	 * 异步获取广场分类信息
	 */
	public static RequestTask getSquareCategory(final Handler handler, final RequestCallback<GetSquareCategoryInfo> callback){
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					// Needs no request arguments, only the config values read at run time.
					final GetSquareCategoryInfo info = PortfolioRequest.getSquareCategory(config.getGetSquareCategoryApi(), config.getApiVer(), config.getAppName());
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			// As with the other async calls, the thread is started before the task is returned.
			new Thread(task).start();
		}
		return task;
	}
	/**
	 * 同步创建作品目录id
	 */
	public static BaseResponseInfo createDirId(String url, String version, String appName, String user_id, String access_token){
		// Sends only the credentials; the new id comes back inside the decoded BaseResponseInfo.
		JSONObject postOb = new JSONObject();
		try{
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Sent through ServerJsonUtil.post, like add and update.
		String json = ServerJsonUtil.post(url, version, appName, postOb);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}
	/**
	 * 同步创建作品目录id（使用默认接口配置）
	 */
	public static BaseResponseInfo createDirId(String user_id, String access_token){
		APIConfig config = APIConfig.getInstance();
		String url = config.getCreateDirIdApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		return createDirId(url, version, appName, user_id, access_token);
	}
	/**
	 * 异步创建作品目录id
	 */
	public static RequestTask createDirId(final String user_id, final String access_token, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					// Uses the create-dir endpoint from config at run time.
					final BaseResponseInfo info = PortfolioRequest.createDirId(config.getCreateDirIdApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			// The returned task is non-null only because a callback was supplied.
			new Thread(task).start();
		}
		return task;
	}
	
	
	
	/**
	 * 同步修改作品私密状态
	 */
	public static BaseResponseInfo changeIsPublicStatus(String url, String version, String appName, String user_id, String access_token, String portfolio_id, String status){
		// portfolio_id and status are both sent as plain strings with no parsing, unlike
		// delPortfolio, so a non-numeric id still appears in the body.
		JSONObject postOb = new JSONObject();
		try{
			postOb.put("user_id", user_id);
			postOb.put("access_token", access_token);
			postOb.put("portfolio_id", portfolio_id);
			postOb.put("status", status);
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Sent through ServerJsonUtil.get and decoded as a BaseResponseInfo.
		String json = ServerJsonUtil.get(url, version, appName, postOb);
		return BaseResponseInfo.decodeBaseResponseInfo(json);
	}
	/**
	 * 同步修改作品私密状态（使用默认接口配置）
	 */
	public static BaseResponseInfo changeIsPublicStatus(String user_id, String access_token, String portfolio_id, String status){
		APIConfig config = APIConfig.getInstance();
		String url = config.getChangeIsPublicStatusApi();
		String appName = config.getAppName();
		String version = config.getApiVer();
		// Delegates with the change-public-status endpoint from config.
		return changeIsPublicStatus(url, version, appName, user_id, access_token, portfolio_id, status);
	}
	/**
	 * 异步修改作品私密状态
	 */
	public static RequestTask changeIsPublicStatus(final String user_id, final String access_token, final String portfolio_id, final String status,
			final Handler handler, final RequestCallback<BaseResponseInfo> callback){
		RequestTask task = null;
		if(callback != null){
			final APIConfig config = APIConfig.getInstance();
			task = new RequestTask(){
				public void run(){
					if(isStop()){
						return;
					}
					// Runs the explicit overload with the endpoint read from config when the
					// thread runs.
					final BaseResponseInfo info = PortfolioRequest.changeIsPublicStatus(config.getChangeIsPublicStatusApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id, status);
					if(handler != null){
						handler.post(new Runnable() {
							public void run() {
								if(isStop()){
									return;
								}
								callback.callback(info);
							}
						});
					}else{
						if(isStop()){
							return;
						}
						callback.callback(info);
					}
				}
			};
			// The caller's thread returns at once; the result arrives only through the callback,
			// if the task has not been stopped.
			new Thread(task).start();
		}
		return task;
	}
}
