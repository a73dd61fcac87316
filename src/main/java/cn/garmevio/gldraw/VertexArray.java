package cn.garmevio.gldraw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One sticker quad, rewritten for every sticker drawn: 4 vertices as a triangle strip (bottom
 * left, bottom right, top left, top right), each COORDS_PER_VERTEX floats (what
 * dynamicSticker.StickersManager.getStickerPointsByType gives), and fixed texture coordinates
 * that show a Bitmap-loaded texture (row 0 at t = 0) upright across it.
 */
public class VertexArray
{
	private static final int SIZEOF_FLOAT = 4;
	private static final int VERTEX_COUNT = 4;

	/**
	 * x, y: the corner's offset from the quad's anchor; z, w: the anchor (res/raw/vertex_particle).
	 */
	public static final int COORDS_PER_VERTEX = 4;

	private static final float TEXTURE_COORDS[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f,
	};

	public FloatBuffer vertexBuffer;
	public int vertexStride = COORDS_PER_VERTEX * SIZEOF_FLOAT;
	public FloatBuffer textureVerticesBuffer;
	public int texStride = 2 * SIZEOF_FLOAT;

	public VertexArray() {
		vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COUNT * COORDS_PER_VERTEX * SIZEOF_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureVerticesBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * SIZEOF_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureVerticesBuffer.put(TEXTURE_COORDS).position(0);
	}

	/**
	 * Copies count floats of data from offset to the start of the vertex buffer.
	 */
	public void updateBuffer(float[] data, int offset, int count) {
		vertexBuffer.position(0);
		vertexBuffer.put(data, offset, count);
		vertexBuffer.position(0);
	}
}
