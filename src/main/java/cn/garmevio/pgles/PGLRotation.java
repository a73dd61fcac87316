package cn.garmevio.pgles;

/**
 * A quarter turn, clockwise as the picture is seen on the screen.
 */
public enum PGLRotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
