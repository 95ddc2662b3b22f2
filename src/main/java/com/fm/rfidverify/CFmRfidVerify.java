/*
 * Turns on Android NFC reader mode for NFC-V (ISO 15693) tags, keeps the last discovered Tag, and
 * runs status and authentication steps on it through NfcRfidIso15693, reporting to a
 * VerifyCallback. initNFC must run first with an Activity; its reader callback stores each tag in
 * mTag and forwards it to tagInterface. checkCardStatus, verifySm7 and verifySm7Puf then act on
 * that stored tag and report NFC_NO_ERROR (107) when none has been seen. Tag operations return
 * colon-separated strings split with ArrayUtils.splitResult: a first field of "100" means success,
 * and any other first field is parsed and passed on as the result code.
 */
package com.fm.rfidverify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(10)
public final class CFmRfidVerify {
   /**
    * Set by hasNfc; null when the NFC system service or its default adapter is missing.
    */
   @Nullable
   private NfcAdapter mNfcAdapter;
   @Nullable
   private Context mContext;
   /**
    * Replaced on each tag discovery; no code in this class resets it to null.
    */
   @Nullable
   private Tag mTag;
   @Nullable
   private TagInterface tagInterface;


   /**
    * Makes seven getHelpData calls passing index 0, 2, …, 12 and (byte)1 with puf, and joins the
    * second field of each reply. The first reply not starting with "100" is returned unchanged,
    * and no tag gives {"107",""}.
    */
   private final String[] getHelpData(byte[] puf) {
      Tag tag = this.mTag;
      if (tag == null) {
         return new String[]{"107", ""};
      } else {
         StringBuffer sb = new StringBuffer();
         NfcRfidIso15693 iso = NfcRfidIso15693.INSTANCE;

         for (byte index = 0; index < 14; index = (byte)(index + 2)) {
            String[] data = ArrayUtils.INSTANCE.splitResult(iso.getHelpData(tag, index, (byte)1, puf));
            if (!Intrinsics.areEqual("100", data[0])) {
               return data;
            }

            sb.append(data[1]);
         }

         return new String[]{"100", sb.toString()};
      }
   }

   private final boolean hasNfc(Context mContext) {
      if (mContext == null) {
         return false;
      } else {
         Object systemService = mContext.getSystemService(Context.NFC_SERVICE);
         NfcManager nfcManager = systemService instanceof NfcManager ? (NfcManager)systemService : null;
         // The adapter is looked up again on every call; the result is false when it is missing or
         // switched off.
         this.mNfcAdapter = nfcManager != null ? nfcManager.getDefaultAdapter() : null;
         NfcAdapter adapter = this.mNfcAdapter;
         return adapter != null && adapter.isEnabled();
      }
   }

   public final void checkCardStatus(@Nullable VerifyCallback verifyCallback) {
      Tag rfidTag = this.mTag;
      if (rfidTag == null) {
         if (verifyCallback != null) {
            verifyCallback.onResultCode(Constant.NFC_NO_ERROR);
         }

         return;
      }

      try {
         NfcRfidIso15693 iso = NfcRfidIso15693.INSTANCE;
         // 块 27 为开启标记：00000000 表示未开启，AAAAAAAA 表示已开启
         String[] block = ArrayUtils.splitResult(iso.readSingle(rfidTag, 27));
         if (Intrinsics.areEqual("100", block[0])) {
            // The mark is unset, so system information decides whether it may be written now.
            if (Intrinsics.areEqual("00000000", block[1])) {
               String[] systemInfo = ArrayUtils.splitResult(iso.GetSystemInformation(rfidTag));
               if (Intrinsics.areEqual("100", systemInfo[0])) {
                  // 系统信息第 14 字节的 0x20 位为 0 时写入开启标记并锁定该块
                  if ((byte)(ArrayUtils.HexString2Btyes(systemInfo[2])[14] & 0x20) == 0) {
                     // -86 is 0xAA, so the four bytes make the "AAAAAAAA" opened mark. The block
                     // is then locked so the mark cannot change again.
                     String[] writeResult = ArrayUtils.splitResult(iso.write(rfidTag, new byte[]{-86, -86, -86, -86}, 27));
                     if (Intrinsics.areEqual("100", writeResult[0])) {
                        String[] lockResult = ArrayUtils.splitResult(iso.LockBlock(rfidTag, 27));
                        if (Intrinsics.areEqual("100", lockResult[0])) {
                           // A null callback makes this throw; the catch below then reports
                           // nothing because it checks for null.
                           Intrinsics.checkNotNull(verifyCallback);
                           verifyCallback.onResultCode(Constant.NFC_LABEL_START_OPEN);
                        } else {
                           Intrinsics.checkNotNull(verifyCallback);
                           // A non-numeric first field makes parseInt throw, which the catch
                           // reports as 107.
                           verifyCallback.onResultCode(Integer.parseInt(lockResult[0]));
                        }
                     } else {
                        Intrinsics.checkNotNull(verifyCallback);
                        verifyCallback.onResultCode(Integer.parseInt(writeResult[0]));
                     }
                  } else {
                     Intrinsics.checkNotNull(verifyCallback);
                     verifyCallback.onResultCode(Constant.NFC_LABEL_CLOSE_OPEN);
                  }
               } else {
                  Intrinsics.checkNotNull(verifyCallback);
                  verifyCallback.onResultCode(Integer.parseInt(systemInfo[0]));
               }
            } else if (Intrinsics.areEqual("AAAAAAAA", block[1])) {
               Intrinsics.checkNotNull(verifyCallback);
               verifyCallback.onResultCode(Constant.NFC_LABEL_START_OPEN);
            } else {
               Intrinsics.checkNotNull(verifyCallback);
               // Neither mark: the opening state is unknown.
               verifyCallback.onResultCode(Constant.NFC_NO_ERROR);
            }
         } else {
            Intrinsics.checkNotNull(verifyCallback);
            verifyCallback.onResultCode(Integer.parseInt(block[0]));
         }
      } catch (Exception e) {
         // Every caught exception, including parse and null-callback errors, is reported as 107
         // when a callback exists.
         e.printStackTrace();
         if (verifyCallback != null) {
            verifyCallback.onResultCode(Constant.NFC_NO_ERROR);
         }
      }
   }

