/*
 * Reply sent back after a delivery report; write emits ACTION, SEQUENCE and usually RESULT.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.SmsDRRsp;
import evribex.sms.client.somp.OutputLengthData;

public class SmsDRACK
    extends BaseACK implements SmsDRRsp {
  public SmsDRACK() {
  }

  public int getAction() {
    return Action.SMS_DR_ACK;
  }

  /**
   * Starts at 0, so write includes RESULT 0 unless the value is negative.
   */
  private int result = 0;

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.SMS_DR_ACK);
    out.write(Tag.SEQUENCE, this.getSequence());
    if (result >= 0) {
      out.write(Tag.RESULT, this.result);
    }

  }
}
