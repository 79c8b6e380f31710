/*
 * Mutable outgoing message that is filled in before it is passed to SmsClient.send. It holds
 * addressing, raw content with its data coding, protocol ID and ESM class, the delivery-report
 * flag, a retry count, and schedule and expiry times.
 */
package evribex.sms.client;

import java.util.Date;

public interface SmsMTReq extends SompReq {
	public long getCatalogue();

	public void setCatalogue(long value);

	public int getDataCoding();

	public void setDataCoding(int value);

	public int getProtocolID();

	public void setProtocolID(int value);

	public int getEsmClass();

	public void setEsmClass(int value);
	
	public byte[] getContent();

	public void setContent(byte[] value);
	
	public int getRegisteredDelivery();

	public void setRegisteredDelivery(int value);
	
	/**
	 * Takes text while setContent takes bytes; how the text becomes bytes is left to the
	 * implementation.
	 */
	public void setMessage(String msg);

	public int getRetries();

	public void setRetries(int value);

	public String getDestAddr();

	public void setDestAddr(String value);

	public String getSourceAddr();

	public void setSourceAddr(String value);

	public String getModule();

	public void setModule(String value);
	
	public String getWay();

	public void setWay(String value);

	/**
	 * Expiry and schedule each have both a long setter and a Date setter, but only a long getter.
	 */
	public long getExpireDate();

	public void setExpireDate(long value);
	public void setExpireDate(Date value);

	public long getScheduleDate();

	public void setScheduleDate(long value);
	public void setScheduleDate(Date value);
}
