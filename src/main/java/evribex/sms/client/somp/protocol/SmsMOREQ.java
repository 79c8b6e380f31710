/*
 * Incoming mobile-originated message that MapACK fills from the sequence, content, coding,
 * address, short code and module tags. It only stores the decoded values and has no write method
 * of its own.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.SmsMOReq;

public class SmsMOREQ
    extends BaseREQ implements SmsMOReq {

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public SmsMOREQ() {
  }

  /**
   * Stores the array reference as given, without copying it.
   */
  public void setContent(byte[] content) {
    this.content = content;
  }

  public void setDataCoding(int dataCoding) {
    this.dataCoding = dataCoding;
  }

  public void setDestAddr(String destAddr) {
    this.destAddr = destAddr;
  }

  public void setEsmClass(int esmClass) {
    this.esmClass = esmClass;
  }

  public void setProtocolID(int protocolID) {
    this.protocolID = protocolID;
  }

  public void setShortCode(String shortCode) {
    this.shortCode = shortCode;
  }

  public void setSourceAddr(String sourceAddr) {
    this.sourceAddr = sourceAddr;
  }

  public int getAction() {
    return Action.SMS_MO_REQ;
  }

  private String module = null;
  /**
   * Null when the CONTENT tag is absent or empty. Otherwise it is the same array that MapACK
   * holds, not a copy.
   */
  private byte[] content = null;
  /**
   * Stays 0 when DATA_CODING is missing, which looks the same as a real 0.
   */
  private int dataCoding = 0;
  private String destAddr = null;
  private int esmClass = 0;
  private int protocolID = 0;
  private String shortCode = null;
  private String sourceAddr = null;

  public byte[] getContent() {
    return content;
  }

  public int getDataCoding() {
    return dataCoding;
  }

  public String getDestAddr() {
    return destAddr;
  }

  public int getEsmClass() {
    return esmClass;
  }

  public int getProtocolID() {
    return protocolID;
  }

  public String getShortCode() {
    return shortCode;
  }

  public String getSourceAddr() {
    return sourceAddr;
  }
}
