package cn.garmevio.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class PocoFileMngr
{
	/**
	 * Copies the seven face-model files of the assets folder "facemodel" into the app's files
	 * folder and returns their paths in name order. Returns null when the folder does not hold
	 * exactly seven files or a copy fails; this checkout ships no models.
	 */
	public static String[] writeFaceRecognitionXML(Context context)
	{
		try
		{
			String[] names = context.getAssets().list("facemodel");
			if(names == null || names.length != 7)
			{
				return null;
			}
			Arrays.sort(names);
			File dir = new File(context.getFilesDir(), "facemodel");
			dir.mkdirs();
			String[] paths = new String[names.length];
			byte[] buf = new byte[8192];
			for(int i = 0; i < names.length; i++)
			{
				File out = new File(dir, names[i]);
				InputStream in = context.getAssets().open("facemodel/" + names[i]);
				FileOutputStream fos = new FileOutputStream(out);
				try
				{
					int len;
					while((len = in.read(buf)) > 0)
					{
						fos.write(buf, 0, len);
					}
				}
				finally
				{
					in.close();
					fos.close();
				}
				paths[i] = out.getAbsolutePath();
			}
			return paths;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
