/*
 * Holds int constants that map the string resource names of this module, such as open_mute,
 * close_loop and beauty_reset, to their resource ids, so code can refer to those texts by field
 * name.
 */
package com.selveno.bdlivepush;

public final class R$string {

    /**
     * Each value is a compile-time constant, so callers compiled against it carry the number
     * itself, and changing it here does not update code already compiled.
     */
    public static final int open_ears_back = 2131820842;
    public static final int reconnect = 2131820858;

    /**
     * The private constructor stops instances from being made; the class only groups the static
     * constants.
     */
    private R$string() {
    }

    public static final int open_loop = 2131820843;
    public static final int internet_music = 2131820675;
    public static final int close_loop = 2131820610;

    public static final int music_list = 2131820820;

    public static final int pause = 2131820850;

    public static final int start = 2131820902;
    public static final int ok = 2131820840;

    public static final int open_mute = 2131820844;

    public static final int open_audio_denoise = 2131820841;


    public static final int voice = 2131820940;
    public static final int accompaniment = 2131820571;

    public static final int close_mute = 2131820611;


    public static final int stop = 2131820904;

    public static final int resume = 2131820859;

    public static final int close_ears_back = 2131820609;

    public static final int no_music = 2131820826;
    public static final int dialog_title = 2131820625;
    public static final int close_audio_denoise = 2131820608;

    public static final int press_color_to_apply = 2131820853;
    public static final int beauty_beauty = 2131820579;
    public static final int beauty_reset = 2131820583;
    public static final int beauty_material = 2131820582;
    public static final int beauty_lut = 2131820580;
    public static final int beauty_makeup = 2131820581;
    public static final int dialog_color_picker = 2131820624;
}
