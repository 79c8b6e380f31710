/*
 * Reply to a sent MT request, with a message ID, a result code and a way string.
 */
package evribex.sms.client;

public interface SmsMTRsp extends SompRsp {

	long getMessageID();

	int getResult();

	String getWay();

}
