package mobile.ReadFace;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class YMDetector {
    //log tag
    private static final String TAG = "YMDetector";
    //Sdk 对象
    private FaceAnalyze mFaceAnalyze;
    /**
     * 识别相关的几个配置属性 两个如果实在你不确定的情况下可以使用默认值
     * orientation：图像方向
     * resizeScale：传给算法的 resize 宽度
     *
     */
    private int orientation, resizeScale;

    //运行成功
    private final int RETRUN_OK = 0;
    //运行失败
    private final int RETRUN_ERROR = -1;

    //持有共享 FaceAnalyze 的检测器个数, 最后一个释放时才销毁它
    private static int sUsers = 0;


    /**
     * The new value applies from the next detection call.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setResizeScale(int resizeScale) {
        this.resizeScale = resizeScale;
    }

    /**
     * 默认构造方法
     *
     * @param context
     */
    public YMDetector(Context context) {
        // The defaults are orientation 0 and a resize width of 640.
        init(context, Config.FACE_0, Config.RESIZE_WIDTH_640);
    }


    /**
     * 构造方法
     * @param context
     * @param orientation
     * @param resizeScale
     */
    public YMDetector(Context context, int orientation, int resizeScale) {

        init(context, orientation, resizeScale);
    }

    /**
     * 初始化
     * @param context
     * @param orientation
     * @param resizeScale
     */
    private void init(Context context, int orientation, int resizeScale) {
        this.orientation = orientation;
        this.resizeScale = resizeScale;
        // All detectors share the single FaceAnalyze instance, and each one is counted.
        synchronized (FaceAnalyze.class) {
            mFaceAnalyze = FaceAnalyze.getInstance(context,"1","1");
            if (mFaceAnalyze != null) {
                sUsers++;
            }
        }
    }

    /**
     * 图像识别方法，输入帧数据
     *
     * @param data  图像数据
     * @param iw    图像宽度
     * @param ih    图像高度
     * @return      人脸模型
     */
    public YMFace onDetector(byte[] data, int iw, int ih) {
        if(mFaceAnalyze == null){
            return null;
        }
        //构造输出的人脸模型
        YMFace faceInfo = new YMFace();
        // faceInfo is filled by the native call, and null is returned for any nonzero code.
        if(mFaceAnalyze.nativeFaceTrack(data, iw, ih, resizeScale, orientation, faceInfo) == RETRUN_OK){
           return faceInfo;
        }else {
            return null;
        }
    }

    /**
     * 多人脸识别方法，输入帧数据
     *
     * @param data  图像数据
     * @param iw    图像宽度
     * @param ih    图像高度
     * @return      人脸模型列表
     */
    public List<YMFace> onDetectorMultiFace(byte[] data, int iw, int ih) {
        if(mFaceAnalyze == null){
            return null;
        }
        //构造输出的人脸模型
        List<YMFace> faces = new ArrayList<>();
        // The result is null both on native failure and when no face is found, never an empty
        // list.
        if(mFaceAnalyze.nativeMultiFaceTrack(data, iw, ih, resizeScale, orientation, faces) == RETRUN_OK && faces != null && faces.size() >= 1){
            return faces;
        }else {
            return null;
        }
    }


    /**
     * 图像识别方法，输入 bitmap，以 BGRA8888 格式传给算法
     *
     * @param image bitmap
     * @return      人脸模型
     */
    public YMFace onDetector(Bitmap image) {
        if(mFaceAnalyze == null){
            return null;
        }
        // Width and height are read from the resized bitmap, so they match the pixel array passed
        // to the native call.
        Bitmap check = YMUtil.cv_size_image(image);
        final int width = check.getWidth();
        final int hight = check.getHeight();
        int[] data = YMUtil.getBGRAImageByte(check);
        //构造输出的人脸模型
        YMFace faceInfo = new YMFace();
        if(mFaceAnalyze.nativeFaceTrack2(data, Config.FA_FORMAT_BGRA8888, width, hight, resizeScale, orientation, faceInfo) == RETRUN_OK){
            return faceInfo;
        }else {
            return null;
        }
    }

    /**
     * 多人脸识别方法，输入 bitmap，以 BGRA8888 格式传给算法
     *
     * @param image bitmap
     * @return      人脸模型列表
     */
    public List<YMFace> onDetectorMultiFace(Bitmap image) {
        if(mFaceAnalyze == null){
            return null;
        }
        // This variant passes the bitmap as-is, without cv_size_image, and returns the list even
        // when it is empty.
        final int width = image.getWidth();
        final int hight = image.getHeight();
        int[] data = YMUtil.getBGRAImageByte(image);
        //构造输出的人脸模型
        List<YMFace> faces = new ArrayList<>();
        if(mFaceAnalyze.nativeMultiFaceTrack2(data, Config.FA_FORMAT_BGRA8888, width, hight, resizeScale, orientation, faces) == RETRUN_OK){
            return faces;
        }else {
            return null;
        }
    }

    /**
     * 动态识别资源释放
     */
    public void onRelease() {

        // The last detector holding the shared FaceAnalyze releases it and clears its singleton.
        if (mFaceAnalyze != null) {
            synchronized (FaceAnalyze.class) {
                if (--sUsers == 0) {
                    mFaceAnalyze.release();
                }
            }
            mFaceAnalyze = null;
        }
    }


    /**
     * 包含所有的定义的配置属性
     */
    public class Config {

        //像素格式 灰度 8 位
        public final static int FA_FORMAT_GRAY8 = 0;

        //像素格式 NV21
        public final static int FA_FORMAT_NV21 = 1;

        //像素格式 BGRA8888
        public final static int FA_FORMAT_BGRA8888 = 2;

        //像素格式 BGR888
        public final static int FA_FORMAT_BGR888 = 3;



        //不做图像压缩
        public final static int RESIZE_WIDTH_NONE = 0;

        //压缩分辨率 宽为 160
        public final static int RESIZE_WIDTH_160 = 160;

        //压缩分辨率 宽为 240
        public final static int RESIZE_WIDTH_240 = 240;

        //压缩分辨率 宽为 320
        public final static int RESIZE_WIDTH_320 = 320;

        //压缩分辨率 宽为 480
        public final static int RESIZE_WIDTH_480 = 480;

        //压缩分辨率 宽为 640
        public final static int RESIZE_WIDTH_640 = 640;

        //压缩分辨率 宽为 1080
        public final static int RESIZE_WIDTH_1080 = 1080;


        //图像方向 0
        public final static int FACE_0 = 0;

        //图像方向 90
        public final static int FACE_90 = 90;

        //图像方向 180
        public final static int FACE_180 = 180;

        //图像方向 270
        public final static int FACE_270 = 270;
    }
}
