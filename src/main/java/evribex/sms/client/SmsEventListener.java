/*
 * Callbacks a client raises for MT responses, incoming MO messages, delivery reports, account
 * replies and bind state changes; SmsEventDelegate wraps one and logs whatever it throws.
 */
package evribex.sms.client;

import java.util.Collection;

public interface SmsEventListener {
	void onSmsMTRsp(Object attachment, SmsMTRsp rsp);

	void onSmsMO(SmsMOReq mo, SmsMORsp rsp);

	void onSmsDR(SmsDRReq dr, SmsDRRsp rsp);

	void onAccountRsp(AccountReq req, AccountRsp rsp);

	void onBinding();

	void onBound(int result);

	void onUnbound(Collection trans);

}
