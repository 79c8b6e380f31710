/*
 * Reply to a bind request. MapACK decodes the sequence, the result, a lodging text and a lodging
 * port into it, using 0 or null for any missing tag.
 */
package evribex.sms.client.somp.protocol;

public class BindACK
    extends BaseACK {
  public static final int ERROR_REDIRECT = 2;

  public int getAction() {
    return Action.BIND_ACK;
  }

  private int result = 0;

  /**
   * getResult
   *
   * @return int
   */
  public int getResult() {
    return result;
  }

  public void setResult(int value) {
    this.result = value;
  }

  /**
   * Null when the LODGING tag is missing or has zero length, because MapACK.getString returns null
   * in both cases.
   */
  private String lodging = null;

  /**
   * getLodging
   *
   * @return String
   */
  public String getLodging() {
    return this.lodging;
  }

  /**
   * setLodging
   *
   * @param value String
   */
  public void setLodging(String value) {
    this.lodging = value;
  }

  /**
   * Decoded from LODGING_PORT through getInt, so a missing tag reads as port 0.
   */
  private int lodgingPort = 0;

  /**
   * getLodgingPort
   *
   * @return int
   */
  public int getLodgingPort() {
    return lodgingPort;
  }

  /**
   * setLodgingPort
   *
   * @param value int
   */
  public void setLodgingPort(int value) {
    this.lodgingPort = value;
  }
}
