package com.vivo.push.h;

import com.vivo.push.v_2;

/** Push message handler that ai builds; it keeps the message. */
public final class t_2 extends ab_2 {
    public t_2(v_2 message) {
        super(message);
    }
}
