/*
 * One shared factory, created when the class loads as a ProtocolFactoryImpl, turns a protocol name
 * into a new client.
 */
package evribex.sms.client;

import evribex.sms.client.impl.ProtocolFactoryImpl;

public abstract class ProtocolFactory {

    private static ProtocolFactory factory = new ProtocolFactoryImpl();

    public static ProtocolFactory getFactory() {
        return factory;
    }

    public abstract SmsClient getClient(String protocol);

}
