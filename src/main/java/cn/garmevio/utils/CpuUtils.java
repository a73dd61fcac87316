package cn.garmevio.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the CPU description from /proc/cpuinfo.
 */
public class CpuUtils
{
	private String mHardware = "";

	public CpuUtils()
	{
	}

	/**
	 * Reads /proc/cpuinfo once. Without the file or its "Hardware" line the hardware stays "".
	 */
	public void initAll()
	{
		mHardware = "";
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while((line = reader.readLine()) != null)
			{
				int pos = line.indexOf(':');
				if(pos != -1 && line.substring(0, pos).trim().equals("Hardware"))
				{
					mHardware = line.substring(pos + 1).trim();
					break;
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The value of the "Hardware" line as the kernel writes it, or "" before initAll or without one.
	 */
	public String getHardware()
	{
		return mHardware;
	}
}
