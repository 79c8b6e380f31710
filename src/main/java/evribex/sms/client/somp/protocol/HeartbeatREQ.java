/*
 * Heartbeat request. write emits ACTION then SEQUENCE, and MapACK also builds one from incoming
 * data, restoring only the sequence.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.somp.OutputLengthData;

public class HeartbeatREQ
    extends BaseREQ {
  public HeartbeatREQ() {
  }

  public int getAction() {
    return Action.HEARTBEAT_REQ;
  }

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.HEARTBEAT_REQ);
    out.write(Tag.SEQUENCE, this.getSequence());
  }
}
