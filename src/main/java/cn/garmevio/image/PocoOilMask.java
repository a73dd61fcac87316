/*
 * Paints brush strokes onto an ARGB_8888 destination bitmap at a point (x, y), using mask images
 * decoded from drawable resources and cached in two static fields. initOilMaskBitmap must load a
 * style's masks before that style's stroke method runs: six styles read OilMask_mask, while Splash
 * and Sketches03 read OilMask_maskGroup. The single-mask methods scale and rotate the cached mask
 * into a temporary bitmap and pass it, with the source bitmap and derived tuning values, to a
 * PocoNativeFilter painting call. The group methods get stroke points from
 * PocoNativeFilter.getPoints, jitter them, and draw copies of group masks, each first passed to
 * PaintingMask with a colour sampled from the source. releaseOilMaskBitmap empties both caches and
 * calls PocoNativeFilter.clearPoints.
 */
package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.facechat.R;

import java.util.Random;

public class PocoOilMask {
	/**
	 * Holds the one mask used by Vangogh, Crayon, Charcoal, Sketches01, Sketches02 and Sketches04;
	 * loading any of these styles replaces it, so the stroke methods use whichever was loaded
	 * last.
	 */
	private static Bitmap OilMask_mask = null;		// 单张图
	/**
	 * Used by Splash (11 entries) and Sketches03 (3 entries); its length follows the last group
	 * style loaded.
	 */
	private static Bitmap[] OilMask_maskGroup = null;		// 多张图合集
	
	/**
	 * OilsMask_Splash draws a random index below this count, so it must equal the number of
	 * entries filled for Splash in initOilMaskBitmap.
	 */
	private static int NumberOfOilMask_Splash = 11;
	/**
	 * The same rule holds for OilsMask_sketches03 and the three Sketches03 entries.
	 */
	private static int NumberOfOilMask_Sketches03 = 3;
	
	//样式编号
	public static int Vangogh = 0;	
	/**
	 * Codes 0 to 7 are matched in order by initOilMaskBitmap's if-chain; they must stay distinct,
	 * as the first equal code wins.
	 */
	public static int Crayon = 1;
	public static int Charcoal = 2;
	public static int Splash = 3;
	public static int Sketches01 = 4;
	public static int Sketches02 = 5;
	public static int Sketches03 = 6;
	public static int Sketches04 = 7;
	
