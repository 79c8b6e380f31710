/*
 * Message that carries only its action code: write emits a single ACTION tag with no sequence.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.somp.OutputLengthData;

public class Halt
    extends BaseData {
  public int getAction() {
    return Action.HALT;
  }

  public void write(OutputLengthData out) throws Exception {
    out.write(Tag.ACTION, Action.HALT);
  }

  public Halt() {
  }
}
