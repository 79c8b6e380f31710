/*
 * Builds the bind request frame: write emits action, sequence, username, timestamp and digest, in
 * that order, through OutputLengthData, so the setters must fill those fields before the frame is
 * written; only the timestamp can be read back.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.somp.OutputLengthData;

public class BindREQ
    extends BaseREQ {
  public BindREQ() {
  }

  public int getAction() {
    return Action.BIND_REQ;
  }

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.BIND_REQ);
    out.write(Tag.SEQUENCE, this.getSequence());
    out.write(Tag.USERNAME, this.username);
    out.write(Tag.TIMESTAMP, this.timestamp);
    out.write(Tag.DIGEST, this.digest);
  }

  private String username = null;
  private long timestamp = 0L;
  private byte[] digest = null;

  public void setUsername(String value) {
    this.username = value;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long value) {
    this.timestamp = value;
  }

  public void setDigest(byte[] value) {
    this.digest = value;
  }
}
