package cn.garmevio.image;

public class PocoImageInfo
{
	/**
	 * Channel masks for the compositing natives: red 1, green 2, blue 4 (the literal 7 that
	 * PocoMakeUp passes in the same place).
	 */
	public static class ChannelType
	{
		public static final int AllChannels = 7;
	}
}
