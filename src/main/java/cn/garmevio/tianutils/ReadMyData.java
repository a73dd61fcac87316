package cn.garmevio.tianutils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Reads the item files of WriteMyData. Items are read in order: ReadOneItem moves to the next
 * item, and the Read methods then take its values in the order they were written.
 */
public class ReadMyData
{
	protected RandomAccessFile m_file;
	protected ArrayList<Long> m_itemPos = new ArrayList<Long>();
	protected int m_next;
	protected DataInputStream m_item;

	public ReadMyData()
	{
	}

	/**
	 * Opens the file and finds where each item starts. Returns false when it cannot be read; the
	 * reader then has no items. A cut-off last item is not counted.
	 */
	public boolean Init(String path)
	{
		ClearAll();
		try
		{
			m_file = new RandomAccessFile(path, "r");
			long len = m_file.length();
			long pos = 0;
			while(pos + 4 <= len)
			{
				m_file.seek(pos);
				int size = m_file.readInt();
				if(size < 0 || pos + 4 + size > len) break;
				m_itemPos.add(pos);
				pos += 4 + size;
			}
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			ClearAll();
			return false;
		}
	}

	public int GetItemNum()
	{
		return m_itemPos.size();
	}

	/**
	 * Loads the next item. Throws when there is none left.
	 */
	public void ReadOneItem() throws IOException
	{
		if(m_file == null || m_next >= m_itemPos.size())
		{
			throw new IOException("no more items");
		}
		m_file.seek(m_itemPos.get(m_next));
		m_next++;
		byte[] data = new byte[m_file.readInt()];
		m_file.readFully(data);
		m_item = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int ReadInt() throws IOException
	{
		return m_item.readInt();
	}

	public float ReadFloat() throws IOException
	{
		return m_item.readFloat();
	}

	/**
	 * Reads the next block written by WriteData. len -1 returns the whole block; otherwise at
	 * most its first len bytes are returned and the rest of the block is skipped.
	 */
	public byte[] ReadData(int len) throws IOException
	{
		int size = m_item.readInt();
		byte[] data = new byte[size];
		m_item.readFully(data);
		if(len >= 0 && len < size)
		{
			byte[] part = new byte[len];
			System.arraycopy(data, 0, part, 0, len);
			return part;
		}
		return data;
	}

	/**
	 * Closes the file.
	 */
	public void ClearAll()
	{
		if(m_file != null)
		{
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
		m_itemPos.clear();
		m_next = 0;
		m_item = null;
	}
}
