/*
 * Numeric codes that name each field in the tag-length-value layout. MapACK looks fields up by
 * these codes, and the write methods emit them.
 */
package evribex.sms.client.somp.protocol;

public class Tag {

  public static final int ACTION = 0x14;
  public static final int SEQUENCE = 0x15;
  public static final int USERNAME = 0x16;
  /**
   * Written in decimal; 23 is 0x17, which sits between USERNAME and the LODGING pair.
   */
  public static final int RESULT = 23;

  public static final int CATALOGUE = 0x1E;

  public static final int DIGEST = 0x1F;
  public static final int VERSION = 0x20;
  public static final int TIMESTAMP = 0x21;

  public static final int MESSAGE_ID = 0x28;
  public static final int DEST_ADDR = 0x29;
  public static final int SOURCE_ADDR = 0x2A;
  public static final int REGISTERED_DELIVERY = 0x2B;
  public static final int PRIORITY = 0x2C;
  public static final int DATA_CODING = 0x2D;
  public static final int PROTOCOL_ID = 0x2E;
  public static final int ESM_CLASS = 0x2F;
  public static final int CONTENT = 0x30;
  public static final int EXPIRED_TIME = 0x31;
  public static final int SCHEDULED_TIME = 0x32;
  public static final int RETRY = 0x33;
  public static final int LINK_ID = 0x34;
  public static final int MODULE = 0x35;
  public static final int WAY = 0x36;
  public static final int SHORT_CODE = 0x37;
  public static final int ACCOUNT = 0x3c;

//-----------------Delivery  DELIVER_SM

  public static final int STAT = 0x50;
  /**
   * This 0x50 block holds delivery report fields; of these, MapACK reads only STAT.
   */
  public static final int SUBMIT_TIME = 0x51;
  public static final int DONE_TIME = 0x52;
  public static final int SUBCODE = 0x53;
//-----------------
  public Tag() {

  }

  /**
   * These two take 0x18 and 0x19, directly after RESULT, even though they are declared last.
   */
  public static final int LODGING = 0x18;
  public static final int LODGING_PORT = 0x19;
}