	//创建bitmap
	public static Bitmap decodeBmpARGB(Context context, int resId){
		// Decodes with inScaled off so the mask keeps its stored pixel size instead of being
		// scaled for screen density; the caller owns the returned bitmap.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;			 // 关闭inScaled
		Bitmap pic = BitmapFactory.decodeResource(context.getResources(), resId , opts);
		opts.inScaled = true;
		// The copy yields a mutable ARGB_8888 bitmap whatever format the resource decoded into,
		// after which the decoded original is recycled.
		Bitmap bmp = pic.copy(Bitmap.Config.ARGB_8888, true);
		pic.recycle();
		return bmp;
	}
	/**
	 * Single-image styles replace OilMask_mask and recycle the old one first. Splash and
	 * Sketches03 replace OilMask_maskGroup instead, recycling the old group. An unknown style
	 * changes nothing.
	 */
	public static void initOilMaskBitmap(Context context, int style){
		// A single-image style leaves OilMask_maskGroup alone and a group style leaves
		// OilMask_mask alone, so both caches can be filled at once until releaseOilMaskBitmap
		// runs.
		if(style == Vangogh){
			if(OilMask_mask != null) OilMask_mask.recycle();
			OilMask_mask = decodeBmpARGB(context, R.drawable.oilmask_fangao);
		}
		else if(style == Crayon){
			if(OilMask_mask != null) OilMask_mask.recycle();
			OilMask_mask = decodeBmpARGB(context, R.drawable.oilmask_labi);
		}
		else if(style == Charcoal){
			if(OilMask_mask != null) OilMask_mask.recycle();
			OilMask_mask = decodeBmpARGB(context, R.drawable.oilmask_tantiao);
		}
		else if(style == Splash){
			if(OilMask_maskGroup != null) for(Bitmap b : OilMask_maskGroup) if(b != null) b.recycle();
			OilMask_maskGroup = new Bitmap[NumberOfOilMask_Splash];	//注意值与文件数是否一致
			// All entries 0 to 10 are filled because OilsMask_Splash may copy any of them.
			OilMask_maskGroup[0] = decodeBmpARGB(context, R.drawable.oilmask_posa0);
			OilMask_maskGroup[1] = decodeBmpARGB(context, R.drawable.oilmask_posa1);
			OilMask_maskGroup[2] = decodeBmpARGB(context, R.drawable.oilmask_posa2);
			OilMask_maskGroup[3] = decodeBmpARGB(context, R.drawable.oilmask_posa3);
			OilMask_maskGroup[4] = decodeBmpARGB(context, R.drawable.oilmask_posa4);
			OilMask_maskGroup[5] = decodeBmpARGB(context, R.drawable.oilmask_posa5);
			OilMask_maskGroup[6] = decodeBmpARGB(context, R.drawable.oilmask_posa6);
			OilMask_maskGroup[7] = decodeBmpARGB(context, R.drawable.oilmask_posa7);
			OilMask_maskGroup[8] = decodeBmpARGB(context, R.drawable.oilmask_posa8);
			OilMask_maskGroup[9] = decodeBmpARGB(context, R.drawable.oilmask_posa9);
			OilMask_maskGroup[10] = decodeBmpARGB(context, R.drawable.oilmask_posa10);
		}
		else if(style == Sketches01){
			if(OilMask_mask != null) OilMask_mask.recycle();
			OilMask_mask = decodeBmpARGB(context, R.drawable.oilmask_sk01);
		}
		else if(style == Sketches02){
			if(OilMask_mask != null) OilMask_mask.recycle();
			OilMask_mask = decodeBmpARGB(context, R.drawable.oilmask_sk02);
		}
		else if(style == Sketches03){
			if(OilMask_maskGroup != null) for(Bitmap b : OilMask_maskGroup) if(b != null) b.recycle();
			// With only three entries loaded here, OilsMask_Splash must not run until Splash is
			// loaded again, since its random index can reach 10.
			OilMask_maskGroup = new Bitmap[NumberOfOilMask_Sketches03];
			OilMask_maskGroup[0] = decodeBmpARGB(context, R.drawable.oilmask_sk3_1);
			OilMask_maskGroup[1] = decodeBmpARGB(context, R.drawable.oilmask_sk3_2);
			OilMask_maskGroup[2] = decodeBmpARGB(context, R.drawable.oilmask_sk3_3);
		}
		else if(style == Sketches04){
			if(OilMask_mask != null) OilMask_mask.recycle();
			OilMask_mask = decodeBmpARGB(context, R.drawable.oilmask_sk04);
		}
	}
	/**
	 * Recycles and nulls every cached mask, so each stroke method needs initOilMaskBitmap again
	 * before its next use.
	 */
	public static void releaseOilMaskBitmap(){
		if(OilMask_mask != null){
			OilMask_mask.recycle();
			OilMask_mask = null;
		}
		if(OilMask_maskGroup != null){
			int numbers = OilMask_maskGroup.length;
			for(int i = 0; i < numbers; i++){
				if(OilMask_maskGroup[i] != null){
					OilMask_maskGroup[i].recycle();
					OilMask_maskGroup[i] = null;
				}
			}
			OilMask_maskGroup = null;
		}
		PocoNativeFilter.clearPoints();
	}
	
