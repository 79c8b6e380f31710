package evribex.sms.client;

/**
 * 
 * 短信状态报告请求。<br />
 * 
 */
public interface SmsDRReq extends SompReq {

    /**
     * 获取请求号，对应短信发送请求的序号。
     * 该序号可以用于确定是哪一条短信的状态报告。
     * 
     * @return 请求号。
     */
    long getMessageID();

    /**
     * 获取目录编号，对应短信发送请求的目录编号。
     * 该序号可以用于确定是哪一条短信的状态报告。
     * 
     * @return 目录编号。
     */
    long getCatalogue();

    /**
     * 获取回执，对应短信发送请求的是否需要回执。
     * 
     * @return 是否需要回执，1表示需要，0表示不需要。
     */
    int getReceipt();

    /**
     * 获取错误状态代码。
     * 
     * @return 错误状态代码。
     */
    String getStat();

    /**
     * 获取源地址。
     * 
     * @return 源地址。
     */
    String getSourceAddr();

    /**
     * 获取该短信的通道号。
     * 
     * @return 通道号。
     */
    String getWay();

}
