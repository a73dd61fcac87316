/*
 * Defines fixed int indices for named facial landmark points; with no state or behaviour, each
 * value only has meaning against the landmark ordering it is used with. The 37 values run from 33
 * to 113, no two are equal, and they follow neither declaration order nor a left-before-right
 * pattern.
 */
package cn.garmevio.image;

public class Sslandmarks{
	    /**
	     * The eyebrow pairs differ by changing amounts (outer 33/42, top 35/40, bottom 65/70,
	     * inner 67/68), so a right index cannot be derived from its left one.
	     */
	    public static final int lEyebrowOuter = 33;  
	    // 左边眉毛最上位置
	    public static final int lEyebrowTop = 35;
	    // 左边眉毛最下位置
	    public static final int lEyebrowBot = 65;
	    // 左边眉毛内侧
	    public static final int lEyebrowInner = 67;
	    // 左眼内眼角
	    public static final int lEyeInner = 55;
	    // 左眼外眼角
	    public static final int lEyeOuter = 52;
	    // 左眼最上位置
	    public static final int lEyeTop = 72;
	    // 左眼最下位置
	    public static final int lEyeBot = 73;
	    // 左眼珠中心点
	    public static final int lEyeCenter = 104;
	    // 左脸眼眉之间的中心点
	    public static final int lrEyeCenter = 43;
	    //[Nose]******************
	    //中心点，最高点
	    public static final int NoseTop = 46;
	    // 左鼻翼
	    public static final int NoseLeft = 82;
	    // 右鼻翼
	    public static final int NoseRight = 83;
	    // 上嘴唇最上方点
	    public static final int TopOfTopLip = 87;
	    // 下嘴唇最下方点           			
	    public static final int BotOfBotLip = 93;
	    //中心点，最低点
	    public static final int NoseBottom = 49;
	    //[Mouth]******************
	    // 上嘴唇最下方点
	    public static final int BotOfTopLip = 98;
	    // 下嘴唇最上方点
	    public static final int TopOfBotLip = 102;
	    // 左嘴角
	    public static final int lMouthCorner = 84;
	    // 右嘴角
	    public static final int rMouthCorner = 90; 
	    public static final int MouthCenter = 106; 
	    
	    //[Right_eye]******************
	    // 右边眼睛最上方点
	    public static final int rEyeTop = 75;
	    // 右边眼睛最下方点
	    public static final int rEyeBot = 76;
	    // 右边眼睛内眼角
	    public static final int rEyeInner = 58;
	    // 右边眼睛外眼角
	    public static final int rEyeOuter = 61;
	    // 右边眼睛中心点
	    public static final int rEyeCenter = 105;
	    public static final int rEyebrowOuter = 42;
	    public static final int rEyebrowTop = 40;
	    public static final int rEyebrowBot = 70;
	    public static final int rEyebrowInner = 68;
	    
	    /**
	     * Here the left index (108) is above the right (107), the reverse of the forehead and
	     * cheek pairs below.
	     */
	    public static final int lEyebrowMid = 108;
	    public static final int rEyebrowMid = 107;
	    
	    public static final int lForeHead = 109;
	    public static final int rForeHead = 111;
	    
	    public static final int lCheekCenter = 112;
	    public static final int rCheekCenter = 113;
	    
	    /**
	     * Declared last but numbered between lForeHead (109) and rForeHead (111).
	     */
	    public static final int mForeHead = 110;
}
