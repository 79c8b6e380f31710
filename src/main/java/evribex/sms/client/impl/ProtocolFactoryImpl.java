/*
 * SOMP is the only known protocol; any other name gets an IllegalArgumentException carrying that
 * name.
 */
package evribex.sms.client.impl;

import evribex.sms.client.Protocol;
import evribex.sms.client.ProtocolFactory;
import evribex.sms.client.SmsClient;
import evribex.sms.client.somp.SompClient;

public class ProtocolFactoryImpl extends ProtocolFactory {

	@Override
	public SmsClient getClient(String protocol) {
		// Case is ignored, so "somp" also matches; a null name makes compareToIgnoreCase throw
		// NullPointerException.
		if (Protocol.SOMP.compareToIgnoreCase(protocol) == 0) {
			// A new client is built on every call; none are cached.
			return new SompClient();
		}
		throw new IllegalArgumentException(protocol);
	}

}
