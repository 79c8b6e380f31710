package evribex.sms.client.somp.protocol;

import evribex.sms.client.somp.OutputLengthData;
import evribex.sms.client.somp.SompProtocolException;

/**
 * Base of every SOMP frame: its action and sequence. Frames that the client sends override write;
 * the others only come in, so this one refuses to encode them.
 */
public abstract class BaseData {

  private long sequence = 0L;

  public long getSequence() {
    return sequence;
  }

  public void setSequence(long value) {
    this.sequence = value;
  }

  public abstract int getAction();

  public void write(OutputLengthData out) throws Exception {
    throw new SompProtocolException("can't write action: " + getAction());
  }
}
