/*
 * Signals errors in the SOMP exchange; the client throws it when no bind acknowledgement arrives
 * within its wait limit.
 */
package evribex.sms.client.somp;

import evribex.sms.client.ProtocolException;

/**
 * SOMP协议异常，一般指通讯协议错误。
 */
public class SompProtocolException extends ProtocolException
{
	private static final long serialVersionUID = 1L;
	
	public SompProtocolException(){}
	
	/**
	 * 构造器。
	 * @param message 明细信息
	 */
	public SompProtocolException(String message)
	{
		super(message);
	}
}
