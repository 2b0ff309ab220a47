package com.hpplay.sdk.source.api;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int hpplay_anim_browser = 0x7f080182;
        public static final int hpplay_searching_00000 = 0x7f080183;
        public static final int hpplay_searching_00001 = 0x7f080184;
        public static final int hpplay_searching_00002 = 0x7f080185;
        public static final int hpplay_searching_00003 = 0x7f080186;
        public static final int hpplay_searching_00004 = 0x7f080187;
        public static final int hpplay_searching_00005 = 0x7f080188;
        public static final int hpplay_searching_00006 = 0x7f080189;
        public static final int hpplay_searching_00007 = 0x7f08018a;
        public static final int hpplay_searching_00008 = 0x7f08018b;
        public static final int hpplay_searching_00009 = 0x7f08018c;
        public static final int hpplay_searching_00010 = 0x7f08018d;
        public static final int hpplay_searching_00011 = 0x7f08018e;
        public static final int hpplay_searching_00012 = 0x7f08018f;
        public static final int hpplay_searching_00013 = 0x7f080190;
        public static final int hpplay_searching_00014 = 0x7f080191;
        public static final int hpplay_searching_00015 = 0x7f080192;
        public static final int hpplay_searching_00016 = 0x7f080193;
        public static final int hpplay_searching_00017 = 0x7f080194;
        public static final int hpplay_searching_00018 = 0x7f080195;
        public static final int hpplay_searching_00019 = 0x7f080196;
        public static final int hpplay_searching_00020 = 0x7f080197;
        public static final int hpplay_searching_00021 = 0x7f080198;
        public static final int hpplay_searching_00022 = 0x7f080199;
        public static final int hpplay_searching_00023 = 0x7f08019a;
        public static final int hpplay_searching_00024 = 0x7f08019b;
        public static final int hpplay_searching_00025 = 0x7f08019c;
        public static final int hpplay_searching_00026 = 0x7f08019d;
        public static final int hpplay_searching_00027 = 0x7f08019e;
        public static final int hpplay_searching_00028 = 0x7f08019f;
        public static final int hpplay_searching_00029 = 0x7f0801a0;
        public static final int hpplay_searching_00030 = 0x7f0801a1;
        public static final int hpplay_searching_00031 = 0x7f0801a2;
        public static final int hpplay_searching_00032 = 0x7f0801a3;
        public static final int hpplay_searching_00033 = 0x7f0801a4;
        public static final int hpplay_searching_00034 = 0x7f0801a5;
        public static final int hpplay_searching_00035 = 0x7f0801a6;
        public static final int hpplay_searching_00036 = 0x7f0801a7;
        public static final int hpplay_searching_00037 = 0x7f0801a8;
        public static final int hpplay_searching_00038 = 0x7f0801a9;
        public static final int hpplay_searching_00039 = 0x7f0801aa;
        public static final int hpplay_searching_00040 = 0x7f0801ab;
        public static final int hpplay_searching_00041 = 0x7f0801ac;
        public static final int hpplay_searching_00042 = 0x7f0801ad;
        public static final int hpplay_searching_00043 = 0x7f0801ae;
        public static final int hpplay_searching_00044 = 0x7f0801af;
        public static final int hpplay_searching_00045 = 0x7f0801b0;
        public static final int hpplay_searching_00046 = 0x7f0801b1;
        public static final int hpplay_searching_00047 = 0x7f0801b2;

        private drawable() {}
    }
}
