/*
 * Stand-in for the SMS platform's SOMP server, which can't be had here: a small working server on
 * loopback for the README example and the tests, with frame and field code of its own.
 *
 *   java stubs/SompServer.java PORT USERNAME PASSWORD [--lodging HOST:PORT]
 *
 * With --lodging it answers every bind with result 2 and that address. Lines typed on its standard
 * input go to every bound client: "mo SOURCE DEST TEXT...", "hb", "term", "halt" or "ack SEQUENCE"
 * (an SMS_MT_ACK for that sequence, as a platform that answers twice sends).
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SompServer {

    // Action and tag numbers, as the protocol gives them.
    static final int BIND_REQ = 1, BIND_ACK = 129, HEARTBEAT_REQ = 2, HEARTBEAT_ACK = 130,
            SMS_MT_REQ = 4, SMS_MT_ACK = 132, SMS_MO_REQ = 5, SMS_MO_ACK = 133, ACCOUNT_REQ = 7,
            ACCOUNT_ACK = 135, SMS_DR_REQ = 8, SMS_DR_ACK = 136, TERM_REQ = 14, TERM_ACK = 142,
            HALT = 238;
    static final int ACTION = 0x14, SEQUENCE = 0x15, USERNAME = 0x16, RESULT = 23, LODGING = 0x18,
            LODGING_PORT = 0x19, CATALOGUE = 0x1E, DIGEST = 0x1F, TIMESTAMP = 0x21,
            MESSAGE_ID = 0x28, DEST_ADDR = 0x29, SOURCE_ADDR = 0x2A, REGISTERED_DELIVERY = 0x2B,
            DATA_CODING = 0x2D, CONTENT = 0x30, MODULE = 0x35, WAY = 0x36, SHORT_CODE = 0x37,
            ACCOUNT = 0x3c, STAT = 0x50;
    static final Set<Integer> TEXTS = Set.of(USERNAME, LODGING, DEST_ADDR, SOURCE_ADDR, MODULE, WAY,
            SHORT_CODE, ACCOUNT, STAT);

    static String name(int action) {
        switch (action) {
            case BIND_REQ: return "BIND_REQ";
            case BIND_ACK: return "BIND_ACK";
            case HEARTBEAT_REQ: return "HEARTBEAT_REQ";
            case HEARTBEAT_ACK: return "HEARTBEAT_ACK";
            case SMS_MT_REQ: return "SMS_MT_REQ";
            case SMS_MT_ACK: return "SMS_MT_ACK";
            case SMS_MO_REQ: return "SMS_MO_REQ";
            case SMS_MO_ACK: return "SMS_MO_ACK";
            case ACCOUNT_REQ: return "ACCOUNT_REQ";
            case ACCOUNT_ACK: return "ACCOUNT_ACK";
            case SMS_DR_REQ: return "SMS_DR_REQ";
            case SMS_DR_ACK: return "SMS_DR_ACK";
            case TERM_REQ: return "TERM_REQ";
            case TERM_ACK: return "TERM_ACK";
            case HALT: return "HALT";
            default: return "action " + action;
        }
    }

    /** A frame: its fields by tag, in order. */
    static class Frame {
        final Map<Integer, byte[]> fields = new LinkedHashMap<>();

        Frame() {
        }

        Frame(int action, long sequence) {
            put(ACTION, action).put(SEQUENCE, sequence);
        }

        Frame put(int tag, long number) {
            // Shortest big-endian form; zero takes one byte.
            int size = Math.max(1, 8 - Long.numberOfLeadingZeros(number) / 8);
            return put(tag, Arrays.copyOfRange(ByteBuffer.allocate(8).putLong(number).array(), 8 - size, 8));
        }

        Frame put(int tag, String text) {
            return put(tag, text.getBytes());
        }

        /** A null value (a field the request left out) is not put. */
        Frame put(int tag, byte[] value) {
            if (value != null) {
                fields.put(tag, value);
            }
            return this;
        }

        byte[] bytes(int tag) {
            return fields.get(tag);
        }

        long number(int tag) {
            long v = 0;
            for (byte b : fields.getOrDefault(tag, new byte[0])) {
                v = (v << 8) | (b & 0xFF);
            }
            return v;
        }

        String text(int tag) {
            byte[] value = fields.get(tag);
            return value == null ? null : new String(value);
        }

        static void writeLength(ByteArrayOutputStream out, int value) {
            // 7 bits a byte, highest first; the high bit says more follow.
            int shift = 28;
            while (shift > 0 && (value >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((value >>> shift) & 0x7F));
            }
            out.write(value & 0x7F);
        }

        static int readLength(ByteBuffer in) {
            int value = 0, b;
            do {
                b = in.get();
                value = (value << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
            return value;
        }

        byte[] encode() {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            fields.forEach((tag, value) -> {
                writeLength(body, tag);
                writeLength(body, value.length);
                body.writeBytes(value);
            });
            return ByteBuffer.allocate(4 + body.size()).putInt(body.size()).put(body.toByteArray()).array();
        }

        static Frame read(DataInputStream in) throws IOException {
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            ByteBuffer buffer = ByteBuffer.wrap(body);
            Frame frame = new Frame();
            while (buffer.hasRemaining()) {
                int tag = readLength(buffer);
                byte[] value = new byte[readLength(buffer)];
                buffer.get(value);
                frame.put(tag, value);
            }
            return frame;
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder(name((int) number(ACTION)));
            fields.forEach((tag, value) -> {
                if (tag != ACTION) {
                    s.append(String.format(" 0x%x=%s", tag, TEXTS.contains(tag) ? new String(value)
                            : tag == CONTENT || tag == DIGEST ? value.length + " bytes" : number(tag)));
                }
            });
            return s.toString();
        }
    }

    /** One client connection, served by its own thread. */
    class Link implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile boolean bound;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(Frame frame) throws IOException {
            synchronized (out) {
                out.write(frame.encode());
                out.flush();
            }
            print("send " + frame);
        }

        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    Frame frame = Frame.read(in);
                    print("recv " + frame);
                    if (!handle(frame)) {
                        return;
                    }
                }
            } catch (IOException e) {
                print("link closed: " + e);
            } finally {
                links.remove(this);
            }
        }

        /** Answers one frame; false ends the connection. */
        boolean handle(Frame req) throws IOException {
            long seq = req.number(SEQUENCE);
            switch ((int) req.number(ACTION)) {
                case BIND_REQ:
                    if (lodging != null) {
                        String[] hostPort = lodging.split(":");
                        send(new Frame(BIND_ACK, seq).put(RESULT, 2).put(LODGING, hostPort[0])
                                .put(LODGING_PORT, Integer.parseInt(hostPort[1])));
                        return true;
                    }
                    bound = username.equals(req.text(USERNAME)) && Arrays.equals(req.bytes(DIGEST),
                            digest(username, password, req.number(TIMESTAMP)));
                    send(new Frame(BIND_ACK, seq).put(RESULT, bound ? 0 : 1));
                    return true;
                case SMS_MT_REQ: {
                    long id = messageIds.incrementAndGet();
                    byte[] content = req.bytes(CONTENT);
                    print("message " + id + " from " + req.text(SOURCE_ADDR) + " to " + req.text(DEST_ADDR) + ": "
                            + (req.number(DATA_CODING) == 8 ? new String(content, StandardCharsets.UTF_16BE) : new String(content)));
                    send(new Frame(SMS_MT_ACK, seq).put(RESULT, 0).put(MESSAGE_ID, id).put(WAY, req.bytes(WAY)));
                    if (req.number(REGISTERED_DELIVERY) == 1) {
                        send(new Frame(SMS_DR_REQ, sequence.incrementAndGet()).put(MESSAGE_ID, id)
                                .put(CATALOGUE, req.number(CATALOGUE)).put(RESULT, 1)
                                .put(SOURCE_ADDR, req.text(DEST_ADDR)).put(STAT, "DELIVRD").put(WAY, req.bytes(WAY)));
                    }
                    return true;
                }
                case ACCOUNT_REQ:
                    send(new Frame(ACCOUNT_ACK, seq).put(RESULT, 0)
                            .put(ACCOUNT, "account " + username + ": " + messageIds.get() + " messages taken"));
                    return true;
                case HEARTBEAT_REQ:
                    send(new Frame(HEARTBEAT_ACK, seq));
                    return true;
                case TERM_REQ:
                    send(new Frame(TERM_ACK, seq));
                    return false;
                default:
                    return true;
            }
        }
    }

    final String username;
    final String password;
    final String lodging;
    final AtomicLong messageIds = new AtomicLong();
    final AtomicLong sequence = new AtomicLong();
    final List<Link> links = new CopyOnWriteArrayList<>();
    /** Every line printed, for whoever watches the server in-process. */
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;

    public SompServer(String username, String password, String lodging) {
        this.username = username;
        this.password = password;
        this.lodging = lodging;
    }

    static byte[] digest(String username, String password, long timestamp) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((username + password).getBytes());
            return md.digest(ByteBuffer.allocate(8).putLong(timestamp).array());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void print(String line) {
        lines.add(line);
        System.out.println("[somp " + server.getLocalPort() + "] " + line);
    }

    /** Listens on loopback (port 0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Link link = new Link(server.accept());
                    links.add(link);
                    new Thread(link).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        print("listening on " + server.getLocalSocketAddress());
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Link link : links) {
            link.socket.close();
        }
    }

    /** Handles one typed line: "mo SOURCE DEST TEXT...", "hb", "term", "halt" or "ack SEQUENCE". */
    public void command(String line) throws IOException {
        String[] words = line.trim().split("\\s+", 4);
        Frame frame;
        switch (words[0]) {
            case "mo":
                frame = new Frame(SMS_MO_REQ, sequence.incrementAndGet()).put(SOURCE_ADDR, words[1])
                        .put(DEST_ADDR, words[2]).put(SHORT_CODE, words[2]).put(CONTENT, words[3]);
                break;
            case "hb":
                frame = new Frame(HEARTBEAT_REQ, sequence.incrementAndGet());
                break;
            case "term":
                frame = new Frame(TERM_REQ, sequence.incrementAndGet());
                break;
            case "halt":
                frame = new Frame().put(ACTION, HALT);
                break;
            case "ack":
                frame = new Frame(SMS_MT_ACK, Long.parseLong(words[1])).put(RESULT, 0);
                break;
            default:
                print("unknown command: " + line);
                return;
        }
        for (Link link : links) {
            if (link.bound) {
                link.send(frame);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String lodging = args.length > 4 && args[3].equals("--lodging") ? args[4] : null;
        SompServer server = new SompServer(args[1], args[2], lodging);
        server.start(Integer.parseInt(args[0]));
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = stdin.readLine()) != null; ) {
            try {
                server.command(line);
            } catch (RuntimeException e) {
                server.print("usage: mo SOURCE DEST TEXT... | hb | term | halt | ack SEQUENCE");
            }
        }
        Thread.currentThread().join();
    }
}