	//oils mask
	public static Bitmap OilsMask_Vangogh(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		
		// Returns destBmp untouched when it is null or not ARGB_8888; OilMask_mask must already
		// hold the Vangogh mask, since it is read directly.
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = OilMask_mask.getWidth();
		int mheight = OilMask_mask.getHeight();
		int dmaxside = Math.max(width, height);
		int mmaxside = Math.max(mwidth, mheight);
		// The brush's longer side becomes dmaxside/(20-0.13*maskSize), so a larger maskSize gives
		// a larger brush: dmaxside 1024, mmaxside 256 and maskSize 40 give scale 1024/(14.8*256) ≈
		// 0.27, a brush about 69 pixels long.
		float scale = (float)dmaxside / ((20.0f-0.13f*(float)maskSize)*(float)mmaxside);
		
		// The angle for (x, y) comes from PocoNativeFilter; rotating after scaling lets
		// createBitmap size the result to the turned mask's bounding box.
		int angle = PocoNativeFilter.OilmaskgetAngle(x, y);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap masktemp = Bitmap.createBitmap(OilMask_mask, 0, 0, mwidth, mheight, matrix, true);
		
		// For maskSize 40 and dmaxside 1024: offset = (int)(0.8+0.5)+2 = 3 and spacingPara =
		// (int)(18+0.5) = 18; spacing grows in step with the image's longer side.
		int offset = (int)((double)maskSize/50.0+0.5)+2;
		int spacingPara = (int)((float)dmaxside/1024.0f*(10.0 + 0.2*maskSize) + 0.5);
		PocoNativeFilter.PaintingMask01(destBmp,
				srcBmp, masktemp, x, y, offset, spacingPara, 100);
		
		// masktemp is recycled once the native call returns; only this call uses it.
		masktemp.recycle();
		return destBmp;
	}
	public static Bitmap OilsMask_Crayon(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = OilMask_mask.getWidth();
		int mheight = OilMask_mask.getHeight();
		int dmaxside = Math.max(width, height);
		int mmaxside = Math.max(mwidth, mheight);
		// Divisor 21-0.08*maskSize: maskSize 40 gives 17.8, so on a 1024-pixel image the brush is
		// about 58 pixels long.
		float scale = (float)dmaxside / ((21.0f-0.08f*(float)maskSize)*(float)mmaxside);
		
		// Unlike the other single-mask styles, the angle is random from 0 to 359 rather than taken
		// from OilmaskgetAngle, so repeated strokes at one point differ.
		int angle = new Random().nextInt(360);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap masktemp = Bitmap.createBitmap(OilMask_mask, 0, 0, mwidth, mheight, matrix, true);
		
		// For maskSize 40 and dmaxside 1024: offset = (int)(2+0.5)+1 = 3 and spacingPara =
		// (int)(10.2+0.5) = 10.
		int offset = (int)((double)maskSize/20.0+0.5) + 1;
		int spacingPara = (int)((float)dmaxside/1024.0f*(7.0 + 0.08*maskSize) + 0.5);
		PocoNativeFilter.PaintingMask01(destBmp,
				srcBmp, masktemp, x, y, offset, spacingPara, 255);
		
		masktemp.recycle();
		return destBmp;
	}
	public static Bitmap OilsMask_Charcoal(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = OilMask_mask.getWidth();
		int mheight = OilMask_mask.getHeight();
		int dmaxside = Math.max(width, height);
		int mmaxside = Math.max(mwidth, mheight);
		// maskSize 40 gives divisor 19, a brush about 54 pixels long on a 1024-pixel image.
		float scale = (float)dmaxside / ((25.0f-0.15f*(float)maskSize)*(float)mmaxside);
		
		int angle = PocoNativeFilter.OilmaskgetAngle(x, y);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap masktemp = Bitmap.createBitmap(OilMask_mask, 0, 0, mwidth, mheight, matrix, true);
		
		int offset = 0;	//注意此参数与其他不同！
		// For maskSize 40 and dmaxside 1024, spacingPara = (int)(10.4+0.5) = 10.
		int spacingPara = (int)((float)dmaxside/1024.0f*(6.0 + maskSize*0.11) + 0.5);
		PocoNativeFilter.PaintingMask01(destBmp,
				srcBmp, masktemp, x, y, offset, spacingPara, 150);
		
		masktemp.recycle();
		return destBmp;
	}
	public static Bitmap OilsMask_Splash(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();
		int dmaxside = Math.max(width, height);
		// The jitter range is 7% of the longer side: 7*1024/100 = 71 for a 1024-pixel image.
		int offsetW = 7*dmaxside/100; //offset
		// For maskSize 40 and dmaxside 1024: (int)(41+0.5) = 41.
		int spacingPara = (int)((float)dmaxside/1024.0f*(25.0 + maskSize*0.4) + 0.5); //spacingPara
		
		//getPoints
		int[] positions = new int[width*height*2];  
	    // positions is read as (x, y) pairs and the return value as the number of pairs filled;
	    // the array has room for one pair per pixel.
	    int maskNumber = PocoNativeFilter.getPoints(positions,
	    		x, y, spacingPara);
	    
	    int i = 0;
	    int newx, newy;

	    
	    int randW = 0;
	    int randH = 0;
	    for (i = 0; i < maskNumber; i++) {       	
			// -offsetW/2 uses integer division, so with offsetW 71 each offset falls between about
			// -35 and +36 pixels.
			randW = (int)(-offsetW/2 + Math.random() * (offsetW+1));
			randH = (int)(-offsetW/2 + Math.random() * (offsetW+1));
			
			newx = positions[2*i]+randW; 
			newy = positions[2*i+1]+randH; 
			
			// Jittered points that land outside destBmp are skipped, which keeps getPixel in
			// range; srcBmp must be at least as large as destBmp, since the bounds come from
			// destBmp.
			if (newx >= 0 && newx <= width-1 && newy >= 0 && newy <= height-1 ) {
				// Only the red, green and blue of the sampled pixel are used; its alpha is
				// dropped.
				int argb = srcBmp.getPixel(newx,newy);
				
				int r = Color.red(argb);
				int g = Color.green(argb);
				int b = Color.blue(argb);
				
				// 随机选择1张
				int num = new Random().nextInt(NumberOfOilMask_Splash);
				// A mutable copy is made per stroke, so whatever PaintingMask does lands on a
				// throwaway bitmap rather than the cached group entry; the copy is recycled after
				// drawing.
				Bitmap maskBmp = OilMask_maskGroup[num].copy(Bitmap.Config.ARGB_8888, true);  
				
				int mwidth = maskBmp.getWidth();	
				int mheight = maskBmp.getHeight();
				int mmaxside = Math.max(mwidth, mheight);
				// Divisor 15-0.1*maskSize: maskSize 40 gives 11, about 93 pixels on a 1024-pixel
				// image.
				float scale = (float)dmaxside / ((15.0f-0.1f*(float)maskSize)*(float)mmaxside);
				
				PocoNativeFilter.PaintingMask(maskBmp, r, g, b);
				
				Matrix matrix = new Matrix();
				Paint pt = new Paint();
				// A new Canvas is built over destBmp for each stroke; the draw filter turns on
				// anti-aliasing and bitmap filtering for every draw.
				Canvas cs = new Canvas(destBmp);
				cs.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				
				// scale / rotate
				float centerX = mwidth/2;
				float centerY = mheight/2;
				int angle = new Random().nextInt(360);
				// Rotation and scaling both pivot on the mask centre, which stays fixed; the
				// translate then moves that centre onto (newx, newy).
				matrix.postRotate(angle, centerX, centerY);				
				matrix.postScale(scale, scale, centerX, centerY);
				matrix.postTranslate(newx - centerX, newy - centerY);
				// The paint is fully opaque, so the mask's own alpha decides how much of each
				// stroke shows.
				pt.setAlpha(255);
				pt.setAntiAlias(true);
				pt.setFilterBitmap(true);
				//draw
				cs.drawBitmap(maskBmp, matrix, pt);				    
				maskBmp.recycle();	        		            
	        }
	    }
	    return destBmp;
	}
	public static Bitmap OilsMask_sketches01(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = OilMask_mask.getWidth();
		int mheight = OilMask_mask.getHeight();
		int dmaxside = Math.max(width, height);
		int mmaxside = Math.max(mwidth, mheight);
		// maskSize 40 gives divisor 17, a brush about 60 pixels long on a 1024-pixel image.
		float scale = (float)dmaxside / ((21.0f-0.1f*(float)maskSize)*(float)mmaxside);
		
		int angle = PocoNativeFilter.OilmaskgetAngle(x, y);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap masktemp = Bitmap.createBitmap(OilMask_mask, 0, 0, mwidth, mheight, matrix, true);
		
		// For maskSize 40 and dmaxside 1024: offset = (int)(2+0.5)+3 = 5 and spacingPara =
		// (int)(5.2+0.5) = 5.
		int offset = (int)((double)maskSize*0.05+0.5) + 3;
		int spacingPara = (int)((float)dmaxside/1024.0f*(4.0 + maskSize*0.03) + 0.5);
		PocoNativeFilter.PaintingMask01(destBmp,
				srcBmp, masktemp, x, y, offset, spacingPara, 255);
		
		masktemp.recycle();
		return destBmp;
	}
	
	
	public static Bitmap OilsMask_sketches02(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = OilMask_mask.getWidth();
		int mheight = OilMask_mask.getHeight();
		int dmaxside = Math.max(width, height);
		int mmaxside = Math.max(mwidth, mheight);
		// This divisor falls fastest with maskSize of all styles: maskSize 40 gives 36, a brush
		// only about 28 pixels long on a 1024-pixel image.
		float scale = (float)dmaxside / ((50.0f-0.35f*(float)maskSize)*(float)mmaxside);
		
		int angle = PocoNativeFilter.OilmaskgetAngle(x, y);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap masktemp = Bitmap.createBitmap(OilMask_mask, 0, 0, mwidth, mheight, matrix, true);
		
		
		// For maskSize 40 and dmaxside 1024: offset = (int)(2.4+0.5)+5 = 7 and spacingPara =
		// (int)(9.8+0.5) = 10.
		int offset = (int)((double)maskSize*0.06+0.5) + 5;
		int spacingPara = (int)((float)dmaxside/1024.0f*(5.0 + maskSize*0.12) + 0.5);
		// The alpha argument rises one step per maskSize unit from 120: maskSize 40 gives 160.
		int alpha = (int)((double)maskSize*1.0+0.5)+120;
		// Only this style uses PaintingMask02; the other single-mask styles go through
		// PaintingMask01.
		PocoNativeFilter.PaintingMask02(destBmp,
				srcBmp, masktemp, x, y, offset, spacingPara, alpha);
		
		masktemp.recycle();
		return destBmp;
	}
	
