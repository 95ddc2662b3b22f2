package com.vivo.push.h;

import com.vivo.push.s_2;
import com.vivo.push.v_2;

/** Push message handler that ai builds; it keeps the message. */
public final class aj extends s_2 {
    public aj(v_2 message) {
        super(message);
    }
}
