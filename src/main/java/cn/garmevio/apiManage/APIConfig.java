/*
 * Builds, once per process, the full set of backend endpoint URLs that client code reads, and
 * picks the app identity from the host application's package name. The three-argument init creates
 * a single instance and stores it in a static volatile field using double-checked locking; the two
 * shorter init overloads delegate to it with defaults. The constructor chooses an app name, a URL
 * segment and a tag, then joins the endpoint, the URL segment, "/biz/" and the version indicator
 * into a base URL and appends each route path to it. getInstance hands out that shared instance,
 * or null until init has run, and clearConfig drops it so a later init can rebuild with other
 * arguments. The getters only return the precomputed strings, and most also log them at debug
 * level.
 */
package cn.garmevio.apiManage;

import android.content.Context;
import android.util.Log;

import cn.garmevio.apiManage.utils.log.PLog;

public class APIConfig {
    private static final String TAG = "APIConfig";
    /**
     * Endpoint used by both shorter init overloads; it should not end with a slash, because the
     * constructor adds one before the URL segment.
     */
    public static final String DEFAULT_END_POINT = "https://open.api.example";
    /**
     * Stored in mApiVer and returned by getApiVer, but not used in any URL the constructor builds.
     */
    public static final String DEFAULT_API_VERSION = "1.0.0";

    /**
     * Indicator used by init(Context). It becomes the last path segment of the base URL and has
     * the same value as VER_INDICATOR_BETA.
     */
    private static final String DEFAULT_VER_INDICATOR = "beta";//正式:prod  测试：beta  开发：dev

    /**
     * Compared with equals, so case-sensitively, against the host package name. The constructor
     * tests only the Poco, Baby, Mix, Jane and JanePlus names, so any other package, including the
     * beauty one, falls to the default branch.
     */
    public static final String MIX_PACKAGE_NAME = "cn.garmevio.pMix";
    public static final String POCO_PACKAGE_NAME = "my.PCamera";
    public static final String BEAUTY_PACKAGE_NAME = "my.beautyCamera";
    public static final String BABY_PACKAGE_NAME = "cn.garmevio.BabyCamera";
    public static final String CIRCLE_PACKAGE_NAME = "com.taotie.circle";
    public static final String JANE_PACKAGE_NAME = "cn.garmevio.jane";
    public static final String JANEPLUS_PACKAGE_NAME = "cn.garmevio.janeplus";
    public static final String INTERPHOTO_PACKAGE_NAME = "cn.garmevio.interphoto2";

    /**
     * Assigned to mAppName by the package match and returned by getAppName; these names never
     * appear in a URL.
     */
    public static final String MIX_NAME = "art_camera_android";
    public static final String POCO_NAME = "poco_camera_android";
    public static final String BEAUTY_NAME = "beauty_camera_android";
    public static final String BABY_NAME ="baby_camera_android";
    public static final String JANE_NAME = "jianpin_app_android";
    public static final String JANEPLUS_NAME = "jianke_app_android";

    /**
     * Path segment placed right after the endpoint. POCO and BEAUTY share the value
     * "beauty_camera", so those two apps build identical URLs for the same endpoint and indicator.
     */
    public static final String MIX_URL_NAME = "art_camera";
    public static final String POCO_URL_NAME = "beauty_camera";
    public static final String BEAUTY_URL_NAME = "beauty_camera";
    public static final String BABY_URL_NAME ="baby_camera";
    public static final String JANE_URL_NAME = "jane";
    public static final String JANEPLUS_URL_NAME = "janeplus";

    /**
     * Values a caller can pass as apiVerIndicator. The constructor does not check the argument, so
     * any string, including null (which concatenates as "null"), ends up in the base URL.
     */
    public static final String VER_INDICATOR_BETA = "beta";
    public static final String VER_INDICATOR_DEV = "dev";
    public static final String VER_INDICATOR_PROD = "prod";

    /**
     * Per-app tags stored in mTag by the same package branch that sets the app name and URL
     * segment.
     */
    public static final String TAG_PMIX = "PMix";
    public static final String TAG_POCO_CAMERA = "PocoCamera";
    public static final String TAG_BEAUTY_CAMERA = "BeautyCamera";
    public static final String TAG_BODY_CAMERA = "BodyCamera";
    public static final String TAG_JANE = "Jane";
    public static final String TAG_JANE_PLUS = "JanePlus";