	public static Bitmap OilsMask_sketches03(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();
		int dmaxside = Math.max(width, height);
		// For maskSize 40: off = (int)(5+1.33+0.5) = 6, so offsetW = 6*1024/100 = 61 on a
		// 1024-pixel image, and spacingPara = (int)(14.4+0.5) = 14.
		int off = (int)((double)5+(double)maskSize/30.0+0.5);
		int offsetW = off*dmaxside/100; //offset
		int spacingPara = (int)((float)dmaxside/1024.0f*(8.0 + maskSize*0.16) + 0.5); //spacingPara
		
		//getPoints
		int[] positions = new int[width*height*2];  
	    // The point flow matches OilsMask_Splash, but masks come from the three-entry Sketches03
	    // group, which must be the one loaded.
	    int maskNumber = PocoNativeFilter.getPoints(positions, x, y, spacingPara);
	    
	    int i = 0;
	    int newx, newy;
	    
	    
	    int randW = 0;
	    int randH = 0;
	    for (i = 0; i < maskNumber; i++) {       	
			randW = (int)(-offsetW/2 + Math.random() * (offsetW+1));
			randH = (int)(-offsetW/2 + Math.random() * (offsetW+1));
			
			newx = positions[2*i]+randW; 
			newy = positions[2*i+1]+randH; 
			
			if (newx >= 0 && newx <= width-1 && newy >= 0 && newy <= height-1 ) {

				int angle = new Random().nextInt(360);
				
				int argb = srcBmp.getPixel(newx,newy);
				
				int r = Color.red(argb);
				int g = Color.green(argb);
				int b = Color.blue(argb);
				
				// 随机选择1张
				int num = new Random().nextInt(NumberOfOilMask_Sketches03);
				Bitmap maskBmp = OilMask_maskGroup[num].copy(Bitmap.Config.ARGB_8888, true);  

				int mwidth = maskBmp.getWidth();	
				int mheight = maskBmp.getHeight();
				int mmaxside = Math.max(mwidth, mheight);
				// maskSize 40 gives divisor 12, about 85 pixels on a 1024-pixel image.
				float scale = (float)dmaxside / ((16.0f-0.1f*(float)maskSize)*(float)mmaxside);
				
				PocoNativeFilter.PaintingMask(maskBmp, r, g, b);
				
				Matrix matrix = new Matrix();
				Paint pt = new Paint();
				Canvas cs = new Canvas(destBmp);
				cs.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				
				// scale / rotate
				float centerX = mwidth/2;
				float centerY = mheight/2;		
				matrix.postRotate(angle, centerX, centerY);				
				matrix.postScale(scale, scale, centerX, centerY);
				matrix.postTranslate(newx - centerX, newy - centerY);
				pt.setAlpha(255);
				pt.setAntiAlias(true);
				pt.setFilterBitmap(true);
				//draw
				cs.drawBitmap(maskBmp, matrix, pt);				    
				maskBmp.recycle();
	        }
	    }
	    return destBmp;
	}
	
