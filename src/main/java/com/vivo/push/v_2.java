package com.vivo.push;

/** A push message carrying its type code. */
public class v_2 {
    private final int code;

    public v_2(int code) {
        this.code = code;
    }

    /** The message's type code. */
    public int b() {
        return code;
    }
}