    /**
     * These initial values are always overwritten by the constructor, which is the only way an
     * instance is created.
     */
    private String mEndPoint = "";
    private String mAppName = "";
    private String mUrlAppName ="";
    private String mApiVer = DEFAULT_API_VERSION;
    private String mApiVerIndicator;
    private String mPkgName;
    private String mTag;

    /**
     * Each route field holds a complete URL, the base URL plus one route path. It is set once in
     * the constructor and has no setter, so it changes only when a new instance replaces the
     * shared one.
     */
    private String mAliyunTokenApi;
    private String mUserAvatarApi;
    private String mVCodeApi;
    private String mCheckVCodeApi;
    private String mRegisterApi;
    private String mRegisterUserInfoApi;
    private String mLoginApi;
    private String mForgetPwdApi;
    private String mResetPwdApi;
    private String mBindPhoneApi;
    private String mRefreshTokenApi;
    private String mTPLoginApi;
    private String mCheckTPLoginApi;
    private String mRelatePhoneApi;
    private String mUserInfoApi;
    private String mUpdateUserInfoApi;
    private String mCreditApi;
    private String mChangeBindPhoneApi;
    private String mVerifyPasswordApi;
    private String mChangeToPocoIDApi;
    private String mPublishWorldArticleApi;
    private String mUploadPhotoApi;
    private String mCreateFolderApi;
    private String mUpdateFolderApi;
    private String mMovePhotoApi;
    private String mGetFolderListApi;
    private String mGetPhotoListApi;
    private String mGetPhotoApi;
    private String mGetVolumeApi;
    private String mGetDeletePhotosApi;
    private String mGetDeleteFolderApi;
    private String mAddPortfolioApi;
    private String mDelPortfolioApi;
    private String mGetPlazaPortfolioApi;
    private String mGetPortfolioApi;
    private String mUpdatePortfolioApi;
    private String mGetSquareCategoryApi;
    private String mCreateDirIdApi;
    private String mChangeIsPublicStatusApi;
    private String mGetQiniuOssUploadTokenApi;
    private String mQiniuOssUnzipApi;
    private String mCreditIncomeApi;
    private String mCreditConsumerApi;
    private String mInviteFriendApi;
    private String mInviteCodeApi;
    private String mCommitCodeApi;
    private String mWapDutyApi;

    /**
     * volatile makes the double-checked locking in init publish a fully constructed object to
     * other threads. The field is public, so code outside this class can also read or replace it
     * directly.
     */
    public static volatile APIConfig sLoginBizConfig = null;

