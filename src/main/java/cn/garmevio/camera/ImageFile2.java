package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A taken picture handed to the next page: the JPEG kept in a file with how to show it, and a
 * small preview decoded from it.
 */
public class ImageFile2
{
	private static final int PREVIEW_SIZE = 640; //预览图最大边长

	public String m_path; //原图文件
	public int m_degree; //显示时顺时针旋转角度
	public int m_flip; //1:左右镜像
	public float m_ratio; //高宽比,<=0为原图比例
	public Bitmap m_preview; //预览图

	/**
	 * Writes jpeg to a new file in the cache folder and decodes the preview. Example: a 2560x1920
	 * JPEG gets a 640x480 preview (sample size 4).
	 */
	public void SetData(Context context, byte[] jpeg, int degree, int flip, float ratio) throws Exception
	{
		m_degree = degree;
		m_flip = flip;
		m_ratio = ratio;
		File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(jpeg);
		}
		finally
		{
			out.close();
		}
		m_path = file.getAbsolutePath();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opt);
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 1;
		while(Math.max(opt.outWidth, opt.outHeight) / opt.inSampleSize > PREVIEW_SIZE)
		{
			opt.inSampleSize *= 2;
		}
		m_preview = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opt);
	}
}
