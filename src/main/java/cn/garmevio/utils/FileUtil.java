/*
 * Static helpers that move bytes between files, app assets, zip archives and strings. Each opens
 * its own streams, copies them through a fixed buffer and closes them in finally blocks. Most
 * report failure by returning null or false. stream2String throws instead, and getSDString catches
 * that for its callers.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil
{
	/**
	 * The text of a file, or null when it can't be read.
	 */
	public static String getSDString(String path)
	{
		try
		{
			// stream2String closes the stream itself. A missing file throws before it is reached
			// and ends up in the catch below.
			return stream2String(new FileInputStream(path));
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String stream2String(InputStream is) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while((n = is.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			// Decoding happens only once every byte is in, so a multibyte character split across
			// two 4096-byte reads stays whole.
			return out.toString("UTF-8");
		}
		finally
		{
			is.close();
		}
	}

	/**
	 * Copies an asset to a file; an existing file is kept unless overwrite is set.
	 */
	public static boolean assets2SD(Context context, String assetPath, String sdPath, boolean overwrite)
	{
		File dst = new File(sdPath);
		if(dst.exists() && !overwrite)
		{
			// An existing file counts as success; its content is not compared with the asset.
			return true;
		}
		try
		{
			dst.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(assetPath);
			FileOutputStream out = new FileOutputStream(dst);
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while((n = in.read(buf)) != -1)
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				in.close();
				out.close();
			}
			return true;
		}
		catch(Exception e)
		{
			// Removing the partial copy stops the exists check on the next call from treating it
			// as done.
			dst.delete();
			return false;
		}
	}

	public static Bitmap getAssetsBitmap(Context context, String assetPath)
	{
		try
		{
			InputStream in = context.getAssets().open(assetPath);
			try
			{
				// decodeStream gives null for data it cannot decode, so null here also covers a
				// missing asset.
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Unpacks a zip into a folder, over what is there.
	 */
	public static boolean unZip(String zipPath, String folder)
	{
		try
		{
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try
			{
				byte[] buf = new byte[8192];
				ZipEntry entry;
				while((entry = in.getNextEntry()) != null)
				{
					File dst = new File(folder, entry.getName());
					if(entry.isDirectory())
					{
						dst.mkdirs();
						continue;
					}
					dst.getParentFile().mkdirs();
					// FileOutputStream truncates any file already at that path.
					FileOutputStream out = new FileOutputStream(dst);
					try
					{
						int n;
						// read returns -1 at the end of the current entry, so each file gets only
						// its own bytes.
						while((n = in.read(buf)) != -1)
						{
							out.write(buf, 0, n);
						}
					}
					finally
					{
						out.close();
					}
				}
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch(Exception e)
		{
			// Files unpacked before the failure are kept.
			return false;
		}
	}
}