    /**
     * Private, so instances come only from init. It must run with a non-null context, because the
     * package lookup dereferences it.
     */
    private APIConfig(Context context, String endPoint, String apiVer, String apiVerIndicator) {
        mEndPoint = endPoint;
        mApiVer = apiVer;
        mApiVerIndicator = apiVerIndicator;//beta/dev/prod

        // Reading the package name through the application context gives the same value whether an
        // activity or the application itself was passed.
        mPkgName = context.getApplicationContext().getPackageName();
        // The branches are tried in order and the first match wins. For example, "my.PCamera"
        // yields app name "poco_camera_android", URL segment "beauty_camera" and tag "PocoCamera".
        if (mPkgName.equals(POCO_PACKAGE_NAME)) {
            mAppName = POCO_NAME;
            mUrlAppName = POCO_URL_NAME;
            mTag = TAG_POCO_CAMERA;
        } else if (mPkgName.equals(BABY_PACKAGE_NAME)) {
            mAppName = BABY_NAME;
            mUrlAppName = BABY_URL_NAME;
            mTag = TAG_BODY_CAMERA;
        } else if (mPkgName.equals(MIX_PACKAGE_NAME)) {
            mAppName = MIX_NAME;
            mUrlAppName = MIX_URL_NAME;
            mTag = TAG_PMIX;
        } else if (mPkgName.equals(JANE_PACKAGE_NAME)) {
            mAppName = JANE_NAME;
            mUrlAppName = JANE_URL_NAME;
            mTag = TAG_JANE;
        }else if (mPkgName.equals(JANEPLUS_PACKAGE_NAME)){
            mAppName = JANEPLUS_NAME;
            mUrlAppName = JANEPLUS_URL_NAME;
            mTag = TAG_JANE_PLUS;
        }else {
            // Fallback for any package not matched above, such as "my.beautyCamera" or
            // "com.taotie.circle": beauty app name, "beauty_camera" segment and BeautyCamera tag.
            mAppName = BEAUTY_NAME;
            mUrlAppName = BEAUTY_URL_NAME;
            mTag = TAG_BEAUTY_CAMERA;//默认美颜参数
        }
        Log.d(TAG, "APIConfig: the package name = "+mPkgName);
        Log.d(TAG, "APIConfig: the app name = "+mAppName);
        Log.d(TAG, "APIConfig: the url app name = "+mUrlAppName);

        // Runs during construction, so it runs again each time clearConfig is followed by another
        // init.
        PLog.init();

        String baseUrl = mEndPoint + "/"+ mUrlAppName+"/biz/" + mApiVerIndicator;//基础地址beta/dev/prod
        Log.d(TAG, "APIConfig: the base url = " + baseUrl);
        // The route constants are declared textually below, but as static final strings with
        // constant values they are compile-time constants, so they are already set here. Each
        // route begins with "/", so no separator is added. For example, the login URL becomes base
        // + "/api/public/index.php?r=OAuth/Login".
        mAliyunTokenApi = baseUrl + ALIYUN_TOKEN_URI;
        mUserAvatarApi = baseUrl + USER_AVATAR_URI;
        mVCodeApi = baseUrl + GET_VERIFY_CODE_URI;
        mCheckVCodeApi = baseUrl+CHECK_VERIFY_CODE_URI;
        mRegisterApi = baseUrl + REGISTER_URI;
        mRegisterUserInfoApi = baseUrl+REGISTER_USER_INFO_URI;
        mLoginApi = baseUrl + LOGIN_URI;
        mForgetPwdApi = baseUrl + FORGET_PWD_URI;
        mResetPwdApi = baseUrl+RESET_PWD_URI;
        mBindPhoneApi = baseUrl+BIND_PHONE_URI;
        mRefreshTokenApi = baseUrl+REFRESH_TOKEN_URI;
        mTPLoginApi = baseUrl+TP_LOGIN_URI;
        mCheckTPLoginApi = baseUrl+CHECK_TP_LOGIN_URI;
        mRelatePhoneApi = baseUrl+TP_RELATE_PHONE;
        mUserInfoApi = baseUrl+GET_USER_INFO_URI;
        mUpdateUserInfoApi = baseUrl+UPDATE_USER_INFO_URI;
        mCreditApi = baseUrl+CREDIT_URI;
        mChangeBindPhoneApi = baseUrl+CHANGE_BIND_PHONE_URI;
        mVerifyPasswordApi = baseUrl+VERIFY_PASSWORD_URI;
        mChangeToPocoIDApi = baseUrl + CHANGE_TO_POCO_ID_URI;
        mPublishWorldArticleApi = baseUrl + PUBLISH_WORLD_ARTICLE_URI;
        mUploadPhotoApi = baseUrl + UPLOAD_PHOTO_URI;
        mCreateFolderApi = baseUrl + CREATE_FOLDER_URI;
        mUpdateFolderApi = baseUrl + UPDATE_FOLDER_URI;
        mMovePhotoApi = baseUrl + MOVE_PHOTO_URI;
        mGetFolderListApi =baseUrl +GET_FOLDER_LIST_URI;
        mGetPhotoListApi = baseUrl + GET_PHOTO_LIST_URI;
        mGetPhotoApi = baseUrl + GET_PHOTO_URI;
        mGetVolumeApi = baseUrl + GET_VOLUME_URI;
        // Both delete URLs are stored in fields with a "Get" prefix, but they are exposed through
        // getDeletePhotosApi and getDeleteFolderApi.
        mGetDeletePhotosApi = baseUrl + GET_DELETE_PHOTOSURL;
        mGetDeleteFolderApi = baseUrl + GET_DELETE_FOLDERURL;
        mAddPortfolioApi = baseUrl + ADD_PORTFOLIO_URI;
        mDelPortfolioApi = baseUrl + DEL_PORTFOLIO_URI;
        // The constant names are easy to swap: GET_PLAZA_PORTFOLIO_URI is the getPlazaPortfolio
        // list route, while GETPLAZA_PORTFOLIO_URI, used on the next line, is the GetPortfolio
        // detail route.
        mGetPlazaPortfolioApi = baseUrl + GET_PLAZA_PORTFOLIO_URI;
        mGetPortfolioApi = baseUrl + GETPLAZA_PORTFOLIO_URI;
        mUpdatePortfolioApi = baseUrl + UPDATE_PORTFOLIO_URI;
        mGetSquareCategoryApi = baseUrl + GET_SQUARE_CATEGORY_URI;
        mCreateDirIdApi = baseUrl + CREATE_DIRID_URI;
        mChangeIsPublicStatusApi = baseUrl + CHANGE_IS_PUBLICSTATUS_URI;
        mGetQiniuOssUploadTokenApi = baseUrl + GET_QINIU_OSS_UPLOAD_TOKEN_URI;
        mQiniuOssUnzipApi = baseUrl + QINIU_OSS_UNZIP_URI;
        mCreditIncomeApi = baseUrl + CREDIT_INCOME_URI;
        mCreditConsumerApi = baseUrl + CREDIT_CONSUMER_URI;
        mInviteFriendApi = baseUrl + INVITE_FRIEND_URI;
        mInviteCodeApi = baseUrl + INVITE_CODE_URI;
        mCommitCodeApi = baseUrl + COMMIT_CODE_URI;
        mWapDutyApi = baseUrl + WAP_DUTY_URI;
    }

