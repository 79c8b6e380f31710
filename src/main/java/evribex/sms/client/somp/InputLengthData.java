package evribex.sms.client.somp;

import java.io.IOException;
import java.io.InputStream;

import evribex.sms.client.ProtocolException;

/**
 * Frame reader with a 4-byte big-endian body length at buffer[0..3]; the body follows it. Call
 * cleanup() before reusing it for the next frame.
 */
public final class InputLengthData extends LengthData
{
	private static final long serialVersionUID = 1;
	
	private int dataOffset = 0;
	
	private int length = -1;
	
	/**
	 * 构造器。
	 * @param size buffer最大长度
	 */
	public InputLengthData(int size)
	{
		super(size);
	}
	
	/**
	 * 构造器。
	 * @param buffer 长度缓冲
	 */
	public InputLengthData(byte[] buffer)
	{
		super(buffer);
	}
	
	/** 清除，在循环重用时需要调用 */
	public void cleanup()
	{
		dataOffset = 0;
		length = -1;
	}
	
	/**
	 * 返回长度数据区的长度，即不包括长度纪录的4个字节。
	 * @return 有效数据长度
	 */
	public int getLength()
	{
		return length;
	}
	
	/**
	 * 从输入流中读取整个数据区。
	 * @param in 数据流
	 * @return true：完全读取
	 * @throws IOException 读取错误
	 */
	public boolean read(InputStream in) throws IOException
	{
		if(in == null) throw new IOException("input stream is null");
		// The header loop resumes from dataOffset, so a header read interrupted by a socket
		// timeout carries on where it stopped.
		for(; dataOffset < 4; dataOffset++)
		{
			int c = in.read();
			if(c == -1) throw new IOException("end of stream");
			c &= 0xFF;
			buffer[dataOffset] = (byte) c;
			// length starts at -1, so for the result to equal the header value, (-1 << 32) has to
			// vanish; it does only because each shift moves left by 8 and the -1 bits leave the
			// int after 4 bytes.
			length = (length << 8) + c;
		}
		// Bytes still missing: body length minus body bytes already stored past the 4-byte header.
		// Example: length 100, dataOffset 30 gives 74.
		int bodyLength = length - (dataOffset - 4);
		// The body must fit in the buffer after the header. With a 512-byte buffer, at most 508
		// bytes are allowed.
		if(bodyLength < 0 || bodyLength > buffer.length - 4)
			throw new IOException("bad package length");
		else if(bodyLength == 0)
		{
			// Parsing starts right after the length header.
			offset = 4;
			return true;
		}
		int loaded = in.read(buffer, dataOffset, bodyLength);
		if(loaded == -1) throw new IOException("end of stream");
		dataOffset += loaded;
		if(loaded == bodyLength)
		{
			offset = 4; return true;
		}
		else return false;
	}
	
	/**
	 * 从当前的位置读取一个字节。
	 * @return 字节
	 * @throws ProtocolException 越界
	 */
	public byte readByte() throws ProtocolException
	{
		// Reads are limited to the bytes actually received (dataOffset), not to the buffer
		// capacity.
		if(offset < dataOffset)
			return buffer[offset++];
		else throw new ProtocolException("byte: out of boundary");
	}
	
	/**
	 * 从当前位置读取指定数量的字节。<br/>
	 * 在length为零时返回null。
	 * @param length 长度
	 * @return 字节数组
	 * @throws ProtocolException 越界
	 */
	public byte[] readBytes(int length) throws ProtocolException
	{
		if(length <= 0) return null;
		if(offset + length <= dataOffset)
		{
			byte[] buf = new byte[length];
			System.arraycopy(buffer, offset, buf, 0, length);
			offset += length;
			return buf;
		}
		else throw new ProtocolException("byte[]: out of boundary");
	}
	
	/**
	 * 从当前位置读取指定长度的字符串。
	 * @param length 长度
	 * @return 字符串（默认场景编码）
	 * @throws ProtocolException 越界
	 */
	public String readString(int length) throws ProtocolException
	{
		if(offset + length <= dataOffset)
		{
			// Decoding uses the platform default charset, which matches write(int, String) on the
			// sending side.
			String s = new String(buffer, offset, length);
			offset += length;
			return s;
		}
		else throw new ProtocolException("byte[]: out of boundary");
	}
	
	/**
	 * 从当前位置读取标签。不对参数进行检查。
	 * @return -1：无更多的数据
	 * @throws ProtocolException 越界
	 */
	public int readTag() throws ProtocolException
	{
		if(offset >= dataOffset) return -1;
		else return readLength();
	}
	
	/**
	 * 从当前位置读取7bits变长数值。
	 * @return 数值
	 * @throws ProtocolException 越界
	 */
	public int readLength() throws ProtocolException
	{
		byte b;
		int v = 0;
		// Big-endian, 7 bits per byte; the high bit means more bytes follow. At most 5 bytes, so
		// 0x81 0x00 decodes to 128.
		for(int i=0; i<5; i++)
		{
			if(offset < dataOffset)
			{
				b = buffer[offset++];
				v = (v << 7) + (b & 0x7F);
				if((b & 0x80) == 0) return v;
				if(i == 4) throw new ProtocolException("7bits: last bytes's extension bit is set");
			}
			else throw new ProtocolException("7bits: out of boundary");
		}
		return v;
	}
	
	/**
	 * 从当前位置读取指定长度的整数。<br/>
	 * 只有1、（2、3、）4、8字节的整数是有意义的，如果不符合，也不检查。
	 * @param length 长度
	 * @return 整数
	 * @throws ProtocolException 越界
	 */
	public int readInt(int length) throws ProtocolException
	{
		if(offset + length <= dataOffset)
		{
			int v = 0;
			for(int i=0; i<length; i++)
				v = (v << 8) + (buffer[offset++] & 0xFF);
			return v;
		}
		else throw new ProtocolException("int: out of boundary");
	}
	
	/**
	 * 从当前位置读取指定长度的长整数。<br/>
	 * 只有1、（2、3、）4、8字节的整数是有意义的，如果不符合，也不检查。
	 * @param length 长度
	 * @return 整数
	 * @throws ProtocolException 越界
	 */
	public long readLong(int length) throws ProtocolException
	{
		if(offset + length <= dataOffset)
		{
			long v = 0;
			for(int i=0; i<length; i++)
				v = (v << 8) + (buffer[offset++] & 0xFF);
			return v;
		}
		else throw new ProtocolException("long: out of boundary");
	}
	
	/**
	 * 跳过指定字节。
	 * @param length 长度
	 * @throws ProtocolException 越界
	 */
	public void skip(int length) throws ProtocolException
	{
		if(offset + length <= dataOffset) offset += length;
		else throw new ProtocolException("skip out of bound: " + length);
	}
}
