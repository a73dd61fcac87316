/*
 * Integer layout codes: values 1 to 3 select an arrangement, and 4, 5 and 7 select a screen ratio.
 */
package cn.garmevio.camera;

public class LayoutMode
{
	public static final int LAYOUT_V = 0x00000001;//竖版
	public static final int LAYOUT_H = 0x00000002;//横版
	public static final int LAYOUT_G = 0x00000003;//九官格

	public static final int LAYOUT_4_3 = 0x00000004;//4:3的比例屏幕
	public static final int LAYOUT_16_9 = 0x00000005;//16:9的比例屏幕
	public static final int LAYOUT_1_1 = 0x00000007;//1:1的比例屏幕
}