    /**
     * Never builds a config itself. Before any init, or after clearConfig, it logs and returns
     * null, so callers must call init first or check for null.
     */
    public static APIConfig getInstance() {
        if (sLoginBizConfig == null) {
            Log.d(TAG, "Api Configuration not init yet...");
        }
        return sLoginBizConfig;
    }

    /**
     * Only resets the shared field. It takes no lock, and any instance a caller already holds
     * keeps its old URLs. The next init builds a fresh instance with whatever arguments it
     * receives.
     */
    public static void clearConfig(){
        sLoginBizConfig = null;
    }

    /**
     * Uses the default endpoint, API version and indicator ("beta").
     */
    public static void init(Context context) {
        init(context, DEFAULT_END_POINT, DEFAULT_API_VERSION, DEFAULT_VER_INDICATOR);
    }

    /**
     * Selects only the environment segment, for example "dev" or "prod", while keeping the default
     * endpoint and version.
     */
    public static void init(Context context, String apiVerIndicator) {
        init(context, DEFAULT_END_POINT, DEFAULT_API_VERSION, apiVerIndicator);
    }

    /**
     * If an instance already exists, the arguments are silently ignored. For example, init(ctx)
     * followed by init(ctx, "prod") still yields ".../biz/beta" URLs unless clearConfig runs in
     * between. The second null check inside the lock stops two racing threads from each building
     * an instance.
     */
    public static void init(Context context, String bastApiUrl, String apiVer, String apiVerIndicator) {
        if (sLoginBizConfig == null) {
            synchronized (APIConfig.class) {
                if (sLoginBizConfig == null) {
                    sLoginBizConfig = new APIConfig(context, bastApiUrl, apiVer, apiVerIndicator);
                }
            }
        }
    }

    /**
     * Like most getters below, it writes the value to the debug log on every call before returning
     * it.
     */
    public String getEndPoint(){
        Log.d(TAG, "getEndPoint: "+mEndPoint);
        return mEndPoint;}

    public String getApiVer(){
        Log.d(TAG, "getApiVer: "+mApiVer);
        return mApiVer;}

    public String getApiVerIndicator(){
        Log.d(TAG, "getApiVerIndicator: "+mApiVerIndicator);
        return mApiVerIndicator;}

