package cn.garmevio.tianutils;

import java.io.File;

public class CommonUtils
{
	public static void MakeFolder(String path)
	{
		if(path != null)
		{
			new File(path).mkdirs();
		}
	}
}
