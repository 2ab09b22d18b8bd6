package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int um_interstitial_bottom = 2131298780;
        public static final int um_interstitial_btn_detail = 2131298781;
        public static final int um_interstitial_content = 2131298782;
        public static final int um_interstitial_frame = 2131298783;
        public static final int um_interstitial_iv_close = 2131298784;
        public static final int um_interstitial_iv_logo = 2131298785;
        public static final int um_interstitial_mark = 2131298786;
        public static final int um_interstitial_tv_content = 2131298787;
        public static final int um_interstitial_tv_title = 2131298788;
        public static final int umeng_fi_close = 2131298789;
        public static final int umeng_fi_img = 2131298790;
        public static final int umeng_fi_mark = 2131298791;
        public static final int upush_notification_app_name = 2131298802;
        public static final int upush_notification_banner = 2131298803;
        public static final int upush_notification_content = 2131298804;
        public static final int upush_notification_content_layout = 2131298805;
        public static final int upush_notification_date = 2131298806;
        public static final int upush_notification_large_iv = 2131298807;
        public static final int upush_notification_shade_iv = 2131298808;
        public static final int upush_notification_small_icon = 2131298809;
        public static final int upush_notification_title = 2131298810;
        public static final int upush_notification_top_layout = 2131298811;
    }

    public static final class layout {
        private layout() {
        }

        public static final int umeng_p_fi_layout = 2131493712;
        public static final int umeng_p_interstitial_btm_layout = 2131493713;
        public static final int umeng_p_interstitial_layout = 2131493714;
        public static final int upush_notification_banner_layout = 2131493715;
        public static final int upush_notification_shade_layout = 2131493716;
    }

    public static final class string {
        private string() {
        }

        public static final int umeng_p_btn_detail = 2131820937;
    }

    public static final class color {
        private color() {
        }

        public static final int upush_notification_content_color = 2131100822;
        public static final int upush_notification_title_color = 2131100823;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_p_btn_blue = 2131231945;
        public static final int umeng_p_fb_close = 2131231946;
        public static final int umeng_p_fb_mark = 2131231947;
        public static final int umeng_p_fi_close = 2131231948;
        public static final int umeng_p_fi_mark = 2131231949;
        public static final int umeng_p_interstitial_mark = 2131231950;
        public static final int umeng_p_sound_off = 2131231951;
        public static final int umeng_p_sound_on = 2131231952;

    }
}
