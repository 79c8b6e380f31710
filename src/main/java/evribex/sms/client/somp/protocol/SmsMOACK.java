/*
 * Reply to an incoming MO message. The caller sets its result before calling write.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.SmsMORsp;
import evribex.sms.client.somp.OutputLengthData;

public class SmsMOACK
    extends BaseACK implements SmsMORsp {
  public SmsMOACK() {
  }

  public int getAction() {
    return Action.SMS_MO_ACK;
  }

  /**
   * -1 means no result, because write leaves out RESULT for negatives. The caller must set 0 or
   * higher to send one; for example, setResult(0) adds RESULT 0.
   */
  private int result = -1;

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.SMS_MO_ACK);
    out.write(Tag.SEQUENCE, this.getSequence());
    if (this.result >= 0) {
      out.write(Tag.RESULT, this.result);
    }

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
