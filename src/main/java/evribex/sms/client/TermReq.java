package evribex.sms.client;

/**
 * 
 * 终端请求。<br />
 * 
 */
public interface TermReq {

}