    /**
     * Returns the package name read in the constructor, without logging.
     */
    public String getPkgName() {
        return mPkgName;
    }

    public String getAppName(){
        Log.d(TAG, "getAppName: "+mAppName);
        return mAppName;}

    public String getAliyunTokenApi() {
        Log.d(TAG, "getAliyunTokenApi: "+mAliyunTokenApi);
        return mAliyunTokenApi;
    }

    public String getBindPhoneApi() {
        Log.d(TAG, "getBindPhoneApi: "+mBindPhoneApi);
        return mBindPhoneApi;
    }

    public String getCheckVCodeApi() {
        Log.d(TAG, "getCheckVCodeApi: "+mCheckVCodeApi);
        return mCheckVCodeApi;
    }

    public String getForgetPwdApi() {
        Log.d(TAG, "getForgetPwdApi: "+mForgetPwdApi);
        return mForgetPwdApi;
    }

    public String getUserAvatarApi() {
        Log.d(TAG, "getUserAvatarApi: "+mUserAvatarApi);
        return mUserAvatarApi;
    }

    public String getUserInfoApi() {
        Log.d(TAG, "getUserInfoApi: "+mUserInfoApi);
        return mUserInfoApi;
    }

    public String getVCodeApi() {
        Log.d(TAG, "getVCodeApi: "+mVCodeApi);
        return mVCodeApi;
    }

    public String getLoginApi() {
        Log.d(TAG, "getLoginApi: "+mLoginApi);
        return mLoginApi;
    }

    public String getRefreshTokenApi() {
        Log.d(TAG, "getRefreshTokenApi: "+mRefreshTokenApi);
        return mRefreshTokenApi;
    }

    public String getRegisterApi() {
        Log.d(TAG, "getRegisterApi: "+mRegisterApi);
        return mRegisterApi;
    }

    public String getRegisterUserInfoApi() {
        Log.d(TAG, "getRegisterUserInfoApi: "+mRegisterUserInfoApi);
        return mRegisterUserInfoApi;
    }

    public String getResetPwdApi() {
        Log.d(TAG, "getResetPwdApi: "+mResetPwdApi);
        return mResetPwdApi;
    }

    public String getRelatePhoneApi() {
        Log.d(TAG, "getRelatePhoneApi: "+mRelatePhoneApi);
        return mRelatePhoneApi;
    }

    public String getUpdateUserInfoApi() {
        Log.d(TAG, "getUpdateUserInfoApi: "+mUpdateUserInfoApi);
        return mUpdateUserInfoApi;
    }

    public String getCreditApi() {
        Log.d(TAG, "getCreditApi: "+mCreditApi);
        return mCreditApi;
    }

    public String getChangeBindPhoneApi(){
        Log.d(TAG, "getChangeBindPhoneApi: "+mChangeBindPhoneApi);
        return mChangeBindPhoneApi;
    }

    public String getVerifyPasswordApi(){
        Log.d(TAG, "getVerifyPassword: "+mVerifyPasswordApi);
        return mVerifyPasswordApi;
    }

    /**
     * These two getters return their URLs without logging, unlike their neighbours.
     */
    public String getChangeToPocoIDApi(){
        return mChangeToPocoIDApi;
    }

    public String getPublishWorldArticleApi(){
        return mPublishWorldArticleApi;
    }

    public String getTPLoginApi() {
        Log.d(TAG, "getTPLoginApi: "+mTPLoginApi);
        return mTPLoginApi;
    }

    public String getCheckTPLoginApi() {
        Log.d(TAG, "getCheckTPLoginApi: "+mCheckTPLoginApi);
        return mCheckTPLoginApi;
    }

    public String getCreateFolderApi() {
        Log.d(TAG, "getCreateFolderApi: "+mCreateFolderApi);
        return mCreateFolderApi;
    }

    public String getGetFolderListApi() {
        Log.d(TAG, "getGetFolderListApi: "+mGetFolderListApi);
        return mGetFolderListApi;
    }

    public String getGetPhotoApi() {
        Log.d(TAG, "getGetPhotoApi: "+mGetPhotoApi);
        return mGetPhotoApi;
    }

