/*
 * Resource kinds, each with the integer that BaseRes keeps in m_resType.
 */
package cn.garmevio.resource;

public enum ResType
{
	BOOT_IMG(1),
	VIDEO_FACE(2);

	private final int m_value;

	ResType(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}
}
