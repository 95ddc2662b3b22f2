package com.talvato.goodscity;

public final class R {
    public static final class dimen {
        public static int dimen_a = 2131165352;
        public static int dimen_b = 2131165358;
    }

    public static final class drawable {
        public static int drawable_a = 2131230795;
        public static int drawable_b = 2131230883;
        public static int drawable_c = 2131230937;
        public static int drawable_d = 2131230966;
        public static int drawable_e = 2131230967;
        public static int drawable_f = 2131231015;
        public static int drawable_g = 2131231016;
        public static int drawable_h = 2131231080;
        public static int drawable_i = 2131231234;
        public static int drawable_j = 2131231299;
    }

    public static final class color {
        public static int color_a = 2131427359;
        public static int color_b = 2131427368;
    }

    public static final class layout {
        public static int layout_a = 2131558400;
        public static int activity_native_user = 2131558401;
    }

    public static final class mipmap {
        public static int mipmap_a = 2131689472;
    }

    public static final class id {
        public static int id_A = 2131755074;
        public static int id_B = 2131755075;
        public static int id_C = 2131755076;
        public static int id_D = 2131755077;
        public static int id_E = 2131755078;
        public static int id_F = 2131755079;
        public static int id_G = 2131755080;
        public static int id_H = 2131755081;
        public static int id_I = 2131755082;
        public static int id_J = 2131755083;
        public static int id_K = 2131755084;
        public static int id_L = 2131755085;
        public static int id_M = 2131755086;
        public static int id_N = 2131755087;
        public static int id_O = 2131755088;
        public static int id_P = 2131755089;
        public static int id_Q = 2131755090;
        public static int id_R = 2131755091;
        public static int id_S = 2131755092;
        public static int id_T = 2131755093;
        public static int id_U = 2131755094;
        public static int id_V = 2131755095;
        public static int id_W = 2131755096;
        public static int id_X = 2131755097;
        public static int id_Y = 2131755098;
        public static int id_Z = 2131755099;
        public static int id_a = 2131755048;
        public static int id_a0 = 2131755100;
        public static int id_b = 2131755049;
        public static int id_b0 = 2131755101;
        public static int id_c = 2131755050;
        public static int id_c0 = 2131755102;
        public static int id_d = 2131755051;
        public static int id_d0 = 2131755103;
        public static int id_e = 2131755052;
        public static int id_e0 = 2131755104;
        public static int id_f = 2131755053;
        public static int id_f0 = 2131755105;
        public static int id_g = 2131755054;
        public static int id_g0 = 2131755106;
        public static int id_h = 2131755055;
        public static int id_h0 = 2131755107;
        public static int id_i = 2131755056;
        public static int id_i0 = 2131755108;
        public static int id_j = 2131755057;
        public static int id_j0 = 2131755109;
        public static int id_k = 2131755058;
        public static int id_k0 = 2131755110;
        public static int id_l = 2131755059;
        public static int id_l0 = 2131755111;
        public static int id_m = 2131755060;
        public static int id_m0 = 2131755112;
        public static int id_n = 2131755061;
        public static int id_n0 = 2131755113;
        public static int id_o = 2131755062;
        public static int id_p = 2131755063;
        public static int id_q = 2131755064;
        public static int id_r = 2131755065;
        public static int id_s = 2131755066;
        public static int id_t = 2131755067;
        public static int id_u = 2131755068;
        public static int id_v = 2131755069;
        public static int id_w = 2131755070;
        public static int id_x = 2131755071;
        public static int id_y = 2131755072;
        public static int id_z = 2131755073;
        public static int nameEditText = 2131755114;
        public static int emailEditText = 2131755115;
        public static int loginButton = 2131755116;
        public static int logoutButton = 2131755117;
        public static int getUserButton = 2131755118;
        public static int getSummaryButton = 2131755119;
        public static int statusTextView = 2131755120;
        public static int userInfoTextView = 2131755121;
    }

    public static final class string {
        public static int string_a = 2131820838;
        public static int string_b = 2131820859;
    }

    public static final class style {
        public static int style_a = 2131951622;
    }

}
