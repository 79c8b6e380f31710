package evribex.sms.client;

/**
 * 
 * SMS平台通信协议（SOMP）的请求。<br />
 * 
 */
public interface SompReq {

}
