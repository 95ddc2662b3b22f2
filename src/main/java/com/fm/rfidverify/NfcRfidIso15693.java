/*
 * Builds ISO 15693 request frames for a tag and exchanges them through Android's NfcV technology.
 * Each public builder lays out header bytes, usually the tag's UID from getId, then any block
 * number or payload. It hands the frame to one of two sendInstruct overloads. One overload encodes
 * the outcome as a status string; the other reports it through VerifyCallback. The class is
 * reached through the single INSTANCE, and its static hex table and TAG are shared by all callers.
 */
package com.fm.rfidverify;

import android.annotation.TargetApi;
import android.nfc.Tag;
import android.nfc.tech.NfcV;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

@TargetApi(10)
public final class NfcRfidIso15693 {
    @NonNull
    public static final NfcRfidIso15693 INSTANCE = new NfcRfidIso15693();
    @NonNull
    private static final char[] hexArray;
    @NonNull
    private static String TAG;

    @NonNull
    public final String GetSystemInformation(@NonNull final Tag tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        try {
            byte[] uid = tag.getId();
            final int l4 = 2;
            byte[] bytes = new byte[l4 + uid.length];
            bytes[0] = 32;
            bytes[1] = 43;
            System.arraycopy(uid, 0, bytes, l4, uid.length);
            return sendInstruct(tag, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "107";
        }
    }

    @NonNull
    public final String readSingle(@NonNull final Tag tag, int block) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        try {
            byte[] uid = tag.getId();
            final int l4 = 3;
            byte[] bytes = new byte[l4 + uid.length];
            bytes[0] = 32;
            bytes[1] = 32;
            System.arraycopy(uid, 0, bytes, 2, uid.length);
            // This index is the slot right after the UID, which is the frame's last byte.
            bytes[l4 - 1 + uid.length] = (byte) block;
            return this.sendInstruct(tag, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "107";
        }
    }

    @NonNull
    public final String write(@Nullable final Tag tag, @NonNull byte[] data, int block) {
        Intrinsics.checkNotNullParameter(data, "data");
        try {
            // pad the data with zeros to a multiple of 4 bytes
            if (data.length % 4 != 0) {
                // Rounds up to the next multiple of four: 5 bytes become 8 and 6 become 8, while
                // an empty array passes unchanged and is sent with no payload.
                byte[] padded = new byte[data.length + 4 - data.length % 4];
                Arrays.fill(padded, (byte) 0);
                System.arraycopy(data, 0, padded, 0, data.length);
                data = padded;
            }
            byte[] bytes = new byte[data.length + 3];
            bytes[0] = 2;
            bytes[1] = 33;
            bytes[2] = (byte) block;
            System.arraycopy(data, 0, bytes, 3, data.length);
            return sendInstruct(tag, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "107";
        }
    }

    @NonNull
    public final String getHelpData(@NonNull final Tag tag, byte aid, byte keyType, @NonNull byte[] rnd) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(rnd, "rnd");
        try {
            byte[] array = tag.getId();
            final byte[] array2 = new byte[9 + array.length];
            array2[0] = 32;
            array2[1] = -42;
            array2[2] = 29;
            System.arraycopy(array, 0, array2, 3, array.length);
            array2[array.length + 3] = aid;
            array2[array.length + 4] = keyType;
            System.arraycopy(rnd, 0, array2, array.length + 5, 4);
            return this.sendInstruct(tag, array2);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "107";
        }
    }

    /**
     * Reports through callback rather than a return value; the frame is three header bytes plus
     * the UID, and a build failure reports Constant.NFC_NO_ERROR.
     */
    public final void ReqAuth(@NonNull Tag tag, @Nullable VerifyCallback callback) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        try {
            byte[] id = tag.getId();
            byte[] bytes = new byte[id.length + 3];
            bytes[0] = 32;
            bytes[1] = -80;
            bytes[2] = 29;
            System.arraycopy(id, 0, bytes, 3, id.length);
            sendInstruct(tag, bytes, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResultCode(Constant.NFC_NO_ERROR);
            }
        }
    }

