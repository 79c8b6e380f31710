/*
 * Common parent for reply messages; it adds nothing beyond BaseData.
 */
package evribex.sms.client.somp.protocol;

public abstract class BaseACK extends BaseData {
	  public BaseACK() {
	  }

}
