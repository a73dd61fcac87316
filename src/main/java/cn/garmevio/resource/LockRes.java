package cn.garmevio.resource;

/**
 * A resource that is shown locked until shared: m_id is the resource's id, m_shareType how it is
 * shared (0: not locked), m_showContent the text of the unlock popup (may be URL-encoded until
 * m_decoded is set).
 */
public class LockRes
{
	public int m_id;
	public int m_shareType;
	public String m_showContent;
	public boolean m_decoded;
}