    public String getGetPhotoListApi(){
        Log.d(TAG, "getGetPhotoListApi: "+mGetPhotoListApi);
        return mGetPhotoListApi;
    }

    /**
     * Returns the URL built from the CloudPhotos/DelPhoto route.
     */
    public String getDeletePhotosApi(){
        Log.d(TAG, "getDeletePhotosApi: "+mGetDeletePhotosApi);
        return mGetDeletePhotosApi;
    }

    public String getMovePhotoApi(){
        Log.d(TAG, "getMovePhotoApi: "+mMovePhotoApi);
        return mMovePhotoApi;
    }

    /**
     * Returns the URL built from the CloudPhotos/DeleteFolder route.
     */
    public String getDeleteFolderApi(){
        Log.d(TAG, "getDeleteFolderApi: "+mGetDeleteFolderApi);
        return mGetDeleteFolderApi;
    }

    public String getUpdateFolderApi(){
        Log.d(TAG, "getUpdateFolderApi: "+mUpdateFolderApi);
        return mUpdateFolderApi;
    }

    public String getUploadPhotoApi(){
        Log.d(TAG, "getUploadPhotoApi: "+mUploadPhotoApi);
        return mUploadPhotoApi;
    }

    public String getGetVolumeApi(){
        Log.d(TAG, "getGetVolumeApi: "+mGetVolumeApi);
        return mGetVolumeApi;
    }

    public String getAddPortfolioApi(){
        Log.d(TAG, "getAddPortfolioApi: "+mAddPortfolioApi);
        return mAddPortfolioApi;
    }

    public String getDelPortfolioApi(){
        Log.d(TAG, "getDelPortfolioApi: "+mDelPortfolioApi);
        return mDelPortfolioApi;
    }

    /**
     * Returns the URL built from the Portfolio/getPlazaPortfolio route, the list call, not the
     * single-portfolio one below.
     */
    public String getPlazaPortfolioApi(){
        Log.d(TAG, "getPlazaPortfolioApi: "+mGetPlazaPortfolioApi);
        return mGetPlazaPortfolioApi;
    }

    /**
     * Returns the URL built from the Portfolio/GetPortfolio route, which is stored under the
     * GETPLAZA_PORTFOLIO_URI constant.
     */
    public String getGetPortfolioApi(){
        Log.d(TAG, "getGetPortfolioApi: "+mGetPortfolioApi);
        return mGetPortfolioApi;
    }

    public String getUpdatePortfolioApi(){
        Log.d(TAG, "getUpdatePortfolioApi: "+mUpdatePortfolioApi);
        return mUpdatePortfolioApi;
    }

    public String getGetSquareCategoryApi(){
        Log.d(TAG, "getGetSquareCategoryApi: "+mGetSquareCategoryApi);
        return mGetSquareCategoryApi;
    }

    public String getCreateDirIdApi(){
        Log.d(TAG, "getCreateDirIdApi: "+mCreateDirIdApi);
        return mCreateDirIdApi;
    }

    public String getChangeIsPublicStatusApi(){
        Log.d(TAG, "getChangeIsPublicStatusApi: "+mChangeIsPublicStatusApi);
        return mChangeIsPublicStatusApi;
    }

    /**
     * Returns the URL of the upload-token route. QiniuOssUnzip below is the companion route called
     * after an upload finishes.
     */
    public String getGetQiniuOssUploadTokenApi(){
        Log.d(TAG, "getGetQiniuOssUploadTokenApi: "+mGetQiniuOssUploadTokenApi);
        return mGetQiniuOssUploadTokenApi;
    }

    public String getQiniuOssUnzipApi(){
        Log.d(TAG, "getQiniuOssUnzipApi: "+mQiniuOssUnzipApi);
        return mQiniuOssUnzipApi;
    }

    /**
     * Credit income and consumer URLs come from the Credit controller, like getCreditApi, which
     * returns the Credit/Trigger route.
     */
    public String getCreditIncomeApi(){
        Log.d(TAG, "getCreditIncomeApi: +"+mCreditIncomeApi);
        return mCreditIncomeApi;
    }

