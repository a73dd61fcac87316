package cn.garmevio.image;

public class PocoImageInfo
{
	/**
	 * Channel masks for the compositing natives: red 1, green 2, blue 4.
	 */
	public static class ChannelType
	{
		public static final int AllChannels = 7;
	}
}
