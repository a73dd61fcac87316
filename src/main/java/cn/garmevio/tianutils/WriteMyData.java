package cn.garmevio.tianutils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file of items that ReadMyData reads back. The file is a run of items, each an int
 * byte length (big-endian) followed by that many bytes. Inside an item, WriteInt and WriteFloat
 * put 4 bytes each and WriteData puts an int length and the bytes. An item is built in memory and
 * written out at the next NewItem or at ClearAll.
 */
public class WriteMyData
{
	protected DataOutputStream m_file;
	protected ByteArrayOutputStream m_itemBuf;
	protected DataOutputStream m_item;

	public WriteMyData()
	{
	}

	/**
	 * Creates (or empties) the file at path. Returns false when it cannot be opened.
	 */
	public boolean Init(String path)
	{
		ClearAll();
		try
		{
			m_file = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			m_file = null;
			return false;
		}
	}

	/**
	 * Writes out the item being built, if any, and starts a new one.
	 */
	public void NewItem() throws IOException
	{
		FlushItem();
		m_itemBuf = new ByteArrayOutputStream();
		m_item = new DataOutputStream(m_itemBuf);
	}

	public void WriteInt(int value) throws IOException
	{
		m_item.writeInt(value);
	}

	public void WriteFloat(float value) throws IOException
	{
		m_item.writeFloat(value);
	}

	public void WriteData(byte[] data) throws IOException
	{
		m_item.writeInt(data.length);
		m_item.write(data);
	}

	protected void FlushItem() throws IOException
	{
		if(m_item != null)
		{
			m_item.flush();
			m_file.writeInt(m_itemBuf.size());
			m_itemBuf.writeTo(m_file);
			m_item = null;
			m_itemBuf = null;
		}
	}

	/**
	 * Writes out the last item and closes the file.
	 */
	public void ClearAll()
	{
		if(m_file != null)
		{
			try
			{
				FlushItem();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				m_file.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			m_file = null;
		}
		m_item = null;
		m_itemBuf = null;
	}
}
