/*
 * Common parent for request messages; it adds nothing beyond BaseData.
 */
package evribex.sms.client.somp.protocol;

public abstract class BaseREQ extends BaseData {
  public BaseREQ() {
  }

}
