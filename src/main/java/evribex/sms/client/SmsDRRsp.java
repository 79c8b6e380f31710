package evribex.sms.client;

/**
 * 
 * 短信状态报告相应。<br />
 * 
 */
public interface SmsDRRsp extends SompRsp {

}
