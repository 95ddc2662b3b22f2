/*
 * Result codes passed to VerifyCallback.onResultCode, plus the version string returned by
 * getVersionCode. Code 100 matches the "100" success field in tag replies, and 107 is also
 * reported for a missing tag and for any caught exception.
 */
package com.fm.rfidverify;

import org.jetbrains.annotations.NotNull;

public final class Constant {
   @NotNull
   public static final Constant INSTANCE = new Constant();
   @NotNull
   public static final String SDK_VERSION = "4.0.0";
   public static final int NFC_RESULT_SUCCESS = 100;
   public static final int NFC_DEVICE_NOT_SUPPORT = 101;
   public static final int NFC_NO_INIT = 102;
   public static final int NFC_NO_NFCV = 103;
   public static final int NFC_TAG_CONNECT_FAIL = 104;
   public static final int NFC_LABEL_START_OPEN = 105;
   public static final int NFC_LABEL_CLOSE_OPEN = 106;
   public static final int NFC_NO_ERROR = 107;
   public static final int NFC_ICC_RAND_ERROR = 108;

   private Constant() {
   }
}
