/*
 * Contract of an SMS protocol client. Callers first set the server address, port, username,
 * password and a listener, then call bind, then send MT requests either through send, which
 * returns a response, or as raw objects through sendReq, and finally call close. Send, idle,
 * window and heartbeat timings are plain properties. AbstractClient stores them and their
 * defaults, and it rejects or raises some values, so a getter may not return what was set.
 */
package evribex.sms.client;

public interface SmsClient {


    void setPassword(String value);

    String getPassword();

    void setUsername(String value);

    String getUsername();

    void setServerAddress(String value);

    String getServerAddress();

    void setPort(int port);

    int getPort();
    
    /**
     * 设置侦听者。
     * 
     * @param listener
     *            侦听者。
     */
    void setListener(SmsEventListener listener);

    /**
     * 获取侦听者。
     * 
     * @return 侦听者。
     */
    SmsEventListener getListener();
    
    /**
     * Failure is reported as ProtocolException; RecoverableProtocolException is the subtype
     * callers can catch on its own.
     */
    SmsMTRsp send(SmsMTReq req, Object attachment) throws ProtocolException;
    
    void sendReq(Object req) throws Exception;

    /**
     * 连接，并等待完成绑定。
     * 
     * @return 绑定是否已完成。
     */
    boolean bind();

    /**
     * 设置发送超时时间。
     * 
     * @param sendTimeout
     *            超时时间（毫秒）。
     */
    void setSendTimeout(long sendTimeout);

    /**
     * 获取发送超时时间。
     * 
     * @return 超时时间（毫秒）。
     */
    long getSendTimeout();
    
    void setWindowSize(int size);
    
    int getWindowSize();
    
    /**
     * In AbstractClient, values under 2000 ms are ignored.
     */
    void setWindowTimeout(long value);
    
    long getWindowTimeout();

    /**
     * 关闭连接。
     */
    void close();
    
    /**
     * 设定空闲超时时间。
     * 
     * @param timeout
     *            超时时间（毫秒）。
     */
    void setIdleTimeout(long timeout);

    /**
     * 获取空闲超时时间。
     * 
     * @return 超时时间（毫秒）。
     */
    long getIdleTimeout();
    
    /**
     * The class argument picks which request or response type is built; the result must be cast by
     * the caller.
     */
    Object createRsp(Class clazz);
    
    Object createReq(Class clazz);
    
    /**
     * In AbstractClient, values under 10000 ms are ignored.
     */
    void setHeartbeatPeriod(long value);

    long getHeartbeatPeriod();

}