    public String getCreditConsumerApi(){
        Log.d(TAG, "getCreditConsumerApi: +"+mCreditConsumerApi);
        return mCreditConsumerApi;
    }

    /**
     * The three invite getters return routes under the Invite controller: page content, fetching a
     * code and submitting a code.
     */
    public String getInviteFriendApi(){
        Log.d(TAG, "getInviteFriendApi: +"+mInviteFriendApi);
        return mInviteFriendApi;
    }

    public String getInviteCodeApi(){
        Log.d(TAG, "getInviteCodeApi: +"+mInviteCodeApi);
        return mInviteCodeApi;
    }

    public String getCommitCodeApi(){
        Log.d(TAG, "getCommitCodeApiConsumerApi: +"+mCommitCodeApi);
        return mCommitCodeApi;
    }

    /**
     * Last route getter; the URL comes from the WapDuty/List route declared at the end of the
     * class.
     */
    public String getWapDutyApi(){
        Log.d(TAG, "getWapDutyApi: +"+mWapDutyApi);
        return mWapDutyApi;
    }

    /**
     * Every route goes through the same index.php script, and the r query parameter names a
     * controller and action, such as Common/GetBeautyOssToken. Because each path already carries
     * "?r=", any extra query parameters a caller appends must start with "&".
     */
    private static final String USER_AVATAR_URI = "/api/public/index.php?r=Common/GetBeautyOssToken";
    private static final String ALIYUN_TOKEN_URI = "/api/public/index.php?r=Common/AliyunOSSToken";
    private static final String GET_VERIFY_CODE_URI = "/api/public/index.php?r=MessageVerify/SendSmsVerifyCode";
    private static final String CHECK_VERIFY_CODE_URI = "/api/public/index.php?r=MessageVerify/CheckSmsVerifyCode";
    private static final String REGISTER_USER_INFO_URI = "/api/public/index.php?r=OAuth/RegisterUserInfo";
    private static final String REGISTER_URI = "/api/public/index.php?r=OAuth/Register";
    private static final String LOGIN_URI = "/api/public/index.php?r=OAuth/Login";
    private static final String FORGET_PWD_URI = "/api/public/index.php?r=OAuth/Forget";
    private static final String RESET_PWD_URI = "/api/public/index.php?r=OAuth/ChangePassword";
    private static final String BIND_PHONE_URI = "/api/public/index.php?r=OAuth/BindMobile";
    private static final String REFRESH_TOKEN_URI = "/api/public/index.php?r=OAuth/RefreshToken";
    private static final String TP_LOGIN_URI = "/api/public/index.php?r=TPOAuth/Auth";
    private static final String CHECK_TP_LOGIN_URI = "/api/public/index.php?r=TPOAuth/CheckPartnerLoginAccount";
    /**
     * Goes to User/BindMobile, a different controller from BIND_PHONE_URI's OAuth/BindMobile.
     * getRelatePhoneApi and getBindPhoneApi therefore return different URLs.
     */
    private static final String TP_RELATE_PHONE = "/api/public/index.php?r=User/BindMobile";
    private static final String GET_USER_INFO_URI = "/api/public/index.php?r=User/GetUserInfo";
    private static final String UPDATE_USER_INFO_URI = "/api/public/index.php?r=User/UpdateUserInfo";
    /**
     * CREDIT_INCOME_URI and CREDIT_CONSUMER_URI, the next two routes, are also in the Credit
     * controller.
     */
    private static final String CREDIT_URI="/api/public/index.php?r=Credit/Trigger";
    private static final String CREDIT_INCOME_URI="/api/public/index.php?r=Credit/CreditIncome";
    private static final String CREDIT_CONSUMER_URI ="/api/public/index.php?r=Credit/CreditConsumer";
    private static final String CHANGE_BIND_PHONE_URI = "/api/public/index.php?r=User/ChangeBindPhone";
    private static final String VERIFY_PASSWORD_URI = "/api/public/index.php?r=User/VerifyPassword";
    /**
     * Used only by getChangeToPocoIDApi, and PUBLISH_WORLD_ARTICLE_URI on the next line only by
     * getPublishWorldArticleApi; both getters skip logging.
     */
    private static final String CHANGE_TO_POCO_ID_URI = "/api/public/index.php?r=User/ChangeToPocoID";
    private static final String PUBLISH_WORLD_ARTICLE_URI = "/api/public/index.php?r=User/PublishWorldArticle";

