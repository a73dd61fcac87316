/*
 * Draws with the default vertex shader and the fragment_bigmouth fragment shader, and adds four
 * uniforms: a fixed strength, the record width and height, and an array of 25 vec2 positions. On
 * each bind it reads the shared face result from StickersManager, flips each point's y, and packs
 * 25 selected or averaged points into pts. It then uploads pts as the position array. pts persists
 * between frames, so with no face present the previous positions are uploaded, or zeros before any
 * face has been seen.
 */
package cn.garmevio.glfilter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import cn.garmevio.dynamicSticker.StickersManager;
import cn.garmevio.facechat.R;
import cn.garmevio.gldraw.GlUtil;
import cn.garmevio.image.PocoFace;

import java.nio.FloatBuffer;

/**
 * 大嘴
 */
public class FaceSnakeFilter extends DefaultFilter{

    private int mWidthLocation,mHeightLocation;
    private int mPositionLocation;
    private int mStrengthLocation;

    /**
     * 25 x,y pairs uploaded as the position uniform array; only setPosition writes it.
     */
    private float[] pts=new float[50];


    public FaceSnakeFilter(Context context) {
        super(context);
    }
    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(context, R.raw.vertex_default, R.raw.fragment_bigmouth);
    }

    @Override
    protected void getGLSLValues(){
        super.getGLSLValues();
        // These lookups run during the AbstractFilter constructor, so the four location fields
        // must stay without initializers.
        mPositionLocation=GLES20.glGetUniformLocation(mProgramHandle,"position");
        mStrengthLocation=GLES20.glGetUniformLocation(mProgramHandle,"strength");
        mWidthLocation=GLES20.glGetUniformLocation(mProgramHandle,"mwidth");
        mHeightLocation=GLES20.glGetUniformLocation(mProgramHandle,"mheight");

    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix,vertexBuffer,coordsPerVertex,vertexStride,texMatrix,texBuffer,texStride);

        GLES20.glUniform1f(mStrengthLocation,0.7f);

        GLES20.glUniform1f(mWidthLocation,mRecordWidth);
        GLES20.glUniform1f(mHeightLocation,mRecordHeight);

        PocoFace poc=StickersManager.getInstance().mOriPocoFace;
        if(poc!=null&&poc.points_count>0){
            // Face points are flattened to x,y pairs with y mirrored as 1 - y; for example, (0.3,
            // 0.2) becomes (0.3, 0.8).
            float[] facedata=new float[poc.points_count*2];
            for(int i=0;i<poc.points_count;i++){
                // y 轴翻转
                facedata[i*2]=poc.points_array[i].x;
                facedata[i*2+1]=1-poc.points_array[i].y;
            }
            setPosition(facedata);
        }
        Log.d("openglTest","points_x:"+pts[0]+",points_y:"+pts[1]);
        // The count is pts.length / 2 = 25 vec2 values.
        GLES20.glUniform2fv(mPositionLocation, pts.length/2, FloatBuffer.wrap(pts));
    }

    // 从人脸点数组（x, y 交替）中取出着色器所需的 25 个点
    public void setPosition(float[] points){
        int i=0;
        pts[i++]=points[105*2];pts[i++]=points[105*2+1];
        pts[i++]=points[104*2];pts[i++]=points[104*2+1];

        // The third pair is the midpoint of points 40 and 70; for example, x values of 0.40 and
        // 0.60 give 0.50.
        pts[i++]=(points[40*2]+points[70*2])/2;pts[i++]=(points[40*2+1]+points[70*2+1])/2;

        pts[i++]=points[35*2];pts[i++]=points[35*2+1];
        pts[i++]=points[46*2];pts[i++]=points[46*2+1];
        pts[i++]=points[49*2];pts[i++]=points[49*2+1];
        pts[i++]=points[84*2];pts[i++]=points[84*2+1];
        pts[i++]=points[90*2];pts[i++]=points[90*2+1];
        pts[i++]=points[87*2];pts[i++]=points[87*2+1];
        pts[i++]=points[93*2];pts[i++]=points[93*2+1];

        // The remaining fifteen pairs are copied unchanged, bringing the total to 25 and filling
        // pts exactly.
        pts[i++]=points[16*2];pts[i++]=points[16*2+1];
        pts[i++]=points[1*2];pts[i++]=points[1*2+1];
        pts[i++]=points[31*2];pts[i++]=points[31*2+1];
        pts[i++]=points[3*2];pts[i++]=points[3*2+1];
        pts[i++]=points[29*2];pts[i++]=points[29*2+1];
        pts[i++]=points[7*2];pts[i++]=points[7*2+1];
        pts[i++]=points[25*2];pts[i++]=points[25*2+1];
        pts[i++]=points[10*2];pts[i++]=points[10*2+1];
        pts[i++]=points[22*2];pts[i++]=points[22*2+1];
        pts[i++]=points[12*2];pts[i++]=points[12*2+1];
        pts[i++]=points[20*2];pts[i++]=points[20*2+1];
        pts[i++]=points[14*2];pts[i++]=points[14*2+1];
        pts[i++]=points[18*2];pts[i++]=points[18*2+1];
        pts[i++]=points[15*2];pts[i++]=points[15*2+1];
        pts[i++]=points[17*2];pts[i++]=points[17*2+1];

    }

}
