// Stand-in for an ISO 15693 tag in the NFC field (the device NfcRfidIso15693 talks to): a Robolectric
// shadow of android.nfc.tech.NfcV, connected through ShadowTagTechnology. Register both:
// @Config(shadows = {ShadowTagTechnology.class, ShadowNfcV.class}).
package nfctag;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(NfcV.class)
public class ShadowNfcV extends ShadowTagTechnology {
    private static final int BLOCKS = 32;
    /** Tags in the field, by id. */
    private static final Map<String, Chip> FIELD = new HashMap<>();

    @RealObject
    private NfcV realNfcV;

    /** One tag: its id, 4-byte blocks with their lock bits, and the IC reference byte of its system information. */
    public static final class Chip {
        private final byte[] id;
        private final byte[][] blocks = new byte[BLOCKS][4];
        private final boolean[] locked = new boolean[BLOCKS];
        private final int icReference;
        /** Command byte of each frame received, in order. */
        public final List<Integer> commands = new ArrayList<>();

        public Chip(byte[] id, int icReference) {
            this.id = id.clone();
            this.icReference = icReference;
            FIELD.put(Arrays.toString(id), this);
        }

        /** The Tag Android hands a reader for this chip, offering NfcV. */
        public Tag tag() {
            return Tag.createMockTag(id, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 0);
        }

        private byte[] answer(byte[] frame) throws TagLostException {
            int cmd = frame[1] & 0xFF;
            commands.add(cmd);
            // custom commands (0xA0 and up) carry the IC manufacturer code after the command byte
            int p = cmd >= 0xA0 ? 3 : 2;
            if ((frame[0] & 0x20) != 0) {
                // addressed frame: only the tag with this UID answers
                if (!Arrays.equals(Arrays.copyOfRange(frame, p, p + id.length), id)) {
                    throw new TagLostException();
                }
                p += id.length;
            }
            byte[] params = Arrays.copyOfRange(frame, p, frame.length);
            int block = params.length > 0 ? params[0] & 0xFF : 0;
            switch (cmd) {
                case 0x2B: // info flags, UID, DSFID, AFI, block count - 1, block size - 1, IC reference
                    return concat(new byte[]{0, 0x0F}, id, new byte[]{0, 0, BLOCKS - 1, 3, (byte) icReference});
                case 0x20:
                    return block < BLOCKS ? concat(new byte[]{0}, blocks[block]) : new byte[]{1, 0x10};
                case 0x21:
                    if (block >= BLOCKS || params.length != 5) return new byte[]{1, 0x0F};
                    if (locked[block]) return new byte[]{1, 0x12};
                    blocks[block] = Arrays.copyOfRange(params, 1, 5);
                    return new byte[]{0};
                case 0x22:
                    if (block >= BLOCKS) return new byte[]{1, 0x10};
                    if (locked[block]) return new byte[]{1, 0x11};
                    locked[block] = true;
                    return new byte[]{0};
                case 0xB0: case 0xB1: case 0xB2: case 0xD6:
                    // challenge, authentication token and help data: 8 bytes of SHA-256 over
                    // command, id and the request's parameters (random, data, index)
                    return concat(new byte[]{0}, Arrays.copyOf(sha256(new byte[]{(byte) cmd}, id, params), 8));
                default:
                    return new byte[]{1, 0x01};
            }
        }
    }

    @Resetter
    public static void reset() {
        FIELD.clear();
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws TagLostException {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        Chip chip = FIELD.get(Arrays.toString(realNfcV.getTag().getId()));
        if (chip == null) {
            throw new TagLostException();
        }
        return chip.answer(data);
    }

    private static byte[] concat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            int at = out.length;
            out = Arrays.copyOf(out, at + part.length);
            System.arraycopy(part, 0, out, at, part.length);
        }
        return out;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
