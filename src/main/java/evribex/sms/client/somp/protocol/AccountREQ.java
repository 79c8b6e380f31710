/*
 * An outgoing account query with no fields beyond its sequence.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.AccountReq;
import evribex.sms.client.somp.OutputLengthData;

public class AccountREQ
	extends BaseREQ implements AccountReq{
	public AccountREQ() {
	}

  public int getAction() {
	return Action.ACCOUNT_REQ;
   }

  /**
   * Emits ACTION before SEQUENCE, the same order every write method in this package uses.
   */
  public void write(OutputLengthData out) throws Exception {
	out.write(Tag.ACTION, Action.ACCOUNT_REQ);
	out.write(Tag.SEQUENCE, this.getSequence());
  }

}
