package cn.garmevio.tianutils;

import java.io.File;
import java.security.MessageDigest;

public class CommonUtils
{
	public static void MakeFolder(String path)
	{
		if(path != null)
		{
			new File(path).mkdirs();
		}
	}

	/**
	 * The digest of text (UTF-8) by the named algorithm ("MD5", "SHA-1"...), in lower-case hex;
	 * null when the algorithm is unknown.
	 */
	public static String Encrypt(String alg, String text)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance(alg).digest(text.getBytes("UTF-8"));
			StringBuilder out = new StringBuilder();
			for(byte b : hash)
			{
				out.append(String.format("%02x", b & 0xff));
			}
			return out.toString();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
