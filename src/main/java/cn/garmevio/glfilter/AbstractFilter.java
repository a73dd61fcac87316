/*
 * Base for GLES20 shader filters. The constructor builds the program through the subclass's
 * createProgram, throws a RuntimeException on a zero handle, then caches the locations of the
 * aPosition and aTextureCoord attributes. Subclasses supply the uniform binding, texture and draw
 * steps. The helpers here switch the program on and off and disable the two cached attribute
 * arrays.
 */
package cn.garmevio.glfilter;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public  abstract class AbstractFilter  implements IFilter{

    protected Context mContext;
    protected int mProgramHandle;
    protected int mWidth;
    protected int mHeight;
    protected boolean mIsRecord;

    protected int maPositionLoc;
    protected int maTextureCoordLoc;

    /**
     * createProgram and getGLSLValues run inside this constructor, before any subclass field
     * initializers run. A subclass field with an initializer would therefore overwrite a location
     * assigned in an overridden getGLSLValues.
     */
    public AbstractFilter( Context context){
        mContext = context;
        mProgramHandle=createProgram(mContext);
        if (mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program");
        }
        getGLSLValues();
    }

    protected void getGLSLValues(){
        maPositionLoc=GLES20.glGetAttribLocation(mProgramHandle,"aPosition");
        maTextureCoordLoc=GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
    }

    protected void useProgram(){
        GLES20.glUseProgram(mProgramHandle);
    }

    @Override
    public boolean needBlendBeforeDraw() {
        return false;
    }

    @Override
    public boolean isColorFilter(){
        return false;
    }

    protected abstract void bindGLSLValues(  float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                             float[] texMatrix, FloatBuffer texBuffer, int texStride
    );

    protected abstract void bindTexture( int textureId );

    protected abstract void drawArrays(int first, int count);

    protected abstract void unbindTexture();

    protected void unbindGLSLValues(){
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
    }

    protected void disuseProgram(){
        GLES20.glUseProgram( 0 );
    }

    protected abstract int createProgram( Context context );
}
