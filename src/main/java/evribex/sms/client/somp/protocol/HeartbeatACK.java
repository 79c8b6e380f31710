/*
 * Heartbeat reply. MapACK can decode it, and it can also be written back out with an optional
 * result.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.somp.OutputLengthData;

public class HeartbeatACK
    extends BaseACK {

  public int getAction() {
    return Action.HEARTBEAT_ACK;
  }

  /**
   * -1 means no result, because write skips RESULT for any negative value. A decoded instance gets
   * 0 from MapACK instead, so writing it back would include RESULT 0.
   */
  private int result = -1;

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.HEARTBEAT_ACK);
    out.write(Tag.SEQUENCE, this.getSequence());
    if (this.result >= 0) {
      out.write(Tag.RESULT, this.result);
    }
  }

  public HeartbeatACK() {
  }

  /**
   * getResult
   *
   * @return int
   */
  public int getResult() {
    return result;
  }

  /**
   * setResult
   *
   * @param value int
   */
  public void setResult(int value) {
    this.result = value;
  }
}
