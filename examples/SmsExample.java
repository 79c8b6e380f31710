/*
 * A caller of the library: binds to a SOMP server, sends one message synchronously and one
 * asynchronously, asks for the account, prints what the server sends for 20 seconds, and closes.
 *
 *   java -cp "target/classes:target/dependency/*" examples/SmsExample.java HOST PORT USERNAME PASSWORD DEST TEXT
 */
import java.util.Collection;

import evribex.sms.client.AccountReq;
import evribex.sms.client.AccountRsp;
import evribex.sms.client.Protocol;
import evribex.sms.client.ProtocolFactory;
import evribex.sms.client.SmsClient;
import evribex.sms.client.SmsDRReq;
import evribex.sms.client.SmsDRRsp;
import evribex.sms.client.SmsEventListener;
import evribex.sms.client.SmsMOReq;
import evribex.sms.client.SmsMORsp;
import evribex.sms.client.SmsMTReq;
import evribex.sms.client.SmsMTRsp;

/**
 * Takes six arguments in order: host, port, username, password, destination and text; a missing
 * one ends main with an ArrayIndexOutOfBoundsException.
 */
public class SmsExample {

    public static void main(String[] args) throws Exception {
        // Each getClient call builds a new client, so all settings go on this one before bind.
        SmsClient client = ProtocolFactory.getFactory().getClient(Protocol.SOMP);
        client.setServerAddress(args[0]);
        client.setPort(Integer.parseInt(args[1]));
        client.setUsername(args[2]);
        client.setPassword(args[3]);
        client.setListener(new SmsEventListener() {
            public void onSmsMTRsp(Object attachment, SmsMTRsp rsp) {
                // attachment is whatever was passed as the second argument of send, here "message
                // 2".
                System.out.println("MT reply for " + attachment + ": message " + rsp.getMessageID() + ", result " + rsp.getResult());
            }

            public void onSmsMO(SmsMOReq mo, SmsMORsp rsp) {
                System.out.println("MO from " + mo.getSourceAddr() + " to " + mo.getDestAddr() + ": " + new String(mo.getContent()));
            }

            public void onSmsDR(SmsDRReq dr, SmsDRRsp rsp) {
                System.out.println("report for message " + dr.getMessageID() + ": " + dr.getStat());
            }

            public void onAccountRsp(AccountReq req, AccountRsp rsp) {
                System.out.println("account: " + rsp.getInformation());
            }

            public void onBinding() {
                System.out.println("binding...");
            }

            public void onBound(int result) {
                System.out.println("bind result " + result);
            }

            // unanswered holds the requests sent but not answered when the link ended.
            public void onUnbound(Collection unanswered) {
                System.out.println("unbound, " + unanswered.size() + " unanswered");
            }
        });
        // A refused bind gives false, so nothing is sent.
        if (!client.bind()) {
            System.out.println("bind failed");
            return;
        }
        // createReq returns a request of the class asked for, typed as Object, hence the cast.
        SmsMTReq req = (SmsMTReq) client.createReq(SmsMTReq.class);
        req.setDestAddr(args[4]);
        req.setMessage(args[5]);
        // With a timeout above 0, send waits for the reply and returns it, or null, printed as "no
        // reply".
        client.setSendTimeout(5000);
        SmsMTRsp rsp = client.send(req, "message 1");
        System.out.println("sent synchronously: " + (rsp == null ? "no reply" : "message " + rsp.getMessageID() + ", result " + rsp.getResult()));

        req = (SmsMTReq) client.createReq(SmsMTReq.class);
        req.setDestAddr(args[4]);
        req.setMessage(args[5]);
        // A timeout of 0 makes send return at once; the reply goes to onSmsMTRsp instead.
        client.setSendTimeout(0);
        client.send(req, "message 2");
        client.sendReq(client.createReq(AccountReq.class));

        System.out.println("waiting 20 s: type \"mo " + args[4] + " 1065 hello\" into the server to send an MO");
        // The sleep keeps the process alive while replies, reports and MO messages come in on the
        // client's own threads.
        Thread.sleep(20 * 1000);
        client.close();
    }
}