   @Nullable
   public final NfcAdapter getmNfcAdapter() {
      return this.mNfcAdapter;
   }

   public final void setTagInterface(@Nullable TagInterface tagInterface) {
      this.tagInterface = tagInterface;
   }

   @NotNull
   public final String getStringUid() {
      String uid;
      if (this.mTag != null) {
         Tag rfidTag = this.mTag;
         Intrinsics.checkNotNull(rfidTag);
         // Uppercase hex of the tag ID; the method returns "" before any tag has been discovered.
         uid = ArrayUtils.byte2hex(rfidTag.getId());
      } else {
         uid = "";
      }

      return uid;
   }
   @NotNull
   public final String getVersionCode() {
      return Constant.SDK_VERSION;
   }
   public final void initNFC(@Nullable Context mContext) {
      this.mContext = mContext;
      if (this.hasNfc(mContext)) {
         NfcAdapter adapter = this.mNfcAdapter;
         Intrinsics.checkNotNull(adapter);
         // Runs for each discovered tag: it stores the tag first, so later calls use it, and then
         // notifies tagInterface.
         NfcAdapter.ReaderCallback readerCallback = tag -> {
            this.mTag = tag;
            if (this.tagInterface != null) {
               TagInterface callback = this.tagInterface;
               Intrinsics.checkNotNull(callback);
               callback.success(tag);
            }

         };
         // The stored context is cast to Activity, so any other Context type throws
         // ClassCastException. The flags restrict reading to NFC-V and skip the NDEF check.
         adapter.enableReaderMode((Activity) this.mContext, readerCallback,
               NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
      }


   }

   public final void verifySm7(@NotNull String random, @Nullable final VerifyCallback verifyCallback) {
      Intrinsics.checkNotNullParameter(random, "random");

      try {
         final Tag rfidTag = this.mTag;
         if (rfidTag == null) {
            if (verifyCallback != null) {
               verifyCallback.onResultCode(Constant.NFC_NO_ERROR);
            }

            return;
         }

         // The random value arrives as hex text; an odd final character is dropped during
         // conversion.
         byte[] randomNum = ArrayUtils.INSTANCE.HexString2Btyes(random);
         NfcRfidIso15693 iso = NfcRfidIso15693.INSTANCE;
         // Forwards result codes and the token unchanged, but passes null in place of whatever
         // data ActAuth supplies.
         VerifyCallback authCallback = new VerifyCallback() {

            @Override
            public void onResultCode(int resultcode) {
               if (verifyCallback != null) {
                  verifyCallback.onResultCode(resultcode);
               }

            }

            @Override
            public void onSuccess(@NotNull String tagToken, String data) {
               Intrinsics.checkNotNullParameter(tagToken, "tagToken");
               if (verifyCallback != null) {
                  verifyCallback.onSuccess(tagToken, null);
               }
            }
         };
         iso.ActAuth(rfidTag, randomNum, authCallback);
      } catch (Exception e) {
         e.printStackTrace();
         if (verifyCallback != null) {
            verifyCallback.onResultCode(Constant.NFC_NO_ERROR);
         }
      }

   }
   public final void verifySm7Puf(@NotNull String random, @Nullable final VerifyCallback verifyCallback) {
      Intrinsics.checkNotNullParameter(random, "random");


      try {
         final byte[] randomNum = ArrayUtils.INSTANCE.HexString2Btyes(random);
         // Help data is read before the tag check; getHelpData already answers 107 when there is
         // no tag, so that case returns early with 107.
         final String[] helpData = this.getHelpData(randomNum);
         if (!Intrinsics.areEqual("100", helpData[0])) {
         // This call has no null check; a null callback throws here, and the catch then reports
         // nothing.
         verifyCallback.onResultCode(Integer.parseInt(helpData[0]));
         return;
         }

         Tag rfidTag = this.mTag;
         if (rfidTag == null){
            verifyCallback.onResultCode(Integer.parseInt(helpData[0]));
            return;
         }

         NfcRfidIso15693.INSTANCE.ActAuth(rfidTag, randomNum, new VerifyCallback() {

            @Override
            public void onResultCode(int resultcode) {
               if (verifyCallback != null) {
                  verifyCallback.onResultCode(resultcode);
               }

            }

            @Override
            public void onSuccess(@NotNull String tagToken, String Puf) {
               Intrinsics.checkNotNullParameter(tagToken, "tagToken");
               if (verifyCallback != null) {
                  // Success delivers the token with the joined help data and ignores the second
                  // value ActAuth passes in.
                  verifyCallback.onSuccess(tagToken, helpData[1]);
               }
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
         if (verifyCallback != null) {
            verifyCallback.onResultCode(Constant.NFC_NO_ERROR);
         }
      }
   }

   /**
    * Implemented by callers to receive each tag found in reader mode.
    */
   public interface TagInterface {
      void success(@Nullable Tag mTag);
   }
}
