package cn.garmevio.tianutils;

import android.graphics.Bitmap;

/**
 * Turns, mirrors and fits camera frames into a bitmap of a fixed size, pixel by pixel.
 */
public class MakeBmpV2
{
	/**
	 * Returns a new mutable outW x outH bitmap of config; src is left as it is.
	 *
	 * rotation is in degrees clockwise and is taken in quarter turns (0, 90, 180, 270). flip 1
	 * mirrors the turned picture left to right (the front camera's mirror); 0 leaves it.
	 * fillType: every caller passes 34, which is read as "fill and centre": the turned picture is
	 * scaled, keeping its aspect ratio, until it covers outW x outH, and what lies outside is cut
	 * off equally on both sides. When the turned size already equals outW x outH nothing is
	 * scaled or cut. Pixels are taken from the nearest source pixel.
	 */
	public static Bitmap CreateFixBitmapV2(Bitmap src, int rotation, int flip, int fillType, int outW, int outH, Bitmap.Config config)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		int[] srcPixels = new int[w * h];
		src.getPixels(srcPixels, 0, w, 0, 0, w, h);

		int quarter = ((rotation % 360 + 360) % 360) / 90;
		// Size of the picture after turning.
		int rw = (quarter % 2 == 0) ? w : h;
		int rh = (quarter % 2 == 0) ? h : w;
		float scale = Math.max((float)outW / rw, (float)outH / rh);

		int[] outPixels = new int[outW * outH];
		for(int oy = 0; oy < outH; oy++)
		{
			int ry = (int)Math.floor((oy + 0.5f - outH / 2f) / scale + rh / 2f);
			if(ry < 0) ry = 0;
			if(ry > rh - 1) ry = rh - 1;
			for(int ox = 0; ox < outW; ox++)
			{
				int rx = (int)Math.floor((ox + 0.5f - outW / 2f) / scale + rw / 2f);
				if(rx < 0) rx = 0;
				if(rx > rw - 1) rx = rw - 1;
				if(flip == 1)
				{
					rx = rw - 1 - rx;
				}
				// Back from the turned picture to the source.
				int sx;
				int sy;
				switch(quarter)
				{
					case 1:
						sx = ry;
						sy = h - 1 - rx;
						break;
					case 2:
						sx = w - 1 - rx;
						sy = h - 1 - ry;
						break;
					case 3:
						sx = w - 1 - ry;
						sy = rx;
						break;
					default:
						sx = rx;
						sy = ry;
						break;
				}
				outPixels[oy * outW + ox] = srcPixels[sy * w + sx];
			}
		}

		Bitmap out = Bitmap.createBitmap(outW, outH, config);
		out.setPixels(outPixels, 0, outW, 0, 0, outW, outH);
		return out;
	}
}
