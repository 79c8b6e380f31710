/*
 * Numeric action codes that identify each message type on the wire; MapACK.mapping switches on
 * them.
 */
package evribex.sms.client.somp.protocol;

public class Action {

  public static final int BIND_REQ = 1;
  /**
   * Each ACK code is its REQ code plus 128. For example, BIND_REQ 1 pairs with BIND_ACK 129 and
   * TERM_REQ 14 with TERM_ACK 142. HALT has no request code listed here.
   */
  public static final int BIND_ACK = 129;

  public static final int HEARTBEAT_REQ = 2;
  public static final int HEARTBEAT_ACK = 130;

  public static final int SMS_MT_REQ = 4;
  public static final int SMS_MT_ACK = 132;

  public static final int SMS_DR_REQ = 8;
  public static final int SMS_DR_ACK = 136;

  public static final int SMS_MO_REQ = 5;
  public static final int SMS_MO_ACK = 133;
  public static final int ACCOUNT_REQ = 7;
  public static final int ACCOUNT_ACK = 135;
  public static final int TERM_REQ = 14;
  public static final int TERM_ACK = 142;
  public static final int HALT = 238;
}
