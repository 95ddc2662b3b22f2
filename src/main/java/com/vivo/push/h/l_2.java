package com.vivo.push.h;

import com.vivo.push.v_2;

/** Push message handler that ai builds; it keeps the message. */
public final class l_2 extends ab_2 {
    public l_2(v_2 message) {
        super(message);
    }
}
