/*
 * Drives an SmsClient from ProtocolFactory against a SompServer started on a free loopback port
 * for each test, checking what reaches the listener and what the server prints. A dynamic-proxy
 * listener turns every callback into an array put on a queue, which next() drains by event name.
 * serverSaw polls the server's printed lines for a prefix. Each test starts with a fresh server
 * and a fresh, unbound client whose password matches the server's, and stop closes both.
 */
package evribex.sms.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import evribex.sms.client.somp.SompClient;
import stubs.SompServer;

/** Each job of the library, run as a caller runs it, against the SOMP stand-in server. */
public class SompClientTest {

    /**
     * Filled from the client's own threads and read by the test thread, so a blocking queue
     * carries the handoff; each entry is {method name, arguments...}.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private SompServer server;
    private int port;
    private SmsClient client;

    @Before
    public void start() throws Exception {
        // With a null lodging the server answers binds itself, accepting only user "demo" with
        // password "secret".
        server = new SompServer("demo", "secret", null);
        // Port 0 lets the system pick a free port, so tests never clash on a fixed one.
        port = server.start(0);
        client = connect("secret");
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.stop();
    }

    private SmsClient connect(String password) {
        SmsClient c = ProtocolFactory.getFactory().getClient(Protocol.SOMP);
        c.setServerAddress("127.0.0.1");
        c.setPort(port);
        c.setUsername("demo");
        c.setPassword(password);
        // Records each event as {name, arguments...}.
        c.setListener((SmsEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SmsEventListener.class}, (proxy, method, args) -> {
                    // For a method without parameters, such as onBinding, args is null and the
                    // event is just the name; onBound(0) becomes {"onBound", 0}.
                    ArrayList<Object> event = new ArrayList<>(Arrays.asList(method.getName()));
                    if (args != null) {
                        event.addAll(Arrays.asList(args));
                    }
                    events.add(event.toArray());
                    // Every listener method is void, so the proxy's return value is never used.
                    return null;
                }));
        return c;
    }

    /** The next event of that name, skipping others. */
    private Object[] next(String name) throws InterruptedException {
        // Events of other names are taken off the queue and lost, so a test must ask for events in
        // the order it expects them.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Object[] event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null && event[0].equals(name)) {
                return event;
            }
        }
        throw new AssertionError("no " + name);
    }

    private void serverSaw(String start) throws InterruptedException {
        // 150 tries of 100 ms give about 15 s, the same limit as next; the lock is held because
        // streaming a synchronized list needs the caller to hold it.
        for (int i = 0; i < 150; i++) {
            synchronized (server.lines) {
                if (server.lines.stream().anyMatch(line -> line.startsWith(start))) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("server saw no " + start);
    }

    private SmsMTReq message(String text) {
        SmsMTReq req = (SmsMTReq) client.createReq(SmsMTReq.class);
        req.setDestAddr("13800000001");
        req.setMessage(text);
        return req;
    }

    /** Waits until the receive thread that has ended the link is gone. */
    private void unbound() throws InterruptedException {
        next("onUnbound");
        client.close();
    }

    @Test
    public void factoryGivesSompClientsByNameInAnyCase() {
        ProtocolFactory factory = ProtocolFactory.getFactory();
        // Names are matched in any case, each call builds a new client, and an unknown name throws
        // IllegalArgumentException.
        assertTrue(factory.getClient("somp") instanceof SompClient);
        assertNotSame(factory.getClient("SOMP"), factory.getClient("SOMP"));
        assertThrows(IllegalArgumentException.class, () -> factory.getClient("CMPP"));
    }

    @Test
    public void settingsKeepTheirRulesAndMissingOnesFailAtOnce() {
        SmsClient c = ProtocolFactory.getFactory().getClient(Protocol.SOMP);
        // The test expects a default port of 8088, unset address, username and password to throw
        // when read, and port 0 to be refused when read rather than when set; 250, 1500 and 5000
        // are raised to 1000, 3000 and 45000.
        assertEquals(8088, c.getPort());
        assertThrows(RuntimeException.class, c::getServerAddress);
        assertThrows(RuntimeException.class, c::getUsername);
        assertThrows(RuntimeException.class, c::getPassword);
        c.setPort(0);
        assertThrows(RuntimeException.class, c::getPort);
        c.setSendTimeout(250);
        assertEquals(1000, c.getSendTimeout());
        c.setWindowTimeout(1500);
        assertEquals(3000, c.getWindowTimeout());
        c.setHeartbeatPeriod(5000);
        assertEquals(45000, c.getHeartbeatPeriod());
    }

    @Test
    public void bindNeedsTheRightDigest() throws Exception {
        // The server gives result 0 only when the username matches and the digest equals MD5 over
        // username plus password, then the 8-byte timestamp; the "wrong" password gets result 1
        // and bind returns false.
        assertTrue(client.bind());
        next("onBinding");
        assertEquals(0, next("onBound")[1]);

        SmsClient wrong = connect("wrong");
        assertFalse(wrong.bind());
        assertEquals(1, next("onBound")[1]);
    }

    @Test
    public void bindResultTwoMovesToTheLodging() throws Exception {
        // front answers every bind with result 2 and the main server's address; the client is
        // expected to bind again there, giving onBound 2, then 0, and taking the main port as its
        // own.
        SompServer front = new SompServer("demo", "secret", "127.0.0.1:" + port);
        client.setPort(front.start(0));
        try {
            assertTrue(client.bind());
            assertEquals(2, next("onBound")[1]);
            assertEquals(0, next("onBound")[1]);
            assertEquals(port, client.getPort());
        } finally {
            // In finally, so front's socket is closed even when an assertion fails.
            front.stop();
        }
    }

    @Test
    public void synchronousSendBindsFirstAndReturnsTheReply() throws Exception {
        // A timeout above 0 makes send wait for the reply; the client is not bound yet, so send is
        // expected to bind first.
        client.setSendTimeout(5000);
        SmsMTReq req = message("hello");
        req.setRegisteredDelivery(0);
        req.setWay("W7");
        long start = System.currentTimeMillis();
        SmsMTRsp rsp = client.send(req, null);
        // Under 2 s of a 5 s timeout shows the reply, not the timeout, ended the wait.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The server numbers messages from 1 by incrementing its counter per SMS_MT_REQ, and
        // echoes the WAY field back in the ack.
        assertEquals(1, rsp.getMessageID());
        assertEquals(0, rsp.getResult());
        assertEquals("W7", rsp.getWay());
        // The server prints an absent SOURCE_ADDR as null.
        serverSaw("message 1 from null to 13800000001: hello");

        SmsMTReq noContent = message("x");
        noContent.setContent(null);
        // A missing content, a missing destination and a retry count of 4 are each expected to be
        // refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> client.send(noContent, null));
        SmsMTReq noDest = message("x");
        noDest.setDestAddr(null);
        assertThrows(IllegalArgumentException.class, () -> client.send(noDest, null));
        SmsMTReq retried = message("x");
        retried.setRetries(4);
        assertThrows(IllegalArgumentException.class, () -> client.send(retried, null));
    }

    @Test
    public void asynchronousSendHandsTheReplyToTheListener() throws Exception {
        // A timeout of 0 makes send return at once; the reply arrives in onSmsMTRsp with the
        // attachment as its first argument.
        client.setSendTimeout(0);
        assertTrue(client.bind());
        SmsMTReq req = message("hello");
        req.setRegisteredDelivery(0);
        client.send(req, "my attachment");
        Object[] event = next("onSmsMTRsp");
        assertEquals("my attachment", event[1]);
        assertEquals(1, ((SmsMTRsp) event[2]).getMessageID());

        // A second ack for that message (sequence 1, after the bind's 0) leaves the link up.
        server.command("ack 1");
        // This reply must carry "second", so the extra ack was not taken for this send and did not
        // end the link.
        client.send(message("again"), "second");
        assertEquals("second", next("onSmsMTRsp")[1]);
    }

    @Test
    public void deliveryReportsArriveWhileSynchronousSendsWait() throws Exception {
        client.setSendTimeout(5000);
        // Registered delivery is left at its default here; the server only sends a report when
        // that field is 1, so the reports checked below depend on it.
        for (int i = 1; i <= 3; i++) {
            SmsMTReq req = message("hello " + i);
            req.setCatalogue(40 + i);
            req.setWay("W" + i);
            long start = System.currentTimeMillis();
            SmsMTRsp rsp = client.send(req, null);
            // Each report follows its ack on the same link, yet each synchronous send must still
            // return well inside the timeout.
            assertTrue(System.currentTimeMillis() - start < 2000);
            assertEquals(i, rsp.getMessageID());
        }
        for (int i = 1; i <= 3; i++) {
            // Reports come in send order; the server copies catalogue and way from the request,
            // sends the original destination as source and puts 1 in RESULT, read back as the
            // receipt.
            SmsDRReq dr = (SmsDRReq) next("onSmsDR")[1];
            assertEquals(i, dr.getMessageID());
            assertEquals(40 + i, dr.getCatalogue());
            assertEquals(1, dr.getReceipt());
            assertEquals("DELIVRD", dr.getStat());
            assertEquals("13800000001", dr.getSourceAddr());
            assertEquals("W" + i, dr.getWay());
        }
        serverSaw("recv SMS_DR_ACK");
    }

    @Test
    public void requestsAreBuiltByType() throws Exception {
        SmsMTReq req = (SmsMTReq) client.createReq(SmsMTReq.class);
        // Text that is not plain ASCII is expected to be stored as UTF-16BE bytes with data coding
        // 8.
        req.setMessage("你好");
        assertArrayEquals("你好".getBytes(StandardCharsets.UTF_16BE), req.getContent());
        assertEquals(8, req.getDataCoding());
        Calendar date = Calendar.getInstance();
        // clear zeroes every field, milliseconds included; the schedule date is expected in
        // seconds from midnight of the day set: 0:01:40 gives 60 + 40 = 100, and midnight one day
        // later gives 86400.
        date.clear();
        date.set(2000, Calendar.JANUARY, 1, 0, 1, 40);
        req.setScheduleDate(date.getTime());
        assertEquals(100, req.getScheduleDate());
        date.set(2000, Calendar.JANUARY, 2, 0, 0, 0);
        req.setExpireDate(date.getTime());
        assertEquals(86400, req.getExpireDate());

        assertTrue(client.createReq(AccountReq.class) instanceof AccountReq);
        // createReq refuses a class that is not a request, and createRsp refuses SmsMTRsp.
        assertThrows(IllegalArgumentException.class, () -> client.createReq(String.class));
        assertThrows(IllegalArgumentException.class, () -> client.createRsp(SmsMTRsp.class));
    }

    @Test
    public void accountReplyReachesTheListener() throws Exception {
        // Before bind, sendReq is expected to fail with the message "not bound"; once bound, an
        // argument that is not a request gives ProtocolException.
        Exception notBound = assertThrows(Exception.class, () -> client.sendReq(client.createReq(AccountReq.class)));
        assertEquals("not bound", notBound.getMessage());
        assertTrue(client.bind());
        assertThrows(ProtocolException.class, () -> client.sendReq("account"));
        client.sendReq(client.createReq(AccountReq.class));
        AccountRsp rsp = (AccountRsp) next("onAccountRsp")[2];
        // The server builds this text from its message counter, still 0 as this test sends no
        // message.
        assertEquals("account demo: 0 messages taken", rsp.getInformation());
    }

    @Test
    public void moMessageReachesTheListenerAndIsAcknowledged() throws Exception {
        assertTrue(client.bind());
        // The split limit of 4 keeps "hello there" whole; the server puts "1065" in both DEST_ADDR
        // and SHORT_CODE and sends the frame to every bound link.
        server.command("mo 13900000000 1065 hello there");
        SmsMOReq mo = (SmsMOReq) next("onSmsMO")[1];
        assertEquals("13900000000", mo.getSourceAddr());
        assertEquals("1065", mo.getDestAddr());
        assertEquals("1065", mo.getShortCode());
        assertEquals("hello there", new String(mo.getContent()));
        serverSaw("recv SMS_MO_ACK");
    }

    @Test
    public void heartbeatsAreAnsweredAndSentAfterThePeriod() throws Exception {
        // The server's "hb" must be answered with HEARTBEAT_ACK, and the client's own
        // HEARTBEAT_REQ must come within serverSaw's 15 s, longer than this 10 s period.
        client.setHeartbeatPeriod(10000);
        assertTrue(client.bind());
        server.command("hb");
        serverSaw("recv HEARTBEAT_ACK");
        serverSaw("recv HEARTBEAT_REQ");
    }

    @Test
    public void linkIsDroppedPastTheIdleTimeout() throws Exception {
        // The server sends nothing unprompted here, so the client is expected to drop the link
        // after no less than 3000 ms.
        client.setIdleTimeout(3000);
        assertTrue(client.bind());
        long start = System.currentTimeMillis();
        next("onUnbound");
        assertTrue(System.currentTimeMillis() - start >= 3000);
        serverSaw("link closed");
    }

    @Test
    public void platformEndsTheLinkWithTermOrHalt() throws Exception {
        assertTrue(client.bind());
        // "term" sends TERM_REQ, which the client must acknowledge; "halt" sends a HALT frame with
        // no sequence; after each the link ends and a new bind must succeed.
        server.command("term");
        serverSaw("recv TERM_ACK");
        unbound();
        assertTrue(client.bind());
        server.command("halt");
        unbound();
        assertTrue(client.bind());
    }

    @Test
    public void closeEndsTheLinkAndAllowsAnotherBind() throws Exception {
        assertTrue(client.bind());
        // close itself is expected to raise onUnbound and leave the client able to bind again,
        // onBinding showing the new bind started.
        client.close();
        next("onUnbound");
        serverSaw("link closed");
        assertTrue(client.bind());
        next("onBinding");
    }

    @Test
    public void failedSendTearsTheLinkDownAndHandsTheRequestBack() throws Exception {
        assertTrue(client.bind());
        SmsMTReq req = message("x");
        // The test expects 30 × 1024 = 30720 bytes of content to fail the send: send returns null,
        // onUnbound hands back exactly this request with its retry count raised to 1, and the
        // server sees the link close.
        req.setContent(new byte[30 * 1024]);
        assertNull(client.send(req, null));
        Collection unanswered = (Collection) next("onUnbound")[1];
        assertEquals(Arrays.asList(req), new ArrayList(unanswered));
        assertEquals(1, req.getRetries());
        serverSaw("link closed");
    }
}
