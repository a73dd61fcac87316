/*
 * Declares Java bindings to a native image library. A static initializer loads the library when
 * the class is first initialized, so it is loaded before any of these methods can run, with no
 * separate Java-side load call. Every member but one is a static native method whose work happens
 * entirely in native code on the Bitmaps, arrays and Strings passed in. Each returns an int,
 * except detectFeatureMulti, which returns int[][]. The class keeps no Java fields, so any state
 * shared between calls lives on the native side. The single Java-implemented method unpacks two
 * Rect objects into ints and forwards them to the native overload of the same name.
 */
package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Has only static members and no instance state, so callers use the class itself rather than
 * instances.
 */
public class PocoNativeFilter {
    static{
        // On Android, loadLibrary resolves "PocoImage" to libPocoImage.so on the app's library
        // path. If the library is not found, it throws UnsatisfiedLinkError out of the static
        // initializer, and later uses of the class then fail with NoClassDefFoundError. Each
        // native method is linked lazily, so a symbol missing from the library surfaces as
        // UnsatisfiedLinkError only when that method is first called.
        System.loadLibrary("PocoImage");
    }


    /**
     * The geometry comes as two groups of four ints, suffixed 1 and 2 to match the two bitmap
     * parameters, followed by mode, channels and opacity. The final modifiers on these ints are
     * not part of the signature and have no effect on callers.
     */
    static public native int composite(Bitmap yourMat1,Bitmap yourMat2,final int width1,final int height1,final int x1,final int y1,final int width2,final int height2,final int x2,final int y2,final int mode,final int channels,final int opacity);

    /**
     * The two NV21data2Bitmap overloads differ only by the trailing rotate int, so the number of
     * arguments decides which native function runs.
     */
    static public native int NV21data2Bitmap(byte[] data,int width,int height,Bitmap bitmap);
    static public native int NV21data2Bitmap(byte[] data,int width,int height,Bitmap bitmap,int rotate);
    static public native int NV21data2BitmapCamera(byte[] data,int width,int height,Bitmap bitmap);
    /**
     * Takes a caller-supplied int[] rgba where the variants above take a Bitmap. Java checks
     * neither its length nor width and height before the call.
     */
    static public native int NV21data2Rgba(byte[] data,int width,int height,int[] rgba,int rotate);

    /**
     * Takes a single x, y offset and a mode, with no sizes, channels or opacity, unlike composite
     * above.
     */
    static public native int compositefun(Bitmap yourMat1,Bitmap yourMat2,final int x,final int y,final int mode);

    static public native int testArithmetic(Bitmap yourMat1);

    static public native int testArithmetic2(Bitmap yourMat1,Bitmap yourMat2);

    static public native int blendBmp(Bitmap yourMat1,Bitmap yourMat2,int value);

    static public native int different(Bitmap yourMat1,Bitmap yourMat2);

    static public native int darkCornerComposite(Bitmap yourMat1,Bitmap yourMat2);
    static public native int circleBlurComposite(Bitmap yourMat1,Bitmap yourMat2);
    static public native int Vivo(Bitmap yourMat1,Bitmap yourMat2);
    static public native int studio(Bitmap yourMat);
    static public native int trudirect(Bitmap yourMat);
    static public native int vale(Bitmap yourMat);
    static public native int fakeGlass(Bitmap bitmap,int level,int type);

    static public native int BaseHno(Bitmap mat,int noiseFactor,int noiseFactorR,int minBigSize,int quantity,int dxMin,int dxMax,int range);
    /**
     * One of the few members with no Bitmap or array argument; only x and y cross into native
     * code.
     */
    static public native int OilmaskgetAngle(int x,int y);

    static public native int PaintingMask(Bitmap bitmap,int r,int g,int b);
    /**
     * PaintingMask01 and PaintingMask02 have identical parameter lists, so swapping one for the
     * other compiles without complaint; only the method name selects between them.
     */
    static public native int PaintingMask01(Bitmap bitmap,Bitmap mask,Bitmap texture,int x,int y,int size,int angle,int alpha);
    static public native int PaintingMask02(Bitmap bitmap,Bitmap mask,Bitmap texture,int x,int y,int size,int angle,int alpha);
    static public native int PaintingTextureMask(Bitmap bitmap,Bitmap mask,Bitmap texture);

