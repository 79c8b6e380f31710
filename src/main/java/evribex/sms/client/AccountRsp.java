/*
 * Account response whose only content is a text value from getInformation.
 */
package evribex.sms.client;

public interface AccountRsp extends SompRsp {

	String getInformation();

}
