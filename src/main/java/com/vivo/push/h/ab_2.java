package com.vivo.push.h;

import com.vivo.push.s_2;
import com.vivo.push.v_2;

/** Base of the handlers ai.b returns. */
public abstract class ab_2 extends s_2 {
    protected ab_2(v_2 message) {
        super(message);
    }
}