    static public native int MosaicEffect(Bitmap bitmap,int level);
    static public native int remove_blemish(Bitmap bitmap,int x,int y,int size);
    static public native int remove_circle(Bitmap bitmap,int x,int y,int r,int x1,int y1);
    /**
     * star_circle, star_square, star_oval, star_v and star_goldenT share one parameter list: two
     * groups of four ints suffixed 1 and 2, then x, y and r.
     */
    static public native int star_circle(Bitmap bitmap,int r1,int g1,int b1,int a1,int r2,int g2,int b2,int a2,int x,int y,int r);
    static public native int star_square(Bitmap bitmap,int r1,int g1,int b1,int a1,int r2,int g2,int b2,int a2,int x,int y,int r);
    static public native int star_oval(Bitmap bitmap,int r1,int g1,int b1,int a1,int r2,int g2,int b2,int a2,int x,int y,int r);
    static public native int star_v(Bitmap bitmap,int r1,int g1,int b1,int a1,int r2,int g2,int b2,int a2,int x,int y,int r);
    static public native int star_goldenT(Bitmap bitmap,int r1,int g1,int b1,int a1,int r2,int g2,int b2,int a2,int x,int y,int r);
    /**
     * Adds an int[] points before r compared with the other star_ methods. No count travels with
     * points, so its length is whatever the caller allocated.
     */
    static public native int star_goldenB(Bitmap bitmap,int r1,int g1,int b1,int a1,int r2,int g2,int b2,int a2,int x,int y,int[] points, int r);

    static public native int cheekUp(Bitmap bitmap, int x1, int x2, int x3, int y1, int y2, int y3, int rate);

