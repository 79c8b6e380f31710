/*
 * Incoming delivery report that MapACK fills field by field. Each field defaults to 0 or null when
 * its tag is absent. The class defines no write method of its own, so it only holds decoded
 * values.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.SmsDRReq;

public class SmsDRREQ
    extends BaseREQ implements SmsDRReq {
  public SmsDRREQ() {
  }

  public int getAction() {
    return Action.SMS_DR_REQ;
  }

  /**
   * Read with getLong, so a missing CATALOGUE tag leaves 0.
   */
  private long catalogue = 0L;

  public long getCatalogue() {
    return catalogue;
  }

  private long messageID = 0L;

  public long getMessageID() {
    return messageID;
  }

  /**
   * Filled from the RESULT tag through getInt, which cuts the value to 32 bits.
   */
  private int receipt = 0;

  public int getReceipt() {
    return receipt;
  }

  private String sourceAddr = null;

  public String getSourceAddr() {
    return sourceAddr;
  }

  /**
   * Null when the STAT tag is absent or has zero length; otherwise it is decoded with the platform
   * default charset.
   */
  private String stat = null;

  public String getStat() {
    return stat;
  }

  public void setCatalogue(long value) {
    this.catalogue = value;
  }

  public void setMessageID(long value) {
    this.messageID = value;
  }

  public void setReceipt(int value) {
    this.receipt = value;
  }

  public void setSourceAddr(String value) {
    this.sourceAddr = value;
  }

  public void setStat(String value) {
    this.stat = value;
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
