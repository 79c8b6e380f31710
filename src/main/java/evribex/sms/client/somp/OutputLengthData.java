package evribex.sms.client.somp;

import java.io.OutputStream;

import evribex.sms.client.ProtocolException;

public final class OutputLengthData extends LengthData
{
	private static final long serialVersionUID = 1;
	
	/**
	 * 构造器。
	 * @param size buffer最大长度
	 */
	public OutputLengthData(int size)
	{
		super(size);
	}
	
	/**
	 * 构造器。
	 * @param buffer 长度缓冲
	 */
	public OutputLengthData(byte[] buffer)
	{
		super(buffer);
	}
	
	/** 清除，在循环重用时需要调用 */
	public void cleanup()
	{
		// Skips the 4 header bytes; write(OutputStream) fills them in last. It has to be called
		// before the first write, because offset starts at 0.
		offset = 4;
	}
	
	/**
	 * 写下7bits变长数值。
	 * @param length 数值
	 * @throws ProtocolException 越界
	 */
	public void writeLength(int length) throws ProtocolException
	{
		byte buf[] = new byte[5];
		int i;
		for(i=0; i < 5; i++)
		{
			// Emits 7-bit groups least-significant first; >>> keeps negative values from looping
			// forever, and they take all 5 bytes.
			buf[i] = (byte)(length & 0x7F);
			length = length >>> 7;
			if(length == 0) break;
		}
		// Sets the continuation bit on every group except the lowest; the groups are then written
		// in reverse so the highest comes first, e.g. 128 becomes 0x81 0x00.
		for(int j=1; j <= i; j++) buf[j] |= 0x80;
		// The bytes needed are i+1, so this keeps offset+i+1 within the buffer length.
		if(offset + i < buffer.length)
		{
			for(; i >= 0; i--)
				buffer[offset++] = buf[i];
		}
		else throw new ProtocolException("overflow");
	}
	
	/**
	 * 写下一个标志，实际为变长数，类似字段的编号。
	 * @param tag 标志
	 * @throws ProtocolException 越界
	 */
	public void writeTag(int tag) throws ProtocolException
	{
		writeLength(tag);
	}
	
	/**
	 * 在当前位置写下一个字节。
	 * @param b 字节
	 * @throws ProtocolException 越界
	 */
	public void write(byte b) throws ProtocolException
	{
		if(offset < buffer.length)
			buffer[offset++] = b;
		else throw new ProtocolException("byte: overflow");
	}
	
	/**
	 * 在当前位置写下一些字节。
	 * @param b 字节数组
	 * @throws ProtocolException 越界
	 */
	public void write(byte[] b) throws ProtocolException
	{
		if(b == null) throw new ProtocolException("byte[] is null");
		if(offset + b.length <= buffer.length)
		{
			System.arraycopy(b, 0, buffer, offset, b.length);
			offset += b.length;
		}
		else throw new ProtocolException("byte[]: overflow");
	}
	
	/**
	 * 写下字段标志及整数值。
	 * @param tag 标志
	 * @param value 整数
	 * @throws ProtocolException 越界
	 */
	public void write(int tag, int value) throws ProtocolException
	{
		writeTag(tag);
		byte[] buf = new byte[4];
		int v = value;
		int pos;
		// Minimal big-endian form; it stops once the remaining high bytes are zero. 0 still takes
		// 1 byte, 0x1234 takes 2, and negatives take 4.
		for(pos = 3; pos >= 0; pos--)
		{
			buf[pos] = (byte)(v & 0xFF);
			v = v >>> 8;
			if(v == 0) break;
		}
		// The byte count goes out as a plain byte before the value bytes.
		int len = 4 - pos;
		write((byte)len);
		if(offset + len <= buffer.length)
		{
			while(pos < 4) buffer[offset++] = buf[pos++];
		}
		else throw new ProtocolException("int: overflow");
	}
	
	/**
	 * 写下字段标志及长整数值。
	 * @param tag 标志
	 * @param value 长整数
	 * @throws ProtocolException 越界
	 */
	public void write(int tag, long value) throws ProtocolException
	{
		writeTag(tag);
		byte[] buf = new byte[8];
		long v = value;
		int pos = 0;
		for(pos = 7; pos >= 0; pos--)
		{
			buf[pos] = (byte)(v & 0xFF);
			v = v >>> 8;
			if(v == 0) break;
		}
		int len = 8 - pos;
		write((byte)len);
		if(offset + len <= buffer.length)
		{
			while(pos < 8) buffer[offset++] = buf[pos++];
		}
		else throw new ProtocolException("int: overflow");
	}
	
	/**
	 * 写下字段标志及字符串值。
	 * @param tag 标志
	 * @param value 字符串
	 * @throws ProtocolException 越界
	 */
	public void write(int tag, String value) throws ProtocolException
	{
		write(tag, value == null ? null : value.getBytes());
	}
	
	/**
	 * 写下字段标志及字节数组。
	 * @param tag 标志
	 * @param value 字节数组
	 * @throws ProtocolException 越界
	 */
	public void write(int tag, byte[] value) throws ProtocolException
	{
		writeTag(tag);
		// A null value is encoded the same as an empty one: tag plus length 0.
		int len = (value == null ? 0 : value.length);
		writeLength(len);
		if(len > 0)
		{
			if(offset + len <= buffer.length)
			{
				System.arraycopy(value, 0, buffer, offset, len);
				offset += len;
			}
			else throw new ProtocolException("int: overflow");
		}
	}
	
	/**
	 * 把现有数据写到输出流。
	 * @param out 流
	 * @throws Exception 异常
	 */
	public void write(OutputStream out) throws Exception
	{
		if(out == null) throw new ProtocolException("parameter output must not null");
		// The body length excludes the 4-byte header. An empty body (offset 4, or 0 if cleanup was
		// never called) is rejected.
		int blen = offset - 4;
		if(blen <= 0) throw new Exception("offset: " + offset);
		int p = blen;
		// Writes the body length big-endian into buffer[0..3], so the frame matches what
		// InputLengthData.read parses.
		for(int i=3; i>=0; i--)
		{
			buffer[i] = (byte)(p & 0xFF);
			p = p >>> 8;
		}
		out.write(buffer, 0, offset);
	}
}
