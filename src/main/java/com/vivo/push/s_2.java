package com.vivo.push;

/** Base of the push message handlers; keeps the message it was made for. */
public abstract class s_2 {
    public final v_2 message;

    protected s_2(v_2 message) {
        this.message = message;
    }
}
