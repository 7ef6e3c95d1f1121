// Stand-in for the ETC Bluetooth box (the device end of the link): it reassembles the phone's 0x33
// frames (0x33, sequence, length, data, BCC) from the written chunks, answers the box command set
// (C0 status, C2 APDU batches on the card slot / box peripherals, C3 data download, C5 device info,
// C6 OBU number, CD card power-off, C1 upgrade blocks; reply code = command - 0x10, then a status
// byte), and sends replies back as 0x33 frames of at most 95 data bytes, each cut into 20-byte
// notifications. The card in its slot is an EtcCard, so card reads and loads change real state.
// Channel 02 goes to the OBU's ESAM (an ObuEsam, when the box has one; else "unsupported command").
package standin.etc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class BoxDevice {
    /** Where the box sends its notifications (20-byte chunks). */
    public interface Link {
        void notify(byte[] chunk);
    }

    private static final int STATUS_OK = 0x00;
    private static final int STATUS_BCC = 0xF6;
    private static final int STATUS_FAILED = 0xCF;
    private static final int STATUS_UNSUPPORTED = 0xE2;
    private static final int STATUS_NO_CARD = 0xE3;
    private static final String VERSION = "BOX-STANDIN V1.0";

    private final String name;
    private final String address;
    private final String serialNo;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private EtcCard card;
    private ObuEsam esam;
    private int keepAliveSeconds;

    public BoxDevice(String name, String address, String serialNo) {
        this.name = name;
        this.address = address;
        this.serialNo = serialNo;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public synchronized void insertCard(EtcCard card) {
        this.card = card;
        if (card != null) {
            card.reset();
        }
    }

    public synchronized void setEsam(ObuEsam esam) {
        this.esam = esam;
    }

    public synchronized EtcCard getCard() {
        return card;
    }

    /** Seconds of the last keep-link command. */
    public synchronized int getKeepAliveSeconds() {
        return keepAliveSeconds;
    }

    /** A chunk the phone wrote to the box's write characteristic. */
    public synchronized void onWrite(byte[] chunk, Link link) {
        pending.write(chunk, 0, chunk.length);
        byte[] buf = pending.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 3) {
            if (buf[pos] != 0x33) {
                pos++;
                continue;
            }
            int len = buf[pos + 2] & 0xFF;
            if (buf.length - pos < len + 4) {
                break;
            }
            byte bcc = 0;
            for (int i = pos + 1; i < pos + 3 + len; i++) {
                bcc ^= buf[i];
            }
            int seq = buf[pos + 1] & 0xFF;
            message.write(buf, pos + 3, len);
            boolean bccOk = bcc == buf[pos + 3 + len];
            pos += len + 4;
            if (!bccOk || (seq & 0x7F) == 0) {
                byte[] msg = message.toByteArray();
                message.reset();
                send(bccOk ? handle(msg) : reply(msg.length == 0 ? 0xC0 : msg[0] & 0xFF, STATUS_BCC, new byte[0]), link);
            }
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
    }

    /** Sends a reply as 0x33 frames of at most 95 data bytes, each cut into 20-byte notifications. */
    public static void send(byte[] reply, Link link) {
        int frames = (reply.length - 1) / 95 + 1;
        for (int i = 0; i < frames; i++) {
            int from = i * 95;
            int len = Math.min(95, reply.length - from);
            byte[] frame = new byte[len + 4];
            frame[0] = 0x33;
            frame[1] = (byte) ((frames - 1 - i) | (i == 0 ? 0x80 : 0));
            frame[2] = (byte) len;
            System.arraycopy(reply, from, frame, 3, len);
            for (int k = 1; k < len + 3; k++) {
                frame[len + 3] ^= frame[k];
            }
            for (int off = 0; off < frame.length; off += 20) {
                link.notify(Arrays.copyOfRange(frame, off, Math.min(frame.length, off + 20)));
            }
        }
    }

    private static byte[] reply(int command, int status, byte[] body) {
        return CardKeys.concat(new byte[]{(byte) (command - 0x10), (byte) status}, body);
    }

    private byte[] handle(byte[] msg) {
        int command = msg[0] & 0xFF;
        switch (command) {
            case 0xC0:
                return reply(command, STATUS_OK, status());
            case 0xC1:
                return reply(command, STATUS_OK, new byte[]{msg[1], 0, 0});
            case 0xC2:
                return channel(msg);
            case 0xC3:
            case 0xC6:
                return reply(command, STATUS_OK, Arrays.copyOfRange(msg, 3, msg.length));
            case 0xC5:
                return info(msg);
            case 0xCD:
                if (card != null) {
                    card.reset();
                }
                return reply(command, STATUS_OK, new byte[0]);
            default:
                return reply(command, STATUS_UNSUPPORTED, new byte[0]);
        }
    }

    // packet length, status word (bit15 0 = card present, card type 1), ESAM info (27), version (43)
    private byte[] status() {
        byte[] body = new byte[73];
        body[0] = 95;
        body[1] = (byte) (card == null ? 0x90 : 0x10);
        System.arraycopy(CardKeys.hex("3601000000000001"), 0, body, 3, 8);
        System.arraycopy(serialNo.getBytes(Charset.forName("US-ASCII")), 0, body, 30, Math.min(43, serialNo.length()));
        return body;
    }

    private byte[] info(byte[] msg) {
        String id = CardKeys.hex(Arrays.copyOfRange(msg, 1, 3));
        String text = "0100".equals(id) ? VERSION : "0200".equals(id) ? serialNo : null;
        if (text == null) {
            return reply(0xC5, STATUS_UNSUPPORTED, new byte[0]);
        }
        byte[] data = text.getBytes(Charset.forName("US-ASCII"));
        return reply(0xC5, STATUS_OK, CardKeys.concat(Arrays.copyOfRange(msg, 1, 3), CardKeys.int4(data.length), data));
    }

    // C2 channel len(2) 80 len {tag len apdu}* -> B2 status channel len(2) 81 len {index len reply}*
    private byte[] channel(byte[] msg) {
        int channel = msg[1] & 0xFF;
        byte[] tlv = Arrays.copyOfRange(msg, 4, msg.length);
        if (tlv.length < 2 || tlv[0] != (byte) 0x80) {
            return channelReply(channel, STATUS_UNSUPPORTED, new ByteArrayOutputStream());
        }
        int pos = 1 + lengthBytes(tlv[1]);
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        int status = STATUS_OK;
        if (channel == 0x01 && card == null) {
            status = STATUS_NO_CARD;
        } else if (channel != 0x01 && channel != 0x03 && (channel != 0x02 || esam == null)) {
            status = STATUS_UNSUPPORTED;
        }
        while (status == STATUS_OK && pos + 2 <= tlv.length) {
            int tag = tlv[pos] & 0xFF;
            int len = tlv[pos + 1] & 0xFF;
            byte[] command = Arrays.copyOfRange(tlv, pos + 2, pos + 2 + len);
            pos += 2 + len;
            byte[] answer = channel == 0x01 ? card.process(command) : channel == 0x02 ? esam.process(command) : peripheral(command);
            if (answer == null) {
                status = STATUS_UNSUPPORTED;
                break;
            }
            if ((tag & 0x80) == 0) {
                replies.write(tag & 0x3F);
                replies.write(answer.length);
                replies.write(answer, 0, answer.length);
            }
            boolean success = channel != 0x01 || (answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0);
            if (!success && (tag & 0x40) == 0) {
                status = STATUS_FAILED;
            }
        }
        return channelReply(channel, status, replies);
    }

    private static int lengthBytes(byte first) {
        return (first & 0xFF) > 0x80 ? 1 + (first & 0x0F) : 1;
    }

    private static byte[] channelReply(int channel, int status, ByteArrayOutputStream replies) {
        byte[] body = replies.toByteArray();
        int len = body.length;
        byte[] lenBytes = len > 128 ? (len > 255 ? new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len} : new byte[]{(byte) 0x81, (byte) len}) : new byte[]{(byte) len};
        byte[] tlv = CardKeys.concat(new byte[]{(byte) 0x81}, lenBytes, body);
        return reply(0xC2, status, CardKeys.concat(new byte[]{(byte) channel, (byte) tlv.length, (byte) (tlv.length >> 8)}, tlv));
    }

    // 01 LED, 02 LCD page, 03 beep, 04 RF switch, 05 keep link (seconds), 06 battery (mV)
    private byte[] peripheral(byte[] command) {
        if (command.length != 3) {
            return null;
        }
        switch (command[0]) {
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
                return new byte[0];
            case 0x05:
                keepAliveSeconds = ((command[1] & 0xFF) << 8) | (command[2] & 0xFF);
                return new byte[0];
            case 0x06:
                return new byte[]{0x0E, 0x74};
            default:
                return null;
        }
    }
}
