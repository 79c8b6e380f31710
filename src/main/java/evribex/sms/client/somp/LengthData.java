/*
 * Holds the byte buffer and the next read or write offset that the input and output frame classes
 * share; the buffer is either allocated at a given size or wraps the caller's array.
 */
package evribex.sms.client.somp;

import java.io.Serializable;

public class LengthData implements Serializable
{
	private static final long serialVersionUID = 1;
	
	/** 缓冲 */
	protected byte[] buffer = null;
	
	public byte[] getBuffer(){ return buffer; }
	
	/** 位置偏移。指向下一个有效的位置 */
	protected int offset = 0;
	
	public int getOffset(){ return offset; }
	
	public LengthData(int size)
	{
		buffer = new byte[size];
	}
	
	/**
	 * 构造器。
	 * @param buffer 长度缓冲
	 */
	public LengthData(byte[] buffer)
	{
		this.buffer = buffer;
	}
}
