package cn.garmevio.tsv;

public class FastDynamicListV2
{
	/**
	 * One item of a list: m_uri its id, m_logo its thumbnail (a resource id or a path), m_ex the
	 * object it stands for.
	 */
	public static class ItemInfo
	{
		public enum Style
		{
			NORMAL,
			NEED_DOWNLOAD,
			NEW
		}

		public int m_uri;
		public Object m_logo;
		public String m_name;
		public Object m_ex;
		public Style m_style = Style.NORMAL;
		public boolean m_isLock;
	}
}
