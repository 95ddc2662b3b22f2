/*
 * Receives outcomes of NfcRfidIso15693 callback exchanges: hex response or numeric status code.
 */
package com.fm.rfidverify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VerifyCallback {
    void onSuccess(@NonNull String str, @Nullable String str2);

    void onResultCode(int i);
}
