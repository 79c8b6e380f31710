/*
 * Round-trips a frame through OutputLengthData, InputLengthData and MapACK, whose mapping gives
 * the frame class of the action read, and checks that each codec class throws when a frame or
 * field passes its size or encoding bounds. InputLengthData(size) reads one length-prefixed frame
 * from a stream; the size given to either class is its buffer capacity.
 */
package evribex.sms.client.somp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import evribex.sms.client.ProtocolException;
import evribex.sms.client.somp.protocol.Action;
import evribex.sms.client.somp.protocol.MapACK;
import evribex.sms.client.somp.protocol.SmsMOREQ;
import evribex.sms.client.somp.protocol.Tag;

public class LengthDataTest {

    private static InputLengthData input(byte[] frame, int size) throws IOException {
        InputLengthData in = new InputLengthData(size);
        assertTrue(in.read(new ByteArrayInputStream(frame)));
        return in;
    }

    @Test
    public void frameComesBackThroughInputAndMapping() throws Exception {
        byte[] content = new byte[200];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        // The test calls cleanup before the first field is written.
        OutputLengthData out = new OutputLengthData(512);
        out.cleanup();
        out.write(Tag.ACTION, Action.SMS_MO_REQ);
        // A sequence wider than 32 bits and an ESM class of -1 check that large and negative
        // numbers come back unchanged.
        out.write(Tag.SEQUENCE, 0x123456789AL);
        out.write(Tag.DATA_CODING, 8);
        out.write(Tag.ESM_CLASS, -1);
        out.write(Tag.SOURCE_ADDR, "13900000000");
        out.write(Tag.CONTENT, content);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        out.write(frame);

        byte[] bytes = frame.toByteArray();
        // 200 bytes of content take the two-byte length form: 0x81 0x48.
        assertEquals(0x81, bytes[bytes.length - 202] & 0xFF);
        assertEquals(0x48, bytes[bytes.length - 201]);
        InputLengthData in = input(bytes, 512);
        // The length read excludes the 4-byte prefix.
        assertEquals(bytes.length - 4, in.getLength());
        MapACK map = new MapACK();
        map.read(in);
        SmsMOREQ mo = (SmsMOREQ) map.mapping();
        assertEquals(0x123456789AL, mo.getSequence());
        assertEquals(8, mo.getDataCoding());
        assertEquals(-1, mo.getEsmClass());
        assertEquals("13900000000", mo.getSourceAddr());
        assertArrayEquals(content, mo.getContent());
    }

    @Test
    public void codecRefusesWhatCrossesItsBounds() throws Exception {
        // A prefix of 100 passes the capacity of 16, and two bytes can't even fill the 4-byte
        // prefix; both throw IOException.
        byte[] tooLong = {0, 0, 0, 100, 1, 2};
        assertThrows(IOException.class, () -> new InputLengthData(16).read(new ByteArrayInputStream(tooLong)));
        assertThrows(IOException.class, () -> new InputLengthData(16).read(new ByteArrayInputStream(new byte[] {0, 0})));

        // Every body byte has its high bit set, so no length ends inside the frame; both reads
        // throw ProtocolException.
        InputLengthData in = input(new byte[] {0, 0, 0, 5, (byte) 0x81, (byte) 0x82, (byte) 0x83, (byte) 0x84, (byte) 0x85}, 16);
        assertThrows(ProtocolException.class, () -> in.readLength());
        assertThrows(ProtocolException.class, () -> in.readInt(1));

        // Writing a frame with no fields is refused, and so is a 4-byte content field in this
        // 8-byte buffer.
        OutputLengthData out = new OutputLengthData(8);
        out.cleanup();
        assertThrows(Exception.class, () -> out.write(new ByteArrayOutputStream()));
        assertThrows(ProtocolException.class, () -> out.write(Tag.CONTENT, new byte[4]));
    }
}
