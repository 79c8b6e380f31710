/*
 * Subtype of ProtocolException that adds no state; both constructors only pass their arguments to
 * the parent, so callers can tell it apart by its type alone.
 */
package evribex.sms.client;

/**
 * 
 * 失败后可恢复的协议异常。<br />
 * 
 */
public class RecoverableProtocolException extends ProtocolException {

    /**
     * 占位。
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造方法。
     */
    public RecoverableProtocolException() {
        super();
    }

    /**
     * 构造方法。
     * 
     * @param message
     *            相关信息。
     */
    public RecoverableProtocolException(String message) {
        super(message);
    }

}
