/*
 * Outgoing message submission. The caller sets fields, then write emits ACTION and SEQUENCE
 * followed by each optional tag only when its field is set. "Set" means positive for most numbers,
 * non-zero for the catalogue, and non-null for strings and content. Times are held as seconds
 * counted from the millisecond value that TimeUtil.getMillis2000 returns; they are passed in
 * directly or converted from a Date.
 */
package evribex.sms.client.somp.protocol;

import java.util.Date;

import evribex.sms.client.SmsMTReq;
import evribex.sms.client.impl.TimeUtil;
import evribex.sms.client.somp.OutputLengthData;

public class SmsMTREQ
    extends BaseREQ implements SmsMTReq {
  public SmsMTREQ() {
  }

  /**
   * The order of the tags here is their order on the wire. Fields at their default values are left
   * out, so a receiver sees them as absent, not as zero.
   */
  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.SMS_MT_REQ);
    out.write(Tag.SEQUENCE, this.getSequence());
    if (this.retries > 0) {
      out.write(Tag.RETRY, this.retries);
    }
    // Checked with != 0, so a negative catalogue is still sent, unlike the > 0 tests that follow.
    if (this.catalogue != 0) {
      out.write(Tag.CATALOGUE, this.catalogue);
    }
    if (this.content != null) {
      out.write(Tag.CONTENT, this.content);
    }
    if (this.dataCoding > 0) {
      out.write(Tag.DATA_CODING, this.dataCoding);
    }
    if (this.esmClass > 0) {
      out.write(Tag.ESM_CLASS, this.esmClass);
    }
    if (this.protocolID > 0) {
      out.write(Tag.PROTOCOL_ID, this.protocolID);
    }
    if (this.sourceAddr != null) {
      out.write(Tag.SOURCE_ADDR, this.sourceAddr);
    }
    if (this.module != null) {
      out.write(Tag.MODULE, this.module);
    }
    if (this.destAddr != null) {
      out.write(Tag.DEST_ADDR, this.destAddr);
    }
    if (this.way != null) {
      out.write(Tag.WAY, this.way);
    }
    if (this.registeredDelivery > 0) {
      out.write(Tag.REGISTERED_DELIVERY, this.registeredDelivery);
    }

    if (this.scheduleDate > 0) {
      out.write(Tag.SCHEDULED_TIME, this.scheduleDate);
    }

    // The expiry is sent only when it is later than the schedule. With no schedule (0), any
    // positive expiry passes; for example, a schedule of 100 with an expiry of 100 sends no
    // EXPIRED_TIME.
    if (this.expireDate > 0) {
      if (this.expireDate > this.scheduleDate) {
        out.write(Tag.EXPIRED_TIME, this.expireDate);
      }
    }
  }

  public int getAction() {
    return Action.SMS_MT_REQ;
  }

  /**
   * Sent as RETRY only when it is above 0.
   */
  private int retries = 0;

  /**
   * getRetries
   *
   * @return int
   */
  public int getRetries() {
    return this.retries;
  }

  /**
   * setRetries
   *
   * @param value int
   */
  public void setRetries(int value) {
    this.retries = value;
  }

  private long catalogue = 0L;
  /**
   * Set directly or through setMessage. write sends it whenever it is non-null, even when it is
   * empty.
   */
  private byte[] content = null;
  private int dataCoding = 0;
  private int esmClass = 0;
  private int protocolID = 0;
  private String destAddr;

  public long getCatalogue() {
    return catalogue;
  }

  public byte[] getContent() {
    return content;
  }

  public int getDataCoding() {
    return dataCoding;
  }

  public int getEsmClass() {
    return esmClass;
  }

  public int getProtocolID() {
    return protocolID;
  }

  public void setCatalogue(long value) {
    this.catalogue = value;
  }

  public void setContent(byte[] value) {
    this.content = value;
  }

  public void setDataCoding(int value) {
    this.dataCoding = value;
  }

  public void setEsmClass(int value) {
    this.esmClass = value;
  }

  /**
   * Encodes the text as UTF-16BE and sets data coding 8, so "Hi" becomes the four bytes 00 48 00
   * 69. If that encoding throws, it falls back to the platform default charset with coding 15.
   * Either way it replaces any earlier content and coding. A null text still throws
   * NullPointerException from the second getBytes call.
   */
  public void setMessage(String text) {
    try {
      this.content = text.getBytes("UTF-16BE");
      this.dataCoding = 8;
    }
    catch (Exception ex) {

      this.content = text.getBytes();
      this.dataCoding = 15;

    }

  }

  public void setProtocolID(int value) {
    this.protocolID = value;
  }

  public String getDestAddr() {
    return destAddr;
  }

  private String module = null;

  public String getModule() {
    return module;
  }

  private String sourceAddr = null;

  public String getSourceAddr() {
    return sourceAddr;
  }

  public void setDestAddr(String value) {
    this.destAddr = value;
  }

  public void setModule(String value) {
    this.module = value;
  }

  public void setSourceAddr(String value) {
    this.sourceAddr = value;
  }

  /**
   * Starts at 1, so write sends REGISTERED_DELIVERY 1 unless the caller sets 0 or less.
   */
  private int registeredDelivery = 1;

  /**
   * getRegisteredDelivery
   *
   * @return int
   */
  public int getRegisteredDelivery() {
    return registeredDelivery;
  }

  /**
   * setRegisteredDelivery
   *
   * @param value int
   */
  public void setRegisteredDelivery(int value) {
    this.registeredDelivery = value;
  }

  private String way = null;
  /**
   * Seconds from the TimeUtil.getMillis2000 base. 0 means not set, and write leaves it out.
   */
  private long scheduleDate;
  private long expireDate;
  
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

public long getExpireDate() {
	return expireDate;
}

public long getScheduleDate() {
	return scheduleDate;
}

/**
 * Subtracts the base and divides by 1000, truncating toward zero: a Date 90500 ms after the base
 * gives 90. A Date at or before the base gives 0 or less, which write omits.
 */
public void setExpireDate(Date date) {
	this.expireDate = (date.getTime() - TimeUtil.getMillis2000()) / 1000;
}

/**
 * Takes seconds already counted from the same base, with no conversion.
 */
public void setExpireDate(long expireDate) {
	this.expireDate = expireDate;
}

public void setScheduleDate(Date date) {
	this.scheduleDate = (date.getTime() - TimeUtil.getMillis2000()) / 1000;
}

/**
 * Takes raw seconds from the base, like the long expiry setter.
 */
public void setScheduleDate(long scheduleDate) {
	this.scheduleDate = scheduleDate;
}
  
}
