package com.vivo.push.h;

import com.vivo.push.s_2;
import com.vivo.push.v_2;

/** Push message handler that ai builds; it keeps the message. */
public final class b_2 extends s_2 {
    public b_2(v_2 message) {
        super(message);
    }
}
