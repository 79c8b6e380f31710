/*
 * Decodes an incoming message made of tag-length-value fields into a map keyed by tag, then turns
 * that map into the concrete message type that its ACTION tag names. Call read first; mapping then
 * dispatches on getAction, and each private mapping overload copies the fields it knows using
 * getInt, getLong, getString and getBytes. Missing tags fall back to 0 or null rather than
 * failing. Tags that no overload asks for are stored but ignored. Besides replies, it also yields
 * requests such as heartbeat, delivery report, MO and term requests.
 */
package evribex.sms.client.somp.protocol;

import java.util.HashMap;

import evribex.sms.client.somp.InputLengthData;
import evribex.sms.client.somp.SompProtocolException;

public class MapACK
    extends BaseACK {

  /**
   * One decoded field: its tag, its declared length and the raw bytes that readBytes returned for
   * that length.
   */
  private class TLV {
    public int tag;
    public int length;
    public byte[] value;
  }

  /**
   * Maps an Integer tag to its TLV. A repeated tag replaces the earlier entry, so the last
   * occurrence wins.
   */
  private HashMap maps = new HashMap();

  public MapACK() {
  }

  /**
   * Reads fields until readTag returns zero or a negative value, which ends the message. Each
   * field is read as tag, then length, then that many bytes, so this order must match the wire
   * layout.
   */
  public void read(InputLengthData in) throws Exception {
    while (true) {
      int t = in.readTag();
      if (t <= 0) {
        break;
      }
      TLV tlv = new TLV();
      tlv.tag = t;
      tlv.length = in.readLength();
      tlv.value = in.readBytes(tlv.length);
      this.maps.put(new Integer(t), tlv);
    }
  }

  /**
   * getAction
   *
   * @return int
   */
  public int getAction() {
    return getInt(Tag.ACTION);
  }

  /**
   * Returns 0 for a missing tag, so an absent field can't be told apart from a real zero.
   * Otherwise it takes the big-endian value from toLong and keeps only its low 32 bits.
   */
  private int getInt(int t) {
    TLV tlv = (TLV) this.maps.get( (new Integer(t)));
    if (tlv == null) {
      return 0;
    }
    return (int) toLong(tlv.value);
  }

  /**
   * Folds the bytes into an unsigned big-endian number: for {0x01, 0x02}, the result goes from 0
   * to 0x01 and then to 0x0102 = 258. The & 0xff keeps negative bytes from sign-extending. With
   * more than eight bytes the highest ones are shifted out, and an empty array gives 0.
   */
  public long toLong(byte[] buffer) {
    long result = 0;
    if (buffer == null) {
      return 0;
    }
    for (int i = 0; i < buffer.length; i++) {
      result = (result << 8) + (buffer[i] & 0xff);
    }
    return result;
  }

  /**
   * Any action code not listed here throws SompProtocolException, including 0 when the ACTION tag
   * is missing.
   */
  public BaseData mapping() throws SompProtocolException {
    switch (this.getAction()) {
      case Action.ACCOUNT_ACK:
        return mapping(new AccountACK());
      case Action.BIND_ACK:
        return mapping(new BindACK());
      case Action.HEARTBEAT_ACK:
        return mapping(new HeartbeatACK());
      case Action.HEARTBEAT_REQ:
        return mapping(new HeartbeatREQ());
      case Action.SMS_DR_REQ:
        return mapping(new SmsDRREQ());
      case Action.SMS_MO_REQ:
        return mapping(new SmsMOREQ());
      case Action.SMS_MT_ACK:
        return mapping(new SmsMTACK());
      case Action.TERM_ACK:
        return mapping(new TermACK());
      case Action.TERM_REQ:
        return mapping(new TermREQ());
      case Action.HALT:
        return mapping(new Halt());
    }
    throw new SompProtocolException("unsupported action: " + this.getAction());

  }

  private BaseACK mapping(BindACK data) {
    data.setSequence(this.getLong(Tag.SEQUENCE));
    data.setResult(this.getInt(Tag.RESULT));
    data.setLodging(this.getString(Tag.LODGING));
    data.setLodgingPort(this.getInt(Tag.LODGING_PORT));
    return data;
  }

  private BaseACK mapping(AccountACK data) {
    data.setSequence(this.getLong(Tag.SEQUENCE));
    data.setResult(this.getInt(Tag.RESULT));
    data.setInformation(this.getString(Tag.ACCOUNT));
    return data;
  }

  private BaseACK mapping(SmsMTACK data) {
    data.setSequence(this.getLong(Tag.SEQUENCE));
    data.setResult(this.getInt(Tag.RESULT));
    data.setMessageID(this.getLong(Tag.MESSAGE_ID));
    data.setWay(this.getString(Tag.WAY));
    return data;
  }

  /**
   * Halt carries no fields, so nothing is copied.
   */
  private Halt mapping(Halt data) {
    return data;
  }

  private BaseACK mapping(HeartbeatACK data) {
    data.setSequence(this.getLong(Tag.SEQUENCE));
    data.setResult(this.getInt(Tag.RESULT));
    return data;
  }

  private BaseREQ mapping(HeartbeatREQ data) {
    data.setSequence(this.getLong(Tag.SEQUENCE));
    return data;
  }

  /**
   * The receipt value comes from the RESULT tag, not from a tag of its own.
   */
  private BaseREQ mapping(SmsDRREQ req) {
    req.setSequence(this.getLong(Tag.SEQUENCE));
    req.setCatalogue(this.getLong(Tag.CATALOGUE));
    req.setMessageID(this.getLong(Tag.MESSAGE_ID));
    req.setReceipt(this.getInt(Tag.RESULT));
    req.setSourceAddr(this.getString(Tag.SOURCE_ADDR));
    req.setStat(this.getString(Tag.STAT));
    req.setWay(this.getString(Tag.WAY));
    return req;
  }

  private BaseREQ mapping(SmsMOREQ req) {
    req.setSequence(this.getLong(Tag.SEQUENCE));
    req.setContent(this.getBytes(Tag.CONTENT));
    req.setDataCoding(this.getInt(Tag.DATA_CODING));
    req.setDestAddr(this.getString(Tag.DEST_ADDR));
    req.setEsmClass(this.getInt(Tag.ESM_CLASS));
    req.setProtocolID(this.getInt(Tag.PROTOCOL_ID));
    req.setShortCode(this.getString(Tag.SHORT_CODE));
    req.setSourceAddr(this.getString(Tag.SOURCE_ADDR));
    req.setModule(this.getString(Tag.MODULE));
    return req;

  }
  
  /**
   * Term messages carry only their sequence.
   */
  private BaseREQ mapping(TermREQ req) {
	req.setSequence(this.getLong(Tag.SEQUENCE));
    return req;
  }
  private BaseACK mapping(TermACK req) {
	req.setSequence(this.getLong(Tag.SEQUENCE));
	    return req;
  }
  /**
   * Like getInt but keeps the full 64-bit value; returns 0 when the tag is missing.
   */
  private long getLong(int t) {
    TLV tlv = (TLV) this.maps.get( (new Integer(t)));
    if (tlv == null) {
      return 0;
    }
    return this.toLong(tlv.value);
  }

  /**
   * Returns null both for a missing tag and for a zero-length value. The bytes are decoded with
   * the platform default charset, so non-ASCII text depends on the JVM setting.
   */
  private String getString(int t) {
    TLV tlv = (TLV) this.maps.get( (new Integer(t)));
    if (tlv == null) {
      return null;
    }
    if (tlv.value == null || tlv.value.length == 0) {
      return null;
    }
    return new String(tlv.value);

  }

  /**
   * Returns the stored array itself rather than a copy, so a caller that changes it also changes
   * the map entry. An empty value comes back as null.
   */
  private byte[] getBytes(int t) {
    TLV tlv = (TLV) this.maps.get( (new Integer(t)));
    if (tlv == null) {
      return null;
    }
    if (tlv.value == null || tlv.value.length == 0) {
      return null;
    }
    return tlv.value;
  }
}
