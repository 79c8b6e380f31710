/*
 * Marker type for account requests that adds nothing to SompReq.
 */
package evribex.sms.client;

public interface AccountReq extends SompReq {

}
