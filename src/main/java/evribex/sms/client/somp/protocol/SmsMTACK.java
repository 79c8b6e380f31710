/*
 * Server reply to a sent message. MapACK fills the sequence, result, message ID and way, and each
 * one is 0 or null when its tag is missing.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.SmsMTRsp;

public class SmsMTACK
        extends BaseACK implements SmsMTRsp {
  public SmsMTACK()
  {
  }

  public int getAction()
  {
    return Action.SMS_MT_ACK;
  }

  /**
   * Decoded by getLong, so all 64 bits are kept, unlike the result, which is cut to 32 bits.
   */
  private long messageID = 0L;
  public long getMessageID()
  {
    return messageID;
  }


  private int result = 0;
  public int getResult()
  {
    return result;
  }
  public void setMessageID(long value)
  {
    this.messageID = value;
    
  }
  public void setResult(int value)
  {
    this.result = value;
  }
  
  private String way = null;
  
  /**
   * getWay
   *
   * @return String
   */
  public String getWay() {
	return way;
  }

  /**
   * setWay
   *
   * @param value String
   */
  public void setWay(String value) {
	this.way = value;
  }
}
