/*
 * Holds the protocol name that ProtocolFactoryImpl matches, ignoring case.
 */
package evribex.sms.client;

public final class Protocol {

    public final static String SOMP = "SOMP";

}
