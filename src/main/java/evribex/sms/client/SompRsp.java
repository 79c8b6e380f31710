package evribex.sms.client;

/**
 * 
 * SMS平台通信协议（SOMP）的请求应答。<br />
 * 
 */
public interface SompRsp {

}
