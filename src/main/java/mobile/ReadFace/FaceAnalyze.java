/*
 * Wraps a native face-analysis object from the "readface" library and shares one instance. The
 * constructor gets a handle from native code and treats -1 as failure. getInstance builds the
 * instance lazily, with the app cache directory as the model path. release destroys the native
 * object and clears the shared instance, so the next getInstance builds a new one. The tracking
 * methods fill a YMFace or list passed in by the caller and return a status that YMDetector
 * compares with 0.
 */
package mobile.ReadFace;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FaceAnalyze
{
    private long mNativeObj = 0;

    /**
     * Volatile so the unlocked first check in getInstance sees an instance fully built by another
     * thread.
     */
    private static volatile FaceAnalyze mInstance = null;

    private final int RETRUN_OK = 0;
    private final int RETRUN_ERROR = -1;

    private static native long nativeCreateObject(Context context, String sn, String key, String cachePath);

    private static native void nativeDestroyObject();

    public native long nativeFaceTrack(byte[] imageData, int Width, int Height, int nResizeWidth, int faceOrientation ,YMFace outFaceInfo);
    public native long nativeFaceTrack2(int[] imageData, int format, int Width, int Height, int nResizeWidth, int faceOrientation ,YMFace outFaceInfo);
    public native long nativeMultiFaceTrack(byte[] imageData, int Width, int Height, int nResizeWidth, int faceOrientation ,List<YMFace> outFaceInfo);
    public native long nativeMultiFaceTrack2(int[] imageData, int format, int Width, int Height, int nResizeWidth, int faceOrientation ,List<YMFace> outFaceInfo);

    static{
        System.loadLibrary("readface");

    }

    public FaceAnalyze(Context context,String appKey,String appSecret,String faceModelPath){
        mNativeObj = nativeCreateObject(context,appKey,appSecret,faceModelPath);
        // Only -1 counts as failure, and the Error thrown here is not caught by getInstance's
        // catch of Exception.
        if(mNativeObj == RETRUN_ERROR){
            throw new Error("init failed");
        }else{
            YMUtil.i("init success");
        }
    }

    /**
     * YMDetector calls this only when its count of users reaches 0.
     */
    public void release(){
        nativeDestroyObject();
        mNativeObj = 0;
        mInstance = null;
    }

    public static FaceAnalyze getInstance(Context context, String sn, String key) {
        if(mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two native objects.
            synchronized (FaceAnalyze.class) {
                if(mInstance == null) {
                    FileOutputStream fos = null;
                    boolean isFos = false;
                    InputStream is = null;
                    boolean isIs = false;
                    try {
                        mInstance = new FaceAnalyze(context,sn,key,context.getCacheDir().getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(isIs) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if(isFos){
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return mInstance;
    }

}
