/*
 * Reply to a term request. write emits ACTION then SEQUENCE, and MapACK restores only the sequence
 * when one arrives.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.TermRsp;
import evribex.sms.client.somp.OutputLengthData;

public class TermACK
        extends BaseACK implements TermRsp {
  public TermACK() {
  }

  public int getAction() {
    return Action.TERM_ACK;
  }

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.TERM_ACK);
    out.write(Tag.SEQUENCE, this.getSequence());
  }


}
