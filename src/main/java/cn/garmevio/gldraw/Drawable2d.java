package cn.garmevio.gldraw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The rectangle that fills the viewport, drawn as a 4-vertex triangle strip: bottom left, bottom
 * right, top left, top right. Its texture coordinates put the texture upright across it
 * (pgles.PGLTextureRotationUtil's tables use the same vertex order).
 */
public class Drawable2d
{
	private static final int SIZEOF_FLOAT = 4;

	private static final float FULL_RECTANGLE_COORDS[] = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};
	private static final float FULL_RECTANGLE_TEX_COORDS[] = {
			0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f
	};

	private static final int COORDS_PER_VERTEX = 2;
	private static final int TEX_COORDS_PER_VERTEX = 2;

	private FloatBuffer mVertexArray;
	private FloatBuffer mTexCoordArray;
	private int mVertexCount;

	public Drawable2d() {
		mVertexArray = createFloatBuffer(FULL_RECTANGLE_COORDS);
		mTexCoordArray = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
		mVertexCount = FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
	}

	private static FloatBuffer createFloatBuffer(float[] coords) {
		FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(coords);
		fb.position(0);
		return fb;
	}

	public FloatBuffer getVertexArray() {
		return mVertexArray;
	}

	public FloatBuffer getTexCoordArray() {
		return mTexCoordArray;
	}

	public int getVertexCount() {
		return mVertexCount;
	}

	/**
	 * Bytes from one vertex to the next.
	 */
	public int getVertexStride() {
		return COORDS_PER_VERTEX * SIZEOF_FLOAT;
	}

	public int getTexCoordStride() {
		return TEX_COORDS_PER_VERTEX * SIZEOF_FLOAT;
	}

	public int getCoordsPerVertex() {
		return COORDS_PER_VERTEX;
	}
}
