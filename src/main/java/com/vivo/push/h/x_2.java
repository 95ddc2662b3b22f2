package com.vivo.push.h;

import com.vivo.push.v_2;

/** Push message handler that ai builds; it keeps the message. */
public final class x_2 extends ab_2 {
    public x_2(v_2 message) {
        super(message);
    }
}