    //    云相册
    private static final String CREATE_FOLDER_URI = "/api/public/index.php?r=CloudPhotos/createFolder";       //新建相册
    /**
     * The cloud album routes mix letter case in the action part, for example createFolder and
     * movePhoto versus UpdateFolder. They are sent exactly as written.
     */
    private static final String UPDATE_FOLDER_URI = "/api/public/index.php?r=CloudPhotos/UpdateFolder";        //修改相册名称
    private static final String MOVE_PHOTO_URI = "/api/public/index.php?r=CloudPhotos/movePhoto";              //修改图片所属相册
    private static final String GET_FOLDER_LIST_URI = "/api/public/index.php?r=CloudPhotos/GetFolderList";    //获取相册列表
    private static final String GET_PHOTO_LIST_URI = "/api/public/index.php?r=CloudPhotos/GetFolderImgList";  //获取图片列表
    private static final String GET_PHOTO_URI ="/api/public/index.php?r=CloudPhotos/GetPhotoInfo";            //获取图片信息
    private static final String GET_VOLUME_URI = "/api/public/index.php?r=CloudPhotos/GetVolume";//获取云相册容量
    private static final String UPLOAD_PHOTO_URI = "/api/public/index.php?r=CloudPhotos/SavePhoto";//上传图片

    /**
     * Assigned to mGetDeleteFolderApi, and the next route to mGetDeletePhotosApi.
     */
    private static final String GET_DELETE_FOLDERURL = "/api/public/index.php?r=CloudPhotos/DeleteFolder";//删除相册
    private static final String GET_DELETE_PHOTOSURL = "/api/public/index.php?r=CloudPhotos/DelPhoto";//删除云相册照片

    //云相册精选
    private static final String ADD_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/AddPortfolio";//添加图集
    /**
     * All portfolio routes share the Portfolio controller and, like every other route, are joined
     * to the same base URL.
     */
    private static final String DEL_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/DelPortfolio";//删除图集
    private static final String GET_PLAZA_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/getPlazaPortfolio";//获取图集列表
    private static final String GETPLAZA_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/GetPortfolio";//获取图集详情信息
    private static final String UPDATE_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/UpdatePortfolio";//修改图集名称
    private static final String GET_SQUARE_CATEGORY_URI ="/api/public/index.php?r=Portfolio/GetSquareCategory";//获取全部相册或精选分类列表
    private static final String CREATE_DIRID_URI = "/api/public/index.php?r=Portfolio/CreateDirId";//获取自定义相册id
    private static final String CHANGE_IS_PUBLICSTATUS_URI = "/api/public/index.php?r=Portfolio/ChangeIsPublicStatus";//更改精选状态

    //    七牛
    private static final String GET_QINIU_OSS_UPLOAD_TOKEN_URI = "/api/public/index.php?r=Common/GetQiniuOssUploadToken";//获取上传token
    /**
     * Paired with GET_QINIU_OSS_UPLOAD_TOKEN_URI, the route above; both use the Common controller,
     * like the Aliyun and avatar token routes.
     */
    private static final String QINIU_OSS_UNZIP_URI = "/api/public/index.php?r=Common/QiniuOssUnzip";//上传完成解压token

    //积分
    private static final String INVITE_FRIEND_URI = "/api/public/index.php?r=Invite/InviteFriend";//获取积分页上部分内容
    /**
     * Together with INVITE_FRIEND_URI above and COMMIT_CODE_URI below, these make up the Invite
     * controller routes.
     */
    private static final String INVITE_CODE_URI = "/api/public/index.php?r=Invite/InviteCode";//获取邀请码
    private static final String COMMIT_CODE_URI = "/api/public/index.php?r=Invite/CommitCode";//提交邀请码

    //分享应用
    private static final String WAP_DUTY_URI = "/api/public/index.php?r=WapDuty/List";//分享应用

}
