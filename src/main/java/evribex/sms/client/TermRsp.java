package evribex.sms.client;

/**
 * 
 * 终端请求应答。<br />
 * 
 */
public interface TermRsp {

}
