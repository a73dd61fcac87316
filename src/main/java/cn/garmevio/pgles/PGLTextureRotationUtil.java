package cn.garmevio.pgles;

/**
 * Texture coordinates for the corners of gldraw.Drawable2d's rectangle, in its vertex order
 * (bottom left, bottom right, top left, top right), that show a texture turned and flipped.
 * Coordinates are GL's: (0,0) is the bottom left of what was drawn into the texture.
 */
public class PGLTextureRotationUtil {

	public static final float TEXTURE_NO_ROTATION[] = {
			0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f,
	};

	// Turned a quarter clockwise: the picture's bottom right lands on the screen's bottom left.
	public static final float TEXTURE_ROTATED_90[] = {
			1.0f, 0.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			0.0f, 1.0f,
	};

	public static final float TEXTURE_ROTATED_180[] = {
			1.0f, 1.0f,
			0.0f, 1.0f,
			1.0f, 0.0f,
			0.0f, 0.0f,
	};

	public static final float TEXTURE_ROTATED_270[] = {
			0.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 1.0f,
			1.0f, 0.0f,
	};

	private PGLTextureRotationUtil() {
	}

	/**
	 * A new array of 8 floats: the turn, then a mirror left to right and/or top to bottom.
	 * ROTATION_180 flipped both ways gives NORMAL.
	 */
	public static float[] getRotation(final PGLRotation rotation, final boolean flipHorizontal,
	                                  final boolean flipVertical) {
		float[] rotatedTex;
		switch (rotation) {
			case ROTATION_90:
				rotatedTex = TEXTURE_ROTATED_90;
				break;
			case ROTATION_180:
				rotatedTex = TEXTURE_ROTATED_180;
				break;
			case ROTATION_270:
				rotatedTex = TEXTURE_ROTATED_270;
				break;
			case NORMAL:
			default:
				rotatedTex = TEXTURE_NO_ROTATION;
				break;
		}
		float[] result = rotatedTex.clone();
		for (int i = 0; i < result.length; i += 2) {
			if (flipHorizontal) {
				result[i] = flip(result[i]);
			}
			if (flipVertical) {
				result[i + 1] = flip(result[i + 1]);
			}
		}
		return result;
	}

	private static float flip(final float i) {
		return i == 0.0f ? 1.0f : 0.0f;
	}
}