    /**
     * Returns "102" for a null tag, "103" when the tag has no NfcV, "104" on an I/O failure and
     * "107" on any other exception. Otherwise it returns "100:" followed by the hex of the
     * response without its first byte, a colon, and the hex of the full response.
     */
    private final String sendInstruct(@Nullable Tag tag, @NonNull byte[] command) {
        if (tag == null) {
            return "102";
        }
        NfcV tech = NfcV.get(tag);
        if (tech == null) {
            return "103";
        }
        String err;
        try {
            // Connects only when not already connected, so an open link is reused.
            if (!tech.isConnected()) {
                tech.connect();
            }
            byte[] recv = tech.transceive(command);
            tech.close();
            // drop the leading response flags byte
            byte[] data;
            // A three-byte response gives a two-byte data part; a one-byte or empty response is
            // replaced by two zero bytes.
            if (recv.length > 1) {
                data = new byte[recv.length - 1];
                System.arraycopy(recv, 1, data, 0, recv.length - 1);
            } else {
                data = new byte[]{0, 0};
            }
            StringBuilder sb = new StringBuilder();
            sb.append("100:");
            sb.append(ArrayUtils.byte2hex(data));
            sb.append(":");
            sb.append(ArrayUtils.byte2hex(recv));
            return sb.toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            err = "104";
        } catch (Exception ex) {
            ex.printStackTrace();
            err = "107";
        } finally {
            try {
                tech.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        return err;
    }

    static {
        char[] charArray = "0123456789ABCDEF".toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "toCharArray(...)");
        hexArray = charArray;
        // Default log tag, replaceable through setTAG.
        TAG = "NfcV";
    }

    /**
     * Same exchange as the string overload, but onSuccess gets the data hex and the full response
     * hex, and onResultCode gets a Constant code per failure kind. With a null callback every
     * outcome is dropped.
     */
    private final void sendInstruct(@Nullable Tag tag, @NonNull byte[] command, @Nullable VerifyCallback callback) {
        // The early return needs both a null tag and a callback; a null tag without a callback
        // goes on to NfcV.get.
        if (tag == null && callback != null) {
            callback.onResultCode(Constant.NFC_NO_INIT);
            return;
        }
        NfcV tech = NfcV.get(tag);
        if (tech == null) {
            if (callback != null) {
                callback.onResultCode(Constant.NFC_NO_NFCV);
            }
            return;
        }
        try {
            if (!tech.isConnected()) {
                tech.connect();
            }
            byte[] recv = tech.transceive(command);
            tech.close();
            byte[] data;
            if (recv.length > 1) {
                data = new byte[recv.length - 1];
                System.arraycopy(recv, 1, data, 0, recv.length - 1);
            } else {
                data = new byte[]{0, 0};
            }
            if (callback != null) {
                callback.onSuccess(ArrayUtils.byte2hex(data), ArrayUtils.byte2hex(recv));
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (callback != null) {
                callback.onResultCode(Constant.NFC_TAG_CONNECT_FAIL);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onResultCode(Constant.NFC_NO_ERROR);
            }
        } finally {
            try {
                tech.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }

    /**
     * The frame is three header bytes, UID and the first 8 bytes of authendata, so an 8-byte UID
     * gives 19 bytes; authendata under 8 bytes throws and reports Constant.NFC_NO_ERROR.
     */
    public final void Auth(@NonNull Tag tag, @NonNull byte[] authendata, @Nullable VerifyCallback callback) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(authendata, "authendata");
        try {
            byte[] id = tag.getId();
            byte[] bytes = new byte[id.length + 11];
            bytes[0] = 32;
            bytes[1] = -79;
            bytes[2] = 29;
            System.arraycopy(id, 0, bytes, 3, id.length);
            System.arraycopy(authendata, 0, bytes, id.length + 3, 8);
            sendInstruct(tag, bytes, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResultCode(Constant.NFC_NO_ERROR);
            }
        }
    }

    /**
     * Like Auth but appends four bytes of rnd instead, giving UID length plus 7.
     */
    public final void ActAuth(@NonNull Tag tag, @NonNull byte[] rnd, @Nullable VerifyCallback callback) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(rnd, "rnd");
        try {
            byte[] id = tag.getId();
            byte[] bytes = new byte[id.length + 7];
            bytes[0] = 32;
            bytes[1] = -78;
            bytes[2] = 29;
            System.arraycopy(id, 0, bytes, 3, id.length);
            System.arraycopy(rnd, 0, bytes, id.length + 3, 4);
            sendInstruct(tag, bytes, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResultCode(Constant.NFC_NO_ERROR);
            }
        }
    }

    @NonNull
    public final String LockBlock(@NonNull Tag tag, int block) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        try {
            byte[] id = tag.getId();
            byte[] bytes = new byte[id.length + 3];
            bytes[0] = 32;
            bytes[1] = 34;
            int index = 2;
            System.arraycopy(id, 0, bytes, 2, id.length);
            bytes[id.length + index] = (byte) block;
            return sendInstruct(tag, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "107";
        }
    }

    @NonNull
    public final char[] getHexArray() {
        return hexArray;
    }

    @NonNull
    public final String getHexString(@NonNull byte[] bytesData) {
        Intrinsics.checkNotNullParameter(bytesData, "bytesData");
        char[] hexChars = new char[bytesData.length * 2];
        for (int i = 0; i < bytesData.length; i++) {
            int v = bytesData[i] & 255;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[(i * 2) + 1] = hexArray[v & 15];
        }
        return new String(hexChars);
    }

    /**
     * Private so INSTANCE is the only instance.
     */
    private NfcRfidIso15693() {
    }

    @NonNull
    public final String getTAG() {
        return TAG;
    }

    /**
     * TAG is static, so the change applies to every caller.
     */
    public final void setTAG(@NonNull String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        TAG = str;
    }
}
