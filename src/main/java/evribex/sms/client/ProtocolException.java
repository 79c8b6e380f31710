/*
 * Checked exception for protocol failures; RecoverableProtocolException and SompProtocolException
 * extend it.
 */
package evribex.sms.client;

/**
 * 
 * 协议异常。<br />
 * 
 */
public class ProtocolException extends Exception {

    /**
     * 占位。
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造方法。
     */
    public ProtocolException() {
        super();
    }

    /**
     * 构造方法。
     * 
     * @param message
     *            相关信息。
     */
    public ProtocolException(String message) {
        super(message);
    }

}