    static public native int bigeye(Bitmap bitmap,int x,int y,int r,int rate,int type);
    static public native int brightEye(Bitmap bitmap,int x,int y,int r,int rate,int type);
    static public native int closeEye(Bitmap bitmap,int[] points,int level);
    /**
     * Takes the same arguments as closeEye plus a trailing side int.
     */
    static public native int closeSingleEye(Bitmap bitmap,int[] points,int level,int side);
    static public native int eyeContactwidth(Bitmap bitmap, int[] left, int[] right);
    static public native int eyeContactCombine(Bitmap bitmap, Bitmap blurbitmap, int[] mask);
    /**
     * Takes three path Strings ahead of the lbValues, ztValues and intensity that sexyAndroid on
     * the next line takes alone; hofnAndroidF and hofnAndroid below pair up the same way.
     */
    static public native int sexyAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int sexyAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    static public native int hofnAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int hofnAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    /**
     * Takes parallel xs and ys arrays plus a width, with no separate count, unlike
     * manualThinBodyContinuous on the next line, which adds pointcount.
     */
    static public native int remove_blemish_continuous(Bitmap bitmap, int[] xs, int[] ys, int width);
    static public native int manualThinBodyContinuous(Bitmap bitmap, int[] flipflag, int[] xs, int[] ys, int pointcount);
    static public native int manualThinBody(Bitmap bitmap, int type, int w, int flipflag, int shrinkcount, int pointcount);
    /**
     * Breaks the pattern of the other F variants: after two paths it takes values, islb and
     * ztintensity rather than lbValues, ztValues and intensity.
     */
    static public native int countryAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,int[] values,int[] islb,int ztintensity);
    static public native int countryAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    /**
     * Takes four parallel arrays (type, w, x, y) and a pointcount. Java does not compare
     * pointcount with the array lengths, so keeping them consistent is up to the caller.
     */
    static public native int liquefyContinuous(Bitmap bitmap, int[] type, int[] w, int[] x, int[] y, int pointcount);
    static public native int liquefy(Bitmap bitmap, int type, int w, int flipflag, int x, int y, int rectflag);
    static public native int userAndroidF(Bitmap yourMat1,int top,int left,int right,String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues,int[] ztValues,int mask);
    static public native int InitImgPro();
    static public native int diffuse(Bitmap bitmap, int blurLen, int brgtLen, int type, int alpha);

    static public native int moonlightAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int moonlightAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    static public native int clearAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues,int[] ztValues,int intensity);

    static public native int middAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int middAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    static public native int candyAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int candyAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    static public native int littleAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int littleAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    static public native int sweetAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int sweetAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    static public native int normalAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,int[] lbValues,int[] ztValues,int intensity);
    static public native int normalAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);
    /**
     * Both moon variants take a second Bitmap, aMat2, ahead of the value arrays.
     */
    static public native int moonAndroidF(Bitmap yourMat1, Bitmap aMat2, String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues, int [] ztValues,int intensity);
    static public native int moonAndroid(Bitmap yourMat1, Bitmap aMat2, int[] lbValues, int [] ztValues,int intensity);
    static public native int pbwarp(Bitmap bitmap,int[] roix,int[] roiy);

    static public native int getCpuCoreCount();
    static public native int destroyDetectCamera();
    /**
     * Besides the int result, the int[] arguments angle and rect are handed to native code by
     * reference. detectFace_camera2 on the next line takes raw bytes with width, angle and sample
     * ints in place of a Bitmap.
     */
    static public native int detectFace_camera(Bitmap bitmap,int[] angle,int[] rect, String eye_bits, String drivePath);
    static public native int detectFace_camera2(byte[] rawimage,int width,int angle,int samplein,int sampleout,
                                                int[] angleout,int[] rect, String eye_bits, String drivePath);
    /**
     * Receives an int[] together with count, width and height; Java checks none of them against
     * each other.
     */
    static public native int getPoints(int[] points,int count,int width,int height);
    static public native int clearPoints();

    //切换美妆
    static public native int lipstick_imga(Bitmap yourMat,Bitmap yourPattern,int sample,int[] xyCtrArr);
    static public native int eyebrow_resize(Bitmap yourMat,int[] xyCtrArr,int sample);
    static public native int Eyebrow(Bitmap yourMat,Bitmap eyeBrowMat,int[] xyCtrArr);
    /**
     * Uses float arrays for xyFaceCtr and landmark, plus four path Strings.
     */
    static public native int FaceAlignmentWithoutDet(Bitmap yourMat,float[] xyFaceCtr
            ,String path1,String path2,String path3,String path4,float[] landmark);


    //中坚的美颜
    static public native int[][] detectFeatureMulti(Bitmap yourMat, Bitmap dst, String eye_bits,
                                                String face_bits, String nose_bits,
                                                String name, String ename, float rotate,int type,int onlyBmp,int no_rt,int auto_fit_sex) ;
    /**
     * Shares its first seven parameters with detectFeatureMulti above. It then takes an int[] rect
     * and rotate instead of rotate plus four ints, and returns a plain int instead of int[][].
     */
    static public native int detectFeature(Bitmap yourMat,Bitmap dst,String eye_bits,String face_bits,String nose_bits,String name,String ename,int[] rect,float rotate);

    /**
     * The thirteen crazyBeautyFilter methods differ in signature only by how many Bitmaps they
     * take: one, two (adding yourMask) or three (adding yourImg).
     */
    static public native int crazyBeautyFilter01( Bitmap yourMat,Bitmap yourMask);
    static public native int crazyBeautyFilter02( Bitmap yourMat,Bitmap yourMask);
    static public native int crazyBeautyFilter03( Bitmap yourMat);
    static public native int crazyBeautyFilter04( Bitmap yourMat);
    static public native int crazyBeautyFilter05( Bitmap yourMat,Bitmap yourMask,Bitmap yourImg);
    static public native int crazyBeautyFilter06( Bitmap yourMat);
    static public native int crazyBeautyFilter07( Bitmap yourMat,Bitmap yourMask,Bitmap yourImg);
    static public native int crazyBeautyFilter08( Bitmap yourMat);
    static public native int crazyBeautyFilter09( Bitmap yourMat);
    static public native int crazyBeautyFilter10( Bitmap yourMat,Bitmap yourMask);
    static public native int crazyBeautyFilter11( Bitmap yourMat);
    static public native int crazyBeautyFilter12( Bitmap yourMat);
    static public native int crazyBeautyFilter13( Bitmap yourMat);
    static public native int crazyBeautyDefault(Bitmap yourMat,String aLbPath,String aZtPath,int []aLbs ,int[] aZts
        ,int shoulderOpt,int noseOpt) ;
    /**
     * Shares its parameters with moreBeauteMicroAdjust below up to amOpt; only this one adds
     * shoulderOpt.
     */
    static public native int crazyBeautyMicroAdjust(Bitmap srcDst,Bitmap dst,int aUseType
            ,String aLbPath,int []aLbs ,int[] aZts,int amOpt,int shoulderOpt);
    static public native int moreBeauteMicroAdjust(Bitmap srcDst,Bitmap dst,int aUseType
            ,String aLbPath,int []aLbs ,int[] aZts,int amOpt);


    static public native int moreBeauteUser(Bitmap yourMat,int top,int left,int right);
    static public native int moreBeauteAbs(Bitmap yourMat);
    static public native int moreBeauteAbsColor(Bitmap yourMat);


    static public native int moreBeauteClearColor(Bitmap yourMat);
    static public native int moreBeauteCandy(Bitmap yourMat);
    static public native int moreBeauteCandyColor(Bitmap yourMat);
    static public native int moreBeauteLittle(Bitmap yourMat);

    static public native int moreBeauteWBColor(Bitmap yourMat);
    static public native int moreBeauteWB(Bitmap yourMat);


    static public native int moreBeauteClear(Bitmap yourMat);


    static public native int moreBeauteLittleFile(Bitmap yourMat,String filePath);

    static public native int moreBeauteSweet(Bitmap yourMat);


    static public native int moreBeauteMoon(Bitmap yourMat,Bitmap yourGimg);
    /**
     * The Bitmap order here puts yourGimg first, the reverse of moreBeauteMoon above. Both are
     * plain Bitmap parameters, so the compiler would not catch swapped arguments.
     */
    static public native int moreBeauteMoonColor(Bitmap yourGimg,Bitmap yourMat);
    static public native int moreBeauteNormal(Bitmap yourMat) ;

    static public native int moreBeauteCountry(Bitmap yourMat);

    static public native int moreBeauteMoonlight(Bitmap yourMat);

    static public native int moreBeauteCosmetics(Bitmap yourMat,Bitmap yourMask,int r,int g,int b,int alpha,int x,int y,int width,int height,int type);

    /**
     * Takes eleven ints, value1 to value11, of one type, so their position is the only thing that
     * tells them apart at a call site.
     */
    static public native int moreBeauteNivea2(Bitmap yourMat,int value1,int value2,int value3,int value4,int value5,int value6,
                                              int value7,int value8,int value9,int value10,int value11);


    /**
     * Takes the same top, left and right as moreBeauteUser, plus two Strings, lb and jpg.
     */
    static public native int moreBeauteUserFile(Bitmap yourMat,int top,int left,int right,String lb,String jpg);


    //midd
    static public native int moreBeauteMiddFile(Bitmap yourMat,String filePath);
    static public native int moreBeauteMidd(Bitmap yourMat);

    //normal
    static public native int moreBeauteNormalFile(Bitmap yourMat,String filePath);




    //sweet
    static public native int moreBeauteSweetFile(Bitmap yourMat,String filePath);


    //country
    static public native int moreBeauteCountryFile(Bitmap yourMat,String filePath);
    //moonlight
    static public native int moreBeauteMoonlightFile(Bitmap yourMat,String filePath);

    //sexy
    static public native int moreBeauteSexy(Bitmap yourMat);
    //sexyColorFile
    static public native int moreBeauteSexyColorFile(Bitmap yourMat,String filePath);

    static public native int smoothSkinFile(Bitmap yourMat,String filePath);
    //preLoadTreeData
    static public native int preLoadTreeData(String left,String right,String top,String bottom);
    //印相
    static public native int printAdjust(Bitmap bitmapRgb,int intensity,int type,int alpha);

    static public native int BigHeadCircle(Bitmap bmp,int centX,int centY,int rad,int type);
    /**
     * Takes hrad, vrad and orad where BigHeadCircle above takes a single rad, around the same
     * centX, centY and trailing type.
     */
    static public native int BigHeadEllipse(Bitmap bmp,int centX,int centY,int hrad,int vrad,int orad,int type);

    static public native int smile(Bitmap bmp,int x,int y, int m,int sx,int sy,int rate,int type);
    static public  native int absAndroidF(Bitmap bitmap,String lpEyePath,String lpFacePath,String lpNosePath,int[] lbValues,int[] ztValues,int intensity);
    static public  native int clearAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);

    static public  native int absAndroid(Bitmap bitmap,int[] lbValues,int[] ztValues,int intensity);

    static public  native  int userAndroid(Bitmap yourMat1,int top,int left,int right,int[] lbValues,int[] ztValues,int mask);
    static public native int shrink(Bitmap src,int x,int y,int nh,int flag,int vfine,int hfine, int len,int shrinkMode,int bvalid, int pointcount, int dqao);
    /**
     * The destination region is passed as dx, dy, dw, dh and the source as sx, sy, sw, sh. The
     * Java overload below builds both from Rects, and overload resolution cannot confuse the two
     * because that one takes Rect objects where this one takes ints.
     */
    static public native int compositeImageRectChannel(Bitmap dest, Bitmap src, int dx, int dy, int dw, int dh,
                                                       int sx, int sy, int sw,int sh, int channels, int comOp, int opacity);
    /**
     * Converts each Rect to origin-plus-size form: left and top pass through, width() is right
     * minus left and height() is bottom minus top. For example, dr = Rect(10, 20, 110, 70) becomes
     * dx 10, dy 20, dw 100, dh 50. A null dr or sr throws NullPointerException before native code
     * runs. A Rect with right less than left yields a negative width that is forwarded unchanged.
     */
    public static int compositeImageRectChannel(Bitmap dest, Bitmap src, final Rect dr,final Rect sr,final int channels,int comOp,int opacity)
    {
        // Destination geometry goes first, then source, then channels, comOp and opacity
        // unchanged, and the native int result is returned as is.
        return compositeImageRectChannel( dest, src, dr.left, dr.top,  dr.width(), dr.height(),
                sr.left, sr.top,sr.width(),sr.height(), channels,comOp, opacity);
    }
    public static native int calcOpacity(Bitmap dest);

}
