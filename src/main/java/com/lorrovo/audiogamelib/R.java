package com.lorrovo.audiogamelib;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f040000;
        public static final int slide_in_from_top = 0x7f040001;
        public static final int slide_out_to_bottom = 0x7f040002;
        public static final int slide_out_to_top = 0x7f040003;
    }
    public static final class drawable {
        public static final int hand = 0x7f020010;
        public static final int joueur1 = 0x7f020013;
        public static final int joueur2 = 0x7f020014;
        public static final int joueur3 = 0x7f020015;
        public static final int joueur4 = 0x7f020016;
        public static final int joueur5 = 0x7f020017;
        public static final int joueur6 = 0x7f020018;
        public static final int lock = 0x7f020019;
    }
    public static final class string {
        public static final int ask_minLength = 0x7f060019;
        public static final int ask_newhighscore = 0x7f060016;
        public static final int ask_player = 0x7f060017;
        public static final int ask_yourName = 0x7f060018;
        public static final int back_confirm = 0x7f06001b;
        public static final int btn_TOURNAMENT = 0x7f060001;
        public static final int btn_about = 0x7f06000a;
        public static final int btn_backMenu = 0x7f060014;
        public static final int btn_cancel = 0x7f06000b;
        public static final int btn_duel = 0x7f060000;
        public static final int btn_ok = 0x7f060009;
        public static final int btn_replay = 0x7f060012;
        public static final int btn_share = 0x7f060013;
        public static final int btn_training = 0x7f060002;
        public static final int decor = 0x7f06001a;
        public static final int highscore_animal_reset_confirm = 0x7f06000e;
        public static final int highscore_best = 0x7f060015;
        public static final int highscore_reset = 0x7f06000d;
        public static final int highscore_reset_confirm = 0x7f06000f;
        public static final int menu_nbplayer = 0x7f060008;
        public static final int score_title = 0x7f060007;
        public static final int selection_play = 0x7f060020;
        public static final int selection_reset = 0x7f060021;
        public static final int selection_title = 0x7f060010;
        public static final int share_title = 0x7f06000c;
        public static final int t3p = 0x7f06001c;
        public static final int t4p = 0x7f06001d;
        public static final int t5p = 0x7f06001e;
        public static final int t6p = 0x7f06001f;
        public static final int txt_imite = 0x7f060003;
        public static final int txt_recording = 0x7f060005;
        public static final int txt_score = 0x7f060006;
        public static final int txt_select = 0x7f060004;
        public static final int txt_shakefornext = 0x7f060011;
    }
}
