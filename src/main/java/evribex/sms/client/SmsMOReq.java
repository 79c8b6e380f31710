/*
 * Incoming mobile-originated message handed to the listener: sender and destination numbers, raw
 * content bytes with their data coding, and protocol fields.
 */
package evribex.sms.client;

public interface SmsMOReq extends SompReq {

    /**
     * 获取目的号码，对应MT请求中的源地址。
     * 
     * @return 目的号码。
     */
    public String getDestAddr();

    /**
     * 获取短信内容。
     * 
     * @return 短信内容。
     */
    public byte[] getContent();

    /**
     * 取得Data Coding
     * 
     * @return Data Coding.
     */
    int getDataCoding();

    /**
     * 获取源地址，也就是用户发送短信所使用的手机号码。
     * 
     * @return 源地址。
     */
    public String getSourceAddr();

    /**
     * 获取用户原始短信通道，对应MT请求中的通道号。
     * 
     * @return 通道号。
     */
    public String getShortCode();
    
    /**
     * Protocol ID, ESM class and module match the names of the fields set on SmsMTReq.
     */
    int getProtocolID();
    
    int getEsmClass();
    
    String getModule();

}
