/*
 * Null-safe wrapper around a user SmsEventListener. Each callback forwards to the wrapped listener
 * when one is set, and anything it throws is logged at debug level so the calling thread carries
 * on. The listener field is public and is written directly by AbstractClient.setListener without
 * locking. A listener cleared between the null check and the call therefore ends in a caught
 * NullPointerException rather than a thrown one.
 */
package evribex.sms.client.impl;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import evribex.sms.client.AccountReq;
import evribex.sms.client.AccountRsp;
import evribex.sms.client.SmsDRReq;
import evribex.sms.client.SmsDRRsp;
import evribex.sms.client.SmsEventListener;
import evribex.sms.client.SmsMOReq;
import evribex.sms.client.SmsMORsp;
import evribex.sms.client.SmsMTRsp;
import evribex.sms.client.TermReq;
import evribex.sms.client.TermRsp;

/**
 * 
 * 侦听者委托，侦听者抛出的异常只记录日志。<br />
 * 
 */
public class SmsEventDelegate implements SmsEventListener {

    private static final Log LOG = LogFactory.getLog(SmsEventDelegate.class);

    /**
     * Null means every event is dropped without logging.
     */
    public SmsEventListener listener;

    public SmsEventDelegate() {
        super();
    }

    public SmsEventDelegate(SmsEventListener listener) {
        super();
        this.listener = listener;
    }

    public void onAccountRsp(final AccountReq req, final AccountRsp rsp) {
        if (listener != null) {
            // Every forwarding method follows this pattern: one try per call, so one failed
            // callback does not stop later events.
            try {
                listener.onAccountRsp(req, rsp);
            } catch (Throwable thr) {
                LOG.debug(thr);
            }
        }
    }
    
    public void onBinding() {
        if (listener != null) {
            try {
                listener.onBinding();
            } catch (Throwable thr) {
                LOG.debug(thr);
            }
        }
    }
    
    public void onBound(int result) {
        if (listener != null) {
            try {
                listener.onBound(result);
            } catch (Throwable thr) {
                LOG.debug(thr);
            }
        }
    }
    
    @Override
    public void onSmsDR(final SmsDRReq dr, final SmsDRRsp rsp) {
        if (listener != null) {
            try {
                listener.onSmsDR(dr, rsp);
            } catch (Throwable thr) {
                LOG.debug(thr);
            }
        }
    }

    @Override
    public void onSmsMO(final SmsMOReq mo, final SmsMORsp rsp) {
        if (listener != null) {
            try {
                listener.onSmsMO(mo, rsp);
            } catch (Throwable thr) {
                LOG.debug(thr);
            }
        }
    }

    @Override
	public void onSmsMTRsp(final Object attachment, final SmsMTRsp rsp) {
        if (listener != null) {
        	try {
                listener.onSmsMTRsp(attachment, rsp);
        	} catch (Exception ex) {
        		LOG.debug(ex);
            }
		}
    }
    
    @Override
    public void onUnbound(Collection trans) {
        if (listener != null) {
            try {
                listener.onUnbound(trans);
            } catch (Throwable thr) {
                LOG.debug(thr);
            }
        }
    }

	/**
	 * Not part of SmsEventListener and has an empty body, so terminal events passed here go
	 * nowhere.
	 */
	public void onTerm(TermReq req, TermRsp rsp) {
	}
}
