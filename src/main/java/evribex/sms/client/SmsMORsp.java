package evribex.sms.client;

/**
 * 
 * 上行短信请求响应。<br />
 * 
 */
public interface SmsMORsp extends SompRsp {

}
