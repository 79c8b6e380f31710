/*
 * Term request. write emits ACTION then SEQUENCE, and MapACK restores only the sequence when one
 * arrives.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.TermReq;
import evribex.sms.client.somp.OutputLengthData;

public class TermREQ
        extends BaseREQ implements TermReq{
  public TermREQ() {
  }

  public int getAction() {
    return Action.TERM_REQ;
  }

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.TERM_REQ);
    out.write(Tag.SEQUENCE, this.getSequence());
  }

}
