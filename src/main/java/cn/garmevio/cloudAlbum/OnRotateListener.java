/*
 * A callback with one method that receives a degree value and a point (px, py).
 */
package cn.garmevio.cloudAlbum;

interface OnRotateListener
{
	void onRotate(float degree, float px, float py);
}
