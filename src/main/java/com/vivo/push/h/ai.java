/*
 * Chooses which object to build for an input by reading the input's b() code, and passes the same
 * input to that object's constructor. Each method returns a new instance on every call, or null
 * for codes it does not list. a handles 0 to 12, 20, 100, 101 and 2000 to 2015. b handles 1 to 11,
 * 20, 2016 and 2023 and returns the ab_2 type.
 */
package com.vivo.push.h;

import com.vivo.push.s_2;
import com.vivo.push.v_2;

public final class ai {

    /**
     * Callers must handle null, which is returned for any code not listed below, e.g. 13 or 2016.
     */
    public static s_2 a(v_2 messageInput) {

        switch (messageInput.b()) {
            case 0: {
                return new aj(messageInput);
            }

            case 1: {
                return new ac_2(messageInput);
            }

            case 2: {
                return new l_2(messageInput);
            }

            case 3: {
                return new t_2(messageInput);
            }

            case 4: {
                return new u_2(messageInput);
            }
            case 5: {
                return new x_2(messageInput);
            }

            case 6: {
                return new z_2(messageInput);
            }

            case 7: {
                return new r_2(messageInput);
            }

            case 8: {
                return new p_2(messageInput);
            }

            case 9: {
                return new k_2(messageInput);
            }

            case 10: {
                return new h_2(messageInput);
            }

            case 11: {
                return new af_2(messageInput);
            }

            case 12: {
                return new j_2(messageInput);
            }

            // These codes share the type used for code 0, so e.g. b() equal to 2003 builds an aj
            // just like 0 does; 2006 and 2007 are the only codes in this range with their own
            // types.
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
            case 2013:
            case 2014:
            case 2015: {
                return new aj(messageInput);
            }

            case 2006: {
                return new a_2(messageInput);
            }
            case 2007: {
                return new ak_2(messageInput);
            }
            case 20: {
                return new ah_2(messageInput);
            }
            case 100: {
                return new b_2(messageInput);
            }
            case 101: {
                return new c_2(messageInput);
            }

            default: {
                return null;
            }
        }
    }

    /**
     * For the codes the two methods share, b builds the same classes as a. It has no case for 0,
     * 12, 100, 101 or 2000 to 2015, and it adds 2016 and 2023, which a rejects.
     */
    public static ab_2 b(v_2 messageInput) {
        switch (messageInput.b()) {

            case 1: {
                return new ac_2(messageInput);
            }
            case 2: {
                return new l_2(messageInput);
            }
            case 3: {
                return new t_2(messageInput);
            }
            case 4: {
                return new u_2(messageInput);
            }
            case 5: {
                return new x_2(messageInput);
            }
            case 6: {
                return new z_2(messageInput);
            }

            case 7: {
                return new r_2(messageInput);
            }

            case 8: {
                return new p_2(messageInput);
            }
            case 9: {
                return new k_2(messageInput);
            }

            case 10: {
                return new h_2(messageInput);
            }

            case 11: {
                return new af_2(messageInput);
            }
            case 2023: {
                return new y_2(messageInput);
            }

            case 2016: {
                return new o_2(messageInput);
            }

            case 20: {
                return new ah_2(messageInput);
            }

            // For example, 0 and 2006 return null here even though a accepts them.
            default: {
                return null;
            }
        }
    }
}
