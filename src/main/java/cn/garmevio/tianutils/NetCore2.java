package cn.garmevio.tianutils;

public class NetCore2
{
	/**
	 * Replaces the characters a file name may not hold.
	 */
	public static String FileNameFilter(String name)
	{
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}
}
