package com.vivo.push.h;

import com.vivo.push.v_2;

/** Push message handler that ai builds; it keeps the message. */
public final class y_2 extends ab_2 {
    public y_2(v_2 message) {
        super(message);
    }
}