	public static Bitmap OilsMask_sketches04(Bitmap destBmp,
			Bitmap srcBmp, int x, int y, int maskSize){
		if(destBmp == null || destBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
	
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = OilMask_mask.getWidth();
		int mheight = OilMask_mask.getHeight();
		int dmaxside = Math.max(width, height);
		int mmaxside = Math.max(mwidth, mheight);
		// maskSize 40 gives divisor 14.6, a brush about 70 pixels long on a 1024-pixel image.
		float scale = (float)dmaxside / ((17.0f-0.06f*(float)maskSize)*(float)mmaxside);
		
		int angle = PocoNativeFilter.OilmaskgetAngle(x, y);
		// Adds a random offset of about -9 to 9 degrees to the native angle, so strokes that
		// follow one direction vary slightly.
		int N = (int)(-9.0 + Math.random()*19.0);
		angle = angle + N;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap masktemp = Bitmap.createBitmap(OilMask_mask, 0, 0, mwidth, mheight, matrix, true);
		
		// For maskSize 40 and dmaxside 1024: offset = (int)(1.6+0.5)+3 = 5 and spacingPara =
		// (int)(6+0.5) = 6.
		int offset = (int)((double)maskSize*0.04+0.5) + 3;
		int spacingPara = (int)((float)dmaxside/1024.0f*(4.0 + maskSize*0.05) + 0.5);
		PocoNativeFilter.PaintingMask01(destBmp,
				srcBmp, masktemp, x, y, offset, spacingPara, 200);
		
		masktemp.recycle();
		return destBmp;
	}
	
	//Mask_Texture
	public static Bitmap oilsMask_Texture(Bitmap destBmp, Bitmap maskBmp, Bitmap mask) {
		// Returns destBmp unchanged when either bitmap is null or not ARGB_8888; mask is passed on
		// as given.
		if(destBmp == null || maskBmp == null || 
				destBmp.getConfig() != Bitmap.Config.ARGB_8888 || 
				maskBmp.getConfig() != Bitmap.Config.ARGB_8888){
			return destBmp;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();	
		
		int mwidth = maskBmp.getWidth();
		int mheight = maskBmp.getHeight();
		int maxSide = Math.max(width, height);
		int mmaxSide = Math.max(mwidth, mheight);
		// mmaxSide*15 is an int product taken before the float division: a 1500-pixel image and a
		// 200x100 mask give scale 1500/3000 = 0.5 and a 100x50 masktemp.
		float scale = (float)maxSide / (mmaxSide * 15);
		int newWidth = (int) (scale * mwidth);
		int newHeight = (int) (scale * mheight);
		Bitmap masktemp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		// masktemp starts empty at the target size and is handed with maskBmp to
		// filter.resizeBitmap before the native call.
		filter.resizeBitmap(masktemp, maskBmp);
		
		PocoNativeFilter.PaintingTextureMask(destBmp, mask, masktemp);
		masktemp.recycle();
		return destBmp;
	}
}
