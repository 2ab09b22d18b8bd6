/*
 * Gives each name a fixed int in the shape of an Android R class for ids. Every member is a public
 * static final int, and the values rise by one from field to field, from 2131296256 at the top to
 * 2131298953 at the bottom, in the order the names are listed. The names are sorted by character
 * code. Uppercase letters come before the underscore, and the underscore comes before lowercase
 * letters, so the uppercase-initial names come first. Because each field is a compile-time
 * constant, the compiler copies its number into the code that reads it, so callers see a changed
 * value only after they are recompiled; the same property lets these fields serve as case labels
 * in a switch.
 */
package com.obrovel.app;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside; its sole use is reading the static constants below.
 */
public final class R$id {

    /**
     * Nothing in the class calls this constructor, so ordinary code never creates an instance.
     */
    private R$id() {}

    /**
     * The first and lowest value. Each later field adds one, so a field's value is 2131296256 plus
     * its position counted from zero: BOTTOM_END at position 1 is 2131296257, and Backward at
     * position 3 is 2131296259.
     */
    public static final int ALT = 2131296256;

    public static final int BOTTOM_END = 2131296257;

    public static final int BOTTOM_START = 2131296258;

    /**
     * Sorts after BOTTOM_START because the second characters compare as 'a' (0x61) against 'O'
     * (0x4F), and it still sorts before CTRL because 'B' is less than 'C'.
     */
    public static final int Backward = 2131296259;

    public static final int CTRL = 2131296260;

    public static final int CropOverlayView = 2131296261;

    public static final int CropProgressBar = 2131296262;

    public static final int FUNCTION = 2131296263;

    public static final int FixedBehind = 2131296264;

    public static final int FixedFront = 2131296265;

    public static final int Forward = 2131296266;

    /**
     * Java names are case-sensitive, so this is a separate constant from the lowercase image_view
     * further down. This one is 2131296267 and that one is 2131297344, so the two can't be swapped
     * for each other.
     */
    public static final int ImageView_image = 2131296267;

    public static final int META = 2131296268;

    public static final int MatchLayout = 2131296269;

    public static final int NO_DEBUG = 2131296270;

    public static final int SHIFT = 2131296271;

    public static final int SHOW_ALL = 2131296272;

    public static final int SHOW_PATH = 2131296273;

    public static final int SHOW_PROGRESS = 2131296274;

    public static final int SYM = 2131296275;

    public static final int Scale = 2131296276;

    public static final int TOP_END = 2131296277;

    public static final int TOP_START = 2131296278;

    public static final int Translate = 2131296279;

    /**
     * The first lowercase-initial name, 2131296280. All 24 uppercase-initial names sit before it
     * and fill 2131296256 through 2131296279, since 280 − 256 = 24.
     */
    public static final int ab_text = 2131296280;

    public static final int about_us = 2131296281;

    public static final int above = 2131296282;

    public static final int above_views = 2131296283;

    public static final int absent_count = 2131296284;

    public static final int absent_user_invite = 2131296285;

    public static final int absent_user_more = 2131296286;

    public static final int absent_user_name = 2131296287;

    public static final int absent_user_photo = 2131296288;

    public static final int absent_user_status = 2131296289;

    public static final int accelerate = 2131296290;

    public static final int accessibility_action_clickable_span = 2131296291;

    /**
     * The 32 suffixes 0 to 31 are sorted as text, not as numbers. After _1 come _10 through _19,
     * then _2, _20 to _29, _3, _30, _31, and finally _4 to _9. So the id for suffix n is not the
     * id of _0 plus n: _0 is 2131296292, but _2 is 2131296304, while 2131296294 belongs to _10.
     */
    public static final int accessibility_custom_action_0 = 2131296292;

    public static final int accessibility_custom_action_1 = 2131296293;

    public static final int accessibility_custom_action_10 = 2131296294;

    public static final int accessibility_custom_action_11 = 2131296295;

    public static final int accessibility_custom_action_12 = 2131296296;

    public static final int accessibility_custom_action_13 = 2131296297;

    public static final int accessibility_custom_action_14 = 2131296298;

    public static final int accessibility_custom_action_15 = 2131296299;

    public static final int accessibility_custom_action_16 = 2131296300;

    public static final int accessibility_custom_action_17 = 2131296301;

    public static final int accessibility_custom_action_18 = 2131296302;

    public static final int accessibility_custom_action_19 = 2131296303;

    /**
     * Comes right after _19 (2131296303), because its first suffix character '2' is greater than
     * the '1' that opens 10 through 19.
     */
    public static final int accessibility_custom_action_2 = 2131296304;

    public static final int accessibility_custom_action_20 = 2131296305;

    public static final int accessibility_custom_action_21 = 2131296306;

    public static final int accessibility_custom_action_22 = 2131296307;

    public static final int accessibility_custom_action_23 = 2131296308;

    public static final int accessibility_custom_action_24 = 2131296309;

    public static final int accessibility_custom_action_25 = 2131296310;

    public static final int accessibility_custom_action_26 = 2131296311;

    public static final int accessibility_custom_action_27 = 2131296312;

    public static final int accessibility_custom_action_28 = 2131296313;

    public static final int accessibility_custom_action_29 = 2131296314;

    /**
     * Suffix 3 follows _29 for the same text ordering, so it holds 2131296315. Counting from _0 by
     * number would give 2131296295, which belongs to _11.
     */
    public static final int accessibility_custom_action_3 = 2131296315;

    public static final int accessibility_custom_action_30 = 2131296316;

    public static final int accessibility_custom_action_31 = 2131296317;

    /**
     * Once _30 and _31 are done, the single digits 4 through 9 follow in plain order, 2131296318
     * through 2131296323.
     */
    public static final int accessibility_custom_action_4 = 2131296318;

    public static final int accessibility_custom_action_5 = 2131296319;

    public static final int accessibility_custom_action_6 = 2131296320;

    public static final int accessibility_custom_action_7 = 2131296321;

    public static final int accessibility_custom_action_8 = 2131296322;

    public static final int accessibility_custom_action_9 = 2131296323;

    public static final int accompaniment_seekbar = 2131296324;

    public static final int accompaniment_text = 2131296325;

    public static final int account_and_save = 2131296326;

    public static final int account_and_save_edit = 2131296327;

    public static final int act = 2131296328;

    public static final int action0 = 2131296329;

    /**
     * Sorts before every action_ name because 'D' (0x44) is less than '_' (0x5F). That is why
     * actionDown, actionDownUp and actionUp take 2131296330 to 2131296332, ahead of action_bar at
     * 2131296333.
     */
    public static final int actionDown = 2131296330;

    public static final int actionDownUp = 2131296331;

    public static final int actionUp = 2131296332;

    public static final int action_bar = 2131296333;

    public static final int action_bar_activity_content = 2131296334;

    public static final int action_bar_container = 2131296335;

    public static final int action_bar_rl = 2131296336;

    public static final int action_bar_root = 2131296337;

    public static final int action_bar_spinner = 2131296338;

    public static final int action_bar_subtitle = 2131296339;

    public static final int action_bar_title = 2131296340;

    public static final int action_container = 2131296341;

    public static final int action_context_bar = 2131296342;

    public static final int action_divider = 2131296343;

    public static final int action_image = 2131296344;

    public static final int action_left_ib = 2131296345;

    public static final int action_menu_divider = 2131296346;

    public static final int action_menu_presenter = 2131296347;

    public static final int action_mode_bar = 2131296348;

    public static final int action_mode_bar_stub = 2131296349;

    public static final int action_mode_close_button = 2131296350;

    public static final int action_right_tv = 2131296351;

    public static final int action_text = 2131296352;

    public static final int action_title_tv = 2131296353;

    /**
     * Sorts after all the action_ names because 's' (0x73) is greater than '_' (0x5F), so it
     * follows action_title_tv rather than action_bar.
     */
    public static final int actions = 2131296354;

    public static final int active_icon = 2131296355;

    public static final int activity_chooser_view_content = 2131296356;

    public static final int activity_live_player_fullscreen = 2131296357;

    public static final int activity_live_player_volumn = 2131296358;

    public static final int activity_live_preview_arrow = 2131296359;

    public static final int activity_live_preview_container = 2131296360;

    public static final int activity_live_preview_item_icon = 2131296361;

    public static final int activity_live_preview_item_time = 2131296362;

    public static final int activity_live_preview_item_title = 2131296363;

    public static final int activity_live_preview_list = 2131296364;

    public static final int activity_live_review_item_cover = 2131296365;

    public static final int activity_live_review_item_tag = 2131296366;

    public static final int activity_live_review_item_time = 2131296367;

    public static final int activity_live_review_item_title = 2131296368;

    public static final int activity_live_review_list = 2131296369;

    public static final int activity_live_review_scroll = 2131296370;

    public static final int activity_live_review_title = 2131296371;

    public static final int activity_live_type1 = 2131296372;

    public static final int activity_live_type2 = 2131296373;

    public static final int activity_live_type3 = 2131296374;

    public static final int activity_live_type_player = 2131296375;

    public static final int activity_live_type_player_alert = 2131296376;

    public static final int activity_live_type_player_alert_btn = 2131296377;

    public static final int activity_live_type_player_alert_text = 2131296378;

    public static final int activity_live_type_player_center_play = 2131296379;

    public static final int activity_live_type_player_center_play_layout = 2131296380;

    public static final int activity_live_type_player_cover = 2131296381;

    public static final int activity_live_type_player_loading = 2131296382;

    public static final int activity_live_type_player_panel = 2131296383;

    public static final int activity_live_type_player_tag = 2131296384;

    public static final int activity_live_type_player_title = 2131296385;

    public static final int activity_live_type_refresh = 2131296386;

    public static final int add = 2131296387;

    public static final int add_caster_cancel = 2131296388;

    public static final int add_caster_complete = 2131296389;

    public static final int add_caster_title = 2131296390;

    public static final int add_comment = 2131296391;

    public static final int add_cover = 2131296392;

    public static final int address = 2131296393;

    public static final int adjacent = 2131296394;

    public static final int adv_float = 2131296395;

    public static final int adv_image = 2131296396;

    public static final int advance = 2131296397;

    public static final int agree = 2131296398;

    public static final int agree_btn = 2131296399;

    public static final int agree_container = 2131296400;

    public static final int album_btn = 2131296401;

    public static final int album_describe = 2131296402;

    public static final int album_image_button = 2131296403;

    public static final int album_image_button_land = 2131296404;

    public static final int album_item = 2131296405;

    public static final int album_logo = 2131296406;

    public static final int album_name = 2131296407;

    public static final int album_title = 2131296408;

    public static final int album_top = 2131296409;

    public static final int album_video_count = 2131296410;

    public static final int album_view = 2131296411;

    public static final int alertTitle = 2131296412;

    public static final int aligned = 2131296413;

    public static final int all = 2131296414;

    public static final int allStates = 2131296415;

    public static final int all_channel_views = 2131296416;

    public static final int all_goods = 2131296417;

    public static final int all_mute = 2131296418;

    public static final int all_scores = 2131296419;

    public static final int always = 2131296420;

    public static final int alwaysAllow = 2131296421;

    public static final int alwaysDisallow = 2131296422;

    public static final int anchor = 2131296423;

    public static final int anchor2 = 2131296424;

    public static final int anchor_art_list = 2131296425;

    public static final int anchor_art_refresh = 2131296426;

    public static final int anchor_list = 2131296427;

    public static final int anchor_part = 2131296428;

    public static final int anchor_refresh = 2131296429;

    public static final int anchor_tab = 2131296430;

    public static final int and = 2131296431;

    public static final int androidx_window_activity_scope = 2131296432;

    public static final int animateToEnd = 2131296433;

    public static final int animateToStart = 2131296434;

    public static final int antiClockwise = 2131296435;

    public static final int anticipate = 2131296436;

    public static final int appbar = 2131296437;

    public static final int approve = 2131296438;

    /**
     * Sorts ahead of approve_btn because the capital 'I' is less than '_', while approve_btn and
     * the other lowercase suffixes follow in order.
     */
    public static final int approveImage = 2131296439;

    public static final int approveText = 2131296440;

    public static final int approve_btn = 2131296441;

    public static final int approve_count = 2131296442;

    public static final int approve_icon = 2131296443;

    public static final int approve_image = 2131296444;

    public static final int approve_num = 2131296445;

    public static final int approve_view = 2131296446;

    public static final int arc = 2131296447;

    public static final int area = 2131296448;

    public static final int arrow = 2131296449;

    public static final int arrow1 = 2131296450;

    public static final int arrow2 = 2131296451;

    public static final int arrow3 = 2131296452;

    public static final int arrow4 = 2131296453;

    public static final int arrow5 = 2131296454;

    public static final int art1 = 2131296455;

    public static final int art2 = 2131296456;

    public static final int art3 = 2131296457;

    public static final int art4 = 2131296458;

    public static final int art_num = 2131296459;

    public static final int article_cover = 2131296460;

    public static final int article_cover1 = 2131296461;

    public static final int article_cover2 = 2131296462;

    public static final int article_cover3 = 2131296463;

    public static final int article_covers = 2131296464;

    public static final int article_info = 2131296465;

    public static final int article_list = 2131296466;

    public static final int article_more = 2131296467;

    public static final int article_title = 2131296468;

    public static final int article_video_view = 2131296469;

    public static final int artlist = 2131296470;

    public static final int arts_list = 2131296471;

    public static final int asConfigured = 2131296472;

    public static final int async = 2131296473;

    public static final int at_btn = 2131296474;

    public static final int attend_count = 2131296475;

    public static final int attend_user_mac = 2131296476;

    public static final int attend_user_more = 2131296477;

    public static final int attend_user_name = 2131296478;

    public static final int attend_user_photo = 2131296479;

    public static final int audio_art_list = 2131296480;

    public static final int audio_close_btn = 2131296481;

    public static final int audio_denoise = 2131296482;

    public static final int audio_intro = 2131296483;

    public static final int audio_list = 2131296484;

    public static final int audio_list_err_view = 2131296485;

    public static final int audio_list_loading = 2131296486;

    public static final int audio_menu = 2131296487;

    public static final int audio_menu_hide_btn = 2131296488;

    public static final int audio_menu_play_percent = 2131296489;

    public static final int audio_menu_playing_icon = 2131296490;

    public static final int audio_menu_time_long = 2131296491;

    public static final int audio_menu_title = 2131296492;

    public static final int audio_next_btn = 2131296493;

    public static final int audio_page_back = 2131296494;

    public static final int audio_page_share = 2131296495;

    public static final int audio_play_btn = 2131296496;

    public static final int audio_player = 2131296497;

    public static final int audio_player_container = 2131296498;

    public static final int audio_player_cover = 2131296499;

    public static final int audio_player_title = 2131296500;

    public static final int audio_progress = 2131296501;

    public static final int audio_start = 2131296502;

    public static final int audio_title = 2131296503;

    public static final int auth_view = 2131296504;

    public static final int author_tag = 2131296505;

    public static final int auto = 2131296506;

    public static final int autoComplete = 2131296507;

    public static final int autoCompleteToEnd = 2131296508;

    public static final int autoCompleteToStart = 2131296509;

    public static final int autoHide = 2131296510;

    public static final int autoLimit = 2131296511;

    public static final int auto_center = 2131296512;

    public static final int auto_scroll_view = 2131296513;

    public static final int automatic = 2131296514;

    public static final int av_loading = 2131296515;

    public static final int availableSpace = 2131296516;

    public static final int avd_bar_title = 2131296517;

    public static final int avd_left_button = 2131296518;

    public static final int avd_left_image = 2131296519;

    public static final int avd_left_text = 2131296520;

    public static final int avd_right_button = 2131296521;

    public static final int avd_right_image = 2131296522;

    public static final int avd_right_text = 2131296523;

    public static final int axisRelative = 2131296524;

    public static final int back = 2131296525;

    public static final int back_btn = 2131296526;

    public static final int back_down = 2131296527;

    public static final int back_set = 2131296528;

    public static final int back_text = 2131296529;

    public static final int back_upload = 2131296530;

    public static final int banner = 2131296531;

    public static final int bannerView = 2131296532;

    public static final int banner_card_view = 2131296533;

    public static final int banner_container = 2131296534;

    public static final int banner_root_view = 2131296535;

    public static final int banner_title = 2131296536;

    public static final int banner_title_background = 2131296537;

    public static final int banner_title_container = 2131296538;

    public static final int banner_total = 2131296539;

    public static final int banner_view_pager = 2131296540;

    public static final int barrier = 2131296541;

    public static final int baseline = 2131296542;

    public static final int bdplayer_video_fullscreen_id = 2131296543;

    public static final int bdplayer_video_tiny_id = 2131296544;

    public static final int bdscreen_device_close = 2131296545;

    public static final int bdscreen_device_list = 2131296546;

    public static final int bdscreen_device_refresh = 2131296547;

    public static final int bdscreen_device_search_text = 2131296548;

    public static final int bdscreen_loading = 2131296549;

    public static final int beauty_bottom_control_layout = 2131296550;

    public static final int beauty_btn = 2131296551;

    public static final int beauty_btn_bottom = 2131296552;

    public static final int beauty_compare_iv = 2131296553;

    public static final int beauty_container_view = 2131296554;

    public static final int beauty_item_rv = 2131296555;

    public static final int beauty_list = 2131296556;

    public static final int beauty_mid_content_tab_layout = 2131296557;

    public static final int beauty_mid_content_title_tv = 2131296558;

    public static final int beauty_mid_content_view_pager = 2131296559;

    public static final int beauty_put_away_btn = 2131296560;

    public static final int beauty_reset_btn = 2131296561;

    public static final int beauty_seekbar = 2131296562;

    public static final int beauty_top_adjust_layout = 2131296563;

    public static final int beauty_top_adjust_title_tv = 2131296564;

    public static final int beauty_top_adjust_value_sb = 2131296565;

    /**
     * Sorts before beginning because the capital 'O' (0x4F) is less than 'n' (0x6E) at the first
     * character where the two names differ.
     */
    public static final int beginOnFirstDraw = 2131296566;

    public static final int beginning = 2131296567;

    public static final int below = 2131296568;

    public static final int below_container = 2131296569;

    public static final int below_views = 2131296570;

    public static final int bestChoice = 2131296571;

    public static final int bgaqrcode_camera_preview = 2131296572;

    public static final int big_container = 2131296573;

    public static final int big_image = 2131296574;

    public static final int big_title = 2131296575;

    public static final int big_view_container = 2131296576;

    public static final int blink = 2131296577;

    public static final int blocking = 2131296578;

    public static final int bold = 2131296579;

    public static final int book_line = 2131296580;

    public static final int border = 2131296581;

    public static final int bottom = 2131296582;

    public static final int bottom2 = 2131296583;

    public static final int bottomToTop = 2131296584;

    public static final int bottom_art_list = 2131296585;

    public static final int bottom_arts = 2131296586;

    public static final int bottom_container = 2131296587;

    public static final int bottom_contianer = 2131296588;

    public static final int bottom_data = 2131296589;

    public static final int bottom_line = 2131296590;

    public static final int bottom_seek_progress = 2131296591;

    public static final int bottom_shadow = 2131296592;

    public static final int bottom_tab = 2131296593;

    public static final int bottom_text = 2131296594;

    public static final int bottom_view = 2131296595;

    public static final int bottom_with_pic_container = 2131296596;

    public static final int bounce = 2131296597;

    public static final int bounceBoth = 2131296598;

    public static final int bounceEnd = 2131296599;

    public static final int bounceStart = 2131296600;

    public static final int broadcast_card_btn = 2131296601;

    public static final int broadcast_card_cover = 2131296602;

    public static final int broadcast_card_desc = 2131296603;

    public static final int broadcast_card_icon = 2131296604;

    public static final int broadcast_card_name = 2131296605;

    public static final int broadcast_card_select = 2131296606;

    public static final int broadcast_cover = 2131296607;

    public static final int broadcast_list = 2131296608;

    public static final int broadcast_program = 2131296609;

    public static final int broadcast_tag = 2131296610;

    public static final int btCollect = 2131296611;

    public static final int btComment = 2131296612;

    public static final int btConfirm = 2131296613;

    public static final int btDelete = 2131296614;

    public static final int btFocus = 2131296615;

    public static final int btLikeLayout = 2131296616;

    public static final int btShare = 2131296617;

    public static final int bt_more = 2131296618;

    public static final int btn = 2131296619;

    public static final int btnCancel = 2131296620;

    public static final int btnPickBySelect = 2131296621;

    public static final int btnPickByTake = 2131296622;

    public static final int btnWriteLongWord = 2131296623;

    public static final int btn_container = 2131296624;

    public static final int btn_delete = 2131296625;

    public static final int btn_report = 2131296626;

    public static final int bucket = 2131296627;

    public static final int bucket_buy = 2131296628;

    public static final int bucket_close = 2131296629;

    public static final int bucket_container = 2131296630;

    public static final int bucket_current_icon = 2131296631;

    public static final int bucket_current_tag = 2131296632;

    public static final int bucket_list = 2131296633;

    public static final int bucket_name = 2131296634;

    public static final int bucket_num = 2131296635;

    public static final int bucket_photo = 2131296636;

    public static final int bucket_photo_container = 2131296637;

    public static final int bucket_price = 2131296638;

    public static final int bucket_price_symbol = 2131296639;

    public static final int bucket_view = 2131296640;

    public static final int busy_connect = 2131296641;

    public static final int buttonPanel = 2131296642;

    public static final int button_container = 2131296643;

    public static final int button_line = 2131296644;

    public static final int button_list = 2131296645;

    public static final int button_more = 2131296646;

    public static final int button_more_text = 2131296647;

    public static final int button_title = 2131296648;

    public static final int bvp_layout_indicator = 2131296649;

    public static final int bvp_main = 2131296650;

    public static final int cache_clear = 2131296651;

    public static final int cache_measures = 2131296652;

    public static final int cache_size = 2131296653;

    public static final int calendar_btn = 2131296654;

    public static final int callMeasure = 2131296655;

    public static final int camera = 2131296656;

    public static final int camera_btn = 2131296657;

    public static final int camera_reverse_btn = 2131296658;

    public static final int camera_setting = 2131296659;

    public static final int camera_surface_land_view = 2131296660;

    public static final int camera_surface_view = 2131296661;

    public static final int camera_tab = 2131296662;

    public static final int camera_view = 2131296663;

    public static final int cancel = 2131296664;

    public static final int cancel_action = 2131296665;

    public static final int cancel_agree_text = 2131296666;

    public static final int cancel_agreement = 2131296667;

    public static final int cancel_btn = 2131296668;

    public static final int cancel_button = 2131296669;

    public static final int canvas = 2131296670;

    public static final int caption = 2131296671;

    public static final int caption_view = 2131296672;

    public static final int card_back = 2131296673;

    public static final int card_container = 2131296674;

    public static final int card_front = 2131296675;

    public static final int card_info_text = 2131296676;

    public static final int card_num = 2131296677;

    public static final int carryVelocity = 2131296678;

    public static final int caster_add_confirm = 2131296679;

    public static final int caster_add_name = 2131296680;

    public static final int caster_add_source = 2131296681;

    public static final int caster_add_url = 2131296682;

    public static final int caster_btn = 2131296683;

    public static final int caster_btn_bottom = 2131296684;

    public static final int caster_component_add = 2131296685;

    public static final int caster_component_btn_bottom = 2131296686;

    public static final int caster_component_clear = 2131296687;

    public static final int caster_component_delete = 2131296688;

    public static final int caster_component_edit = 2131296689;

    public static final int caster_component_list = 2131296690;

    public static final int caster_component_no_data = 2131296691;

    public static final int caster_component_refresh = 2131296692;

    public static final int caster_component_select = 2131296693;

    public static final int caster_component_show = 2131296694;

    public static final int caster_exist = 2131296695;

    public static final int caster_layout = 2131296696;

    public static final int caster_layout_btn_bottom = 2131296697;

    public static final int caster_layout_image = 2131296698;

    public static final int caster_layout_list = 2131296699;

    public static final int caster_pic_cancel = 2131296700;

    public static final int caster_pic_confirm = 2131296701;

    public static final int caster_pic_position_view = 2131296702;

    public static final int caster_pic_position_view_text = 2131296703;

    public static final int caster_push_start = 2131296704;

    public static final int caster_source = 2131296705;

    public static final int caster_source_item_cover = 2131296706;

    public static final int caster_source_item_delete = 2131296707;

    public static final int caster_source_item_frame = 2131296708;

    public static final int caster_source_item_name = 2131296709;

    public static final int caster_source_item_num = 2131296710;

    public static final int caster_source_item_select = 2131296711;

    public static final int caster_source_item_set = 2131296712;

    public static final int caster_source_item_view = 2131296713;

    public static final int caster_source_list = 2131296714;

    public static final int caster_source_name = 2131296715;

    public static final int caster_source_note = 2131296716;

    public static final int caster_source_refresh = 2131296717;

    public static final int caster_text_1 = 2131296718;

    public static final int caster_text_2 = 2131296719;

    public static final int caster_text_3 = 2131296720;

    public static final int caster_text_4 = 2131296721;

    public static final int caster_text_cancel = 2131296722;

    public static final int caster_text_confirm = 2131296723;

    public static final int caster_text_position_view = 2131296724;

    public static final int caster_text_position_view_text = 2131296725;

    public static final int caster_video_add_confirm = 2131296726;

    public static final int caster_video_add_name = 2131296727;

    public static final int cbBottomPlay = 2131296728;

    public static final int center = 2131296729;

    public static final int centerCrop = 2131296730;

    public static final int centerInside = 2131296731;

    public static final int center_action = 2131296732;

    public static final int center_banner = 2131296733;

    public static final int center_container = 2131296734;

    public static final int center_horizontal = 2131296735;

    public static final int center_line = 2131296736;

    public static final int center_pic_view = 2131296737;

    public static final int center_play = 2131296738;

    public static final int center_vertical = 2131296739;

    public static final int cert_photo = 2131296740;

    public static final int chain = 2131296741;

    public static final int chain2 = 2131296742;

    public static final int chains = 2131296743;

    public static final int change_area = 2131296744;

    public static final int channel_article_list = 2131296745;

    public static final int channel_back = 2131296746;

    public static final int channel_commend_list = 2131296747;

    public static final int channel_commend_title = 2131296748;

    public static final int channel_cover = 2131296749;

    public static final int channel_icon = 2131296750;

    public static final int channel_info_view = 2131296751;

    public static final int channel_intro = 2131296752;

    public static final int channel_list = 2131296753;

    public static final int channel_name = 2131296754;

    public static final int channel_player = 2131296755;

    public static final int channel_refresh = 2131296756;

    public static final int channel_scroll = 2131296757;

    public static final int channel_scroll_list = 2131296758;

    public static final int channel_subscribe = 2131296759;

    public static final int channel_tab_container = 2131296760;

    public static final int channel_tab_fire = 2131296761;

    public static final int channel_tab_icon = 2131296762;

    public static final int channel_tab_icon_container = 2131296763;

    public static final int channel_tab_name = 2131296764;

    public static final int channel_text = 2131296765;

    public static final int channel_title = 2131296766;

    public static final int channel_title_view = 2131296767;

    public static final int channel_top_bar = 2131296768;

    public static final int channel_view = 2131296769;

    public static final int channels = 2131296770;

    public static final int chart = 2131296771;

    public static final int chart_content = 2131296772;

    public static final int chart_list = 2131296773;

    public static final int chart_message = 2131296774;

    public static final int chart_send = 2131296775;

    public static final int check = 2131296776;

    public static final int check_icon = 2131296777;

    public static final int check_tab = 2131296778;

    public static final int check_viewpager = 2131296779;

    public static final int checkbox = 2131296780;

    public static final int checked = 2131296781;

    public static final int child_name = 2131296782;

    public static final int children = 2131296783;

    public static final int children_list = 2131296784;

    public static final int children_more = 2131296785;

    public static final int chronometer = 2131296786;

    public static final int circle_back = 2131296787;

    public static final int circle_center = 2131296788;

    public static final int circle_cover = 2131296789;

    public static final int circle_list = 2131296790;

    public static final int circle_list_frame = 2131296791;

    public static final int circle_pub = 2131296792;

    public static final int circle_refresh = 2131296793;

    public static final int circle_title = 2131296794;

    public static final int circle_type_tab_desc = 2131296795;

    public static final int circle_type_tab_name = 2131296796;

    public static final int city = 2131296797;

    public static final int city_list = 2131296798;

    public static final int cl_music_player = 2131296799;

    public static final int clear = 2131296800;

    public static final int clear_all = 2131296801;

    public static final int clear_history = 2131296802;

    public static final int clear_loc = 2131296803;

    public static final int clear_position = 2131296804;

    public static final int clear_search = 2131296805;

    public static final int clear_text = 2131296806;

    public static final int click_num = 2131296807;

    public static final int clip_horizontal = 2131296808;

    public static final int clip_vertical = 2131296809;

    public static final int clock = 2131296810;

    public static final int clockwise = 2131296811;

    public static final int close = 2131296812;

    public static final int close1 = 2131296813;

    public static final int close_btn = 2131296814;

    public static final int closest = 2131296815;

    public static final int code = 2131296816;

    public static final int code_login = 2131296817;

    public static final int collapseActionView = 2131296818;

    public static final int collect = 2131296819;

    public static final int collect_btn = 2131296820;

    public static final int collect_count = 2131296821;

    public static final int collect_image = 2131296822;

    public static final int color_picker_view = 2131296823;

    public static final int color_value = 2131296824;

    public static final int com = 2131296825;

    public static final int com_img = 2131296826;

    public static final int com_txt = 2131296827;

    public static final int commend_change = 2131296828;

    public static final int commend_image = 2131296829;

    public static final int commend_list = 2131296830;

    public static final int commend_page_btn = 2131296831;

    public static final int commend_pre_live_arrow = 2131296832;

    public static final int commend_pre_live_cover = 2131296833;

    public static final int commend_pre_live_date = 2131296834;

    public static final int commend_pre_live_follow = 2131296835;

    public static final int commend_pre_live_region = 2131296836;

    public static final int commend_pre_live_tag = 2131296837;

    public static final int commend_pre_live_time_long = 2131296838;

    public static final int commend_pre_live_title = 2131296839;

    public static final int commend_pre_live_top = 2131296840;

    public static final int commend_search = 2131296841;

    public static final int commend_title = 2131296842;

    public static final int commend_user = 2131296843;

    public static final int commend_view = 2131296844;

    public static final int comment = 2131296845;

    public static final int commentImage = 2131296846;

    public static final int commentLayout = 2131296847;

    public static final int commentText = 2131296848;

    public static final int comment_bottom = 2131296849;

    public static final int comment_btn = 2131296850;

    public static final int comment_count = 2131296851;

    public static final int comment_list = 2131296852;

    public static final int comment_more_btn = 2131296853;

    public static final int comment_num = 2131296854;

    public static final int comment_refresh = 2131296855;

    public static final int comment_right_view = 2131296856;

    public static final int comment_set = 2131296857;

    public static final int comment_title = 2131296858;

    public static final int comments_pager = 2131296859;

    public static final int comments_tab = 2131296860;

    public static final int communication = 2131296861;

    public static final int community_icon = 2131296862;

    public static final int compatible = 2131296863;

    public static final int complete = 2131296864;

    public static final int component_edit_text = 2131296865;

    public static final int component_text_size = 2131296866;

    public static final int component_text_vertical = 2131296867;

    public static final int component_view = 2131296868;

    public static final int compress = 2131296869;

    public static final int conference = 2131296870;

    public static final int conference_icon = 2131296871;

    public static final int conference_list = 2131296872;

    public static final int conference_name = 2131296873;

    public static final int confirm = 2131296874;

    public static final int confirm_button = 2131296875;

    public static final int constraint = 2131296876;

    public static final int container = 2131296877;

    public static final int container1 = 2131296878;

    public static final int container2 = 2131296879;

    public static final int content = 2131296880;

    public static final int contentPanel = 2131296881;

    public static final int content_approve_btn = 2131296882;

    public static final int content_approve_icon = 2131296883;

    public static final int content_approve_num = 2131296884;

    public static final int content_card = 2131296885;

    public static final int content_container = 2131296886;

    public static final int content_cover = 2131296887;

    public static final int content_layout = 2131296888;

    public static final int content_share_pyq = 2131296889;

    public static final int content_share_wb = 2131296890;

    public static final int content_share_wx = 2131296891;

    public static final int content_title = 2131296892;

    public static final int contiguous = 2131296893;

    public static final int continuousVelocity = 2131296894;

    public static final int controlPlane = 2131296895;

    public static final int control_button_icon = 2131296896;

    public static final int control_button_text = 2131296897;

    public static final int control_button_view = 2131296898;

    public static final int control_out = 2131296899;

    public static final int convert_text = 2131296900;

    public static final int coordinator = 2131296901;

    public static final int copy_code_btn = 2131296902;

    public static final int cos = 2131296903;

    public static final int count = 2131296904;

    public static final int count_container = 2131296905;

    public static final int count_down = 2131296906;

    public static final int count_msg = 2131296907;

    public static final int count_text = 2131296908;

    public static final int counterclockwise = 2131296909;

    public static final int cover = 2131296910;

    public static final int cover_back_top = 2131296911;

    public static final int cover_container = 2131296912;

    public static final int cover_pager = 2131296913;

    public static final int cover_view = 2131296914;

    public static final int covers = 2131296915;

    public static final int cradle = 2131296916;

    public static final int create_pre = 2131296917;

    public static final int cropImageView = 2131296918;

    public static final int ct_img = 2131296919;

    public static final int ct_t1 = 2131296920;

    public static final int ct_t2 = 2131296921;

    public static final int cur_level = 2131296922;

    public static final int curr_scores = 2131296923;

    public static final int curr_version = 2131296924;

    public static final int current = 2131296925;

    public static final int currentState = 2131296926;

    public static final int current_city = 2131296927;

    public static final int current_container = 2131296928;

    public static final int current_goods = 2131296929;

    public static final int current_goods_close = 2131296930;

    public static final int current_goods_icon = 2131296931;

    public static final int current_goods_name = 2131296932;

    public static final int current_goods_photo = 2131296933;

    public static final int current_goods_photo_container = 2131296934;

    public static final int current_goods_price = 2131296935;

    public static final int current_goods_price_symbol = 2131296936;

    public static final int current_goods_tag = 2131296937;

    public static final int current_goods_tag_small = 2131296938;

    public static final int custom = 2131296939;

    public static final int customPanel = 2131296940;

    public static final int cut = 2131296941;

    public static final int danmaku_btn = 2131296942;

    public static final int danmaku_view = 2131296943;

    public static final int date = 2131296944;

    public static final int dateHourMinute = 2131296945;

    public static final int dateTime = 2131296946;

    public static final int date_btn = 2131296947;

    public static final int date_picker = 2131296948;

    public static final int date_picker_actions = 2131296949;

    public static final int date_select = 2131296950;

    public static final int date_selector = 2131296951;

    public static final int date_table = 2131296952;

    public static final int day = 2131296953;

    public static final int dbc_more = 2131296954;

    public static final int dbc_square_article_list = 2131296955;

    public static final int dbc_square_article_more = 2131296956;

    public static final int dbc_square_article_title = 2131296957;

    public static final int dbv_custom = 2131296958;

    public static final int deal_text = 2131296959;

    public static final int decelerate = 2131296960;

    public static final int decelerateAndComplete = 2131296961;

    public static final int decor_content_parent = 2131296962;

    public static final int default_activity_button = 2131296963;

    public static final int del = 2131296964;

    public static final int del_img = 2131296965;

    public static final int del_txt = 2131296966;

    public static final int delete = 2131296967;

    public static final int deltaRelative = 2131296968;

    public static final int depart_mem_title = 2131296969;

    public static final int dependency_ordering = 2131296970;

    public static final int describe = 2131296971;

    public static final int describe1 = 2131296972;

    public static final int describe2 = 2131296973;

    public static final int describes = 2131296974;

    public static final int design_bottom_sheet = 2131296975;

    public static final int design_menu_item_action_area = 2131296976;

    public static final int design_menu_item_action_area_stub = 2131296977;

    public static final int design_menu_item_text = 2131296978;

    public static final int design_navigation_view = 2131296979;

    public static final int detail_back = 2131296980;

    public static final int device_name = 2131296981;

    public static final int dia_tool_view = 2131296982;

    public static final int dialog_bottomsheet_iv_close = 2131296983;

    public static final int dialog_bottomsheet_rl_title = 2131296984;

    public static final int dialog_bottomsheet_rv_lists = 2131296985;

    public static final int dialog_button = 2131296986;

    public static final int dialog_buttons = 2131296987;

    public static final int dialog_comment_refresh = 2131296988;

    public static final int dialog_text = 2131296989;

    public static final int diandan = 2131296990;

    public static final int diandan_msg = 2131296991;

    public static final int diandan_new = 2131296992;

    public static final int diandan_text = 2131296993;

    public static final int diandan_time = 2131296994;

    public static final int digital_float = 2131296995;

    public static final int digital_hlist = 2131296996;

    public static final int digital_list1 = 2131296997;

    public static final int digital_list2 = 2131296998;

    public static final int digital_top_list = 2131296999;

    public static final int dimensions = 2131297000;

    public static final int direct = 2131297001;

    public static final int disableHome = 2131297002;

    public static final int disableIntraAutoTransition = 2131297003;

    public static final int disablePostScroll = 2131297004;

    public static final int disableScroll = 2131297005;

    public static final int disabled = 2131297006;

    public static final int disjoint = 2131297007;

    public static final int distance = 2131297008;

    public static final int distinct_name = 2131297009;

    public static final int divider = 2131297010;

    public static final int divider1 = 2131297011;

    public static final int divider2 = 2131297012;

    public static final int divider3 = 2131297013;

    public static final int divider_line = 2131297014;

    public static final int divider_space = 2131297015;

    public static final int division = 2131297016;

    public static final int divisionPicker = 2131297017;

    public static final int division_icon = 2131297018;

    public static final int diy = 2131297019;

    public static final int doLikePeoplesLayout = 2131297020;

    public static final int dots_container = 2131297021;

    public static final int double_button_icon = 2131297022;

    public static final int double_button_pic = 2131297023;

    public static final int double_button_title = 2131297024;

    public static final int double_refresh_cover = 2131297025;

    public static final int double_refresh_play_num = 2131297026;

    public static final int double_refresh_title = 2131297027;

    public static final int dragAnticlockwise = 2131297028;

    public static final int dragClockwise = 2131297029;

    public static final int dragDown = 2131297030;

    public static final int dragEnd = 2131297031;

    public static final int dragLeft = 2131297032;

    public static final int dragRight = 2131297033;

    public static final int dragStart = 2131297034;

    public static final int dragUp = 2131297035;

    public static final int drag_image = 2131297036;

    public static final int drag_text = 2131297037;

    public static final int drag_view = 2131297038;

    public static final int draggable_view_hor = 2131297039;

    public static final int draggable_view_ver = 2131297040;

    public static final int draw_eraser = 2131297041;

    public static final int draw_reset = 2131297042;

    public static final int draw_start = 2131297043;

    public static final int dropdown_menu = 2131297044;

    public static final int duiwu = 2131297045;

    public static final int duiwu_msg = 2131297046;

    public static final int duiwu_new = 2131297047;

    public static final int duiwu_time = 2131297048;

    public static final int ears_back = 2131297049;

    public static final int ears_back_layout = 2131297050;

    public static final int easeIn = 2131297051;

    public static final int easeInOut = 2131297052;

    public static final int easeOut = 2131297053;

    public static final int east = 2131297054;

    public static final int edge = 2131297055;

    public static final int edit_btn = 2131297056;

    public static final int edit_container = 2131297057;

    public static final int edit_preview = 2131297058;

    public static final int edit_query = 2131297059;

    public static final int edit_text = 2131297060;

    public static final int edit_text_choose = 2131297061;

    public static final int edit_text_id = 2131297062;

    public static final int edit_text_input = 2131297063;

    public static final int edit_text_title = 2131297064;

    public static final int editor = 2131297065;

    public static final int elastic = 2131297066;

    public static final int element_more = 2131297067;

    public static final int element_more_arrow = 2131297068;

    public static final int element_preview_flipper = 2131297069;

    public static final int element_title = 2131297070;

    public static final int element_title_image = 2131297071;

    public static final int element_title_pre = 2131297072;

    public static final int elements = 2131297073;

    public static final int embed = 2131297074;

    public static final int emoji = 2131297075;

    public static final int emoji_board = 2131297076;

    public static final int enable_service_text = 2131297077;

    public static final int end = 2131297078;

    public static final int endToStart = 2131297079;

    public static final int end_btn = 2131297080;

    public static final int end_padder = 2131297081;

    public static final int enterAlways = 2131297082;

    public static final int enterAlwaysCollapsed = 2131297083;

    public static final int enter_live = 2131297084;

    public static final int entireSpace = 2131297085;

    public static final int error_msg = 2131297086;

    public static final int escape = 2131297087;

    public static final int et_input_message = 2131297088;

    public static final int exchange_all = 2131297089;

    public static final int exchange_value = 2131297090;

    public static final int exitUntilCollapsed = 2131297091;

    public static final int expand_activities_button = 2131297092;

    public static final int expanded_menu = 2131297093;

    public static final int expend_btn = 2131297094;

    public static final int extraLayout = 2131297095;

    public static final int fa_home = 2131297096;

    public static final int fa_pager = 2131297097;

    public static final int fa_tab = 2131297098;

    public static final int fa_tab_line = 2131297099;

    public static final int fa_tab_name = 2131297100;

    public static final int fa_top_back = 2131297101;

    public static final int fade = 2131297102;

    public static final int fail_message = 2131297103;

    public static final int fans = 2131297104;

    public static final int fans_btn = 2131297105;

    public static final int fans_count = 2131297106;

    public static final int fans_list = 2131297107;

    public static final int fans_refresh = 2131297108;

    public static final int festival_tag_filter1 = 2131297109;

    public static final int festival_tag_filter2 = 2131297110;

    public static final int festival_tag_filter3 = 2131297111;

    public static final int festival_tag_filter4 = 2131297112;

    public static final int festival_video_date_list = 2131297113;

    public static final int festival_video_list = 2131297114;

    public static final int festival_video_refresh = 2131297115;

    public static final int festival_year_filter = 2131297116;

    public static final int festival_year_icon = 2131297117;

    public static final int festival_year_select_container = 2131297118;

    public static final int festival_year_text = 2131297119;

    public static final int fiction_anchor = 2131297120;

    public static final int fiction_person = 2131297121;

    public static final int fifteen = 2131297122;

    public static final int fill = 2131297123;

    public static final int fillCenter = 2131297124;

    public static final int fillEnd = 2131297125;

    public static final int fillStart = 2131297126;

    public static final int fill_horizontal = 2131297127;

    public static final int fill_vertical = 2131297128;

    public static final int filled = 2131297129;

    public static final int first_count = 2131297130;

    public static final int first_name = 2131297131;

    public static final int fitCenter = 2131297132;

    public static final int fitEnd = 2131297133;

    public static final int fitStart = 2131297134;

    public static final int fitToContents = 2131297135;

    public static final int fitXY = 2131297136;

    public static final int five = 2131297137;

    public static final int fixed = 2131297138;

    public static final int flash_title = 2131297139;

    public static final int flip = 2131297140;

    public static final int flipper = 2131297141;

    public static final int flipper_container = 2131297142;

    public static final int flipper_view_top = 2131297143;

    public static final int float1 = 2131297144;

    public static final int float2 = 2131297145;

    public static final int float_image = 2131297146;

    public static final int float_multi = 2131297147;

    public static final int float_multi_close = 2131297148;

    public static final int float_multi_container = 2131297149;

    public static final int float_view = 2131297150;

    public static final int floating = 2131297151;

    public static final int folder_count = 2131297152;

    public static final int folder_name = 2131297153;

    public static final int folder_pic = 2131297154;

    public static final int folder_select_list = 2131297155;

    public static final int follow = 2131297156;

    public static final int follow_btn = 2131297157;

    public static final int follow_btn_in_bottom = 2131297158;

    public static final int follow_btn_in_center = 2131297159;

    public static final int follow_count = 2131297160;

    public static final int follow_list = 2131297161;

    public static final int follow_refresh = 2131297162;

    public static final int follow_search = 2131297163;

    public static final int followed_list = 2131297164;

    public static final int font_setting = 2131297165;

    public static final int font_slide_bar = 2131297166;

    public static final int forbid_btn_bottom = 2131297167;

    public static final int forever = 2131297168;

    public static final int forget = 2131297169;

    public static final int four_square_layout = 2131297170;

    public static final int fp_home = 2131297171;

    public static final int fp_person_top = 2131297172;

    public static final int fp_top_back = 2131297173;

    public static final int fragment_container = 2131297174;

    public static final int fragment_container_view_tag = 2131297175;

    public static final int frame = 2131297176;

    public static final int front = 2131297177;

    public static final int front_upload = 2131297178;

    public static final int frost = 2131297179;

    public static final int full = 2131297180;

    public static final int full_display_mac_disable = 2131297181;

    public static final int full_display_manage = 2131297182;

    public static final int full_display_tag = 2131297183;

    public static final int full_display_username = 2131297184;

    public static final int full_no_camera = 2131297185;

    public static final int full_player = 2131297186;

    public static final int full_screen = 2131297187;

    public static final int full_screen_btn = 2131297188;

    public static final int full_screen_container = 2131297189;

    public static final int full_screen_control = 2131297190;

    public static final int fullscreen_header = 2131297191;

    public static final int fun_list_refresh = 2131297192;

    public static final int fun_pager = 2131297193;

    public static final int fun_photo = 2131297194;

    public static final int fun_photo_list = 2131297195;

    public static final int fun_tab = 2131297196;

    public static final int fun_video = 2131297197;

    public static final int fun_video_list = 2131297198;

    public static final int function_lines = 2131297199;

    public static final int gallery_content = 2131297200;

    public static final int gallery_content1 = 2131297201;

    public static final int ghost_view = 2131297202;

    public static final int ghost_view_holder = 2131297203;

    public static final int glide_custom_view_target_tag = 2131297204;

    public static final int go_before = 2131297205;

    public static final int go_commend = 2131297206;

    public static final int go_item = 2131297207;

    public static final int go_login = 2131297208;

    public static final int go_main_page = 2131297209;

    public static final int go_select = 2131297210;

    public static final int go_shop = 2131297211;

    public static final int go_shop_describe = 2131297212;

    public static final int go_shop_text = 2131297213;

    public static final int go_social = 2131297214;

    public static final int gone = 2131297215;

    public static final int gong_neng = 2131297216;

    public static final int goods = 2131297217;

    public static final int goods_arrow = 2131297218;

    public static final int goods_btn = 2131297219;

    public static final int goods_btn_bottom = 2131297220;

    public static final int goods_name = 2131297221;

    public static final int goods_name_count = 2131297222;

    public static final int goods_name_reset = 2131297223;

    public static final int goods_select = 2131297224;

    public static final int goods_select_container = 2131297225;

    public static final int goods_set_container = 2131297226;

    public static final int graph = 2131297227;

    public static final int graph_wrap = 2131297228;

    public static final int grid = 2131297229;

    public static final int grid_notification_center = 2131297230;

    public static final int grid_notification_content = 2131297231;

    public static final int grid_notification_hang_up = 2131297232;

    public static final int grid_notification_pick_up = 2131297233;

    public static final int grid_notification_title = 2131297234;

    public static final int ground = 2131297235;

    public static final int group_divider = 2131297236;

    public static final int grouping = 2131297237;

    public static final int groups = 2131297238;

    public static final int guanzhu = 2131297239;

    public static final int guideline = 2131297240;

    public static final int half_line_menu_element_title = 2131297241;

    public static final int hang_anim = 2131297242;

    public static final int hang_back = 2131297243;

    public static final int hang_describe = 2131297244;

    public static final int hang_end = 2131297245;

    public static final int hang_start = 2131297246;

    public static final int hang_up = 2131297247;

    public static final int hardware = 2131297248;

    public static final int head_back = 2131297249;

    public static final int head_bg = 2131297250;

    public static final int head_img = 2131297251;

    public static final int header = 2131297252;

    public static final int header_title = 2131297253;

    public static final int headpic = 2131297254;

    public static final int headpic1 = 2131297255;

    public static final int headpic2 = 2131297256;

    public static final int headpic3 = 2131297257;

    public static final int headpic_edit = 2131297258;

    public static final int hex_val = 2131297259;

    public static final int hidden = 2131297260;

    public static final int hide_btn_bottom = 2131297261;

    public static final int hide_ime_id = 2131297262;

    public static final int hideable = 2131297263;

    public static final int history = 2131297264;

    public static final int history_btn = 2131297265;

    public static final int history_icon = 2131297266;

    public static final int history_search = 2131297267;

    public static final int home = 2131297268;

    public static final int homeAsUp = 2131297269;

    public static final int honorRequest = 2131297270;

    public static final int hor_video_layout = 2131297271;

    public static final int horizontal = 2131297272;

    public static final int horizontal_only = 2131297273;

    public static final int horizontal_screen_btn = 2131297274;

    public static final int hot_bg = 2131297275;

    public static final int hot_commend_cover = 2131297276;

    public static final int hot_commend_list = 2131297277;

    public static final int hot_commend_list_load = 2131297278;

    public static final int hot_commend_load_line = 2131297279;

    public static final int hot_commend_load_text = 2131297280;

    public static final int hot_commend_more = 2131297281;

    public static final int hot_commend_title = 2131297282;

    public static final int hot_float_bg = 2131297283;

    public static final int hot_float_close = 2131297284;

    public static final int hot_float_container = 2131297285;

    public static final int hot_float_content = 2131297286;

    public static final int hot_float_count_down = 2131297287;

    public static final int hot_float_image = 2131297288;

    public static final int hot_float_title = 2131297289;

    public static final int hot_icon = 2131297290;

    public static final int hot_index = 2131297291;

    public static final int hot_live = 2131297292;

    public static final int hot_live_cover = 2131297293;

    public static final int hot_live_headpic = 2131297294;

    public static final int hot_live_list = 2131297295;

    public static final int hot_live_more = 2131297296;

    public static final int hot_live_region = 2131297297;

    public static final int hot_live_tag = 2131297298;

    public static final int hot_live_title = 2131297299;

    public static final int hot_search = 2131297300;

    public static final int hot_search_text = 2131297301;

    public static final int hot_text_list = 2131297302;

    public static final int hot_title = 2131297303;

    public static final int hot_voice_read = 2131297304;

    public static final int hot_voice_read_back = 2131297305;

    public static final int hot_voice_read_content = 2131297306;

    public static final int hot_voice_read_text_bg = 2131297307;

    public static final int hot_voice_read_title = 2131297308;

    public static final int hot_voice_text = 2131297309;

    public static final int hover = 2131297310;

    public static final int icon = 2131297311;

    public static final int icon1 = 2131297312;

    public static final int icon2 = 2131297313;

    public static final int icon_frame = 2131297314;

    public static final int icon_group = 2131297315;

    public static final int icon_list = 2131297316;

    public static final int icon_menu_card_back = 2131297317;

    public static final int icon_menu_card_container = 2131297318;

    public static final int icon_menu_card_list = 2131297319;

    public static final int icon_menu_card_title = 2131297320;

    public static final int icon_pager = 2131297321;

    public static final int icons_view = 2131297322;

    public static final int ifRoom = 2131297323;

    public static final int ignore = 2131297324;

    public static final int ignoreRequest = 2131297325;

    public static final int image = 2131297326;

    public static final int image1 = 2131297327;

    public static final int image2 = 2131297328;

    public static final int image3 = 2131297329;

    public static final int image4 = 2131297330;

    public static final int image_chooser_pager = 2131297331;

    public static final int image_chooser_tab = 2131297332;

    public static final int image_container = 2131297333;

    public static final int image_detail = 2131297334;

    public static final int image_iv = 2131297335;

    public static final int image_pager = 2131297336;

    public static final int image_select_back = 2131297337;

    public static final int image_select_confirm = 2131297338;

    public static final int image_select_group = 2131297339;

    public static final int image_select_list = 2131297340;

    public static final int image_select_num = 2131297341;

    public static final int image_select_pic = 2131297342;

    public static final int image_select_preview = 2131297343;

    public static final int image_view = 2131297344;

    public static final int image_view_back = 2131297345;

    public static final int image_view_confirm = 2131297346;

    public static final int image_view_count = 2131297347;

    public static final int image_view_list = 2131297348;

    public static final int image_view_list_image = 2131297349;

    public static final int image_view_pager = 2131297350;

    public static final int imgCollection = 2131297351;

    public static final int imgDelete = 2131297352;

    public static final int imgHead = 2131297353;

    public static final int imgLike = 2131297354;

    public static final int imgOperation = 2131297355;

    public static final int imgPicture = 2131297356;

    public static final int imgPlay = 2131297357;

    public static final int img_layout = 2131297358;

    public static final int imglist = 2131297359;

    public static final int immediateStop = 2131297360;

    public static final int included = 2131297361;

    public static final int indeterminate = 2131297362;

    public static final int indicator = 2131297363;

    public static final int indicators = 2131297364;

    public static final int indirect = 2131297365;

    public static final int industry_arrow = 2131297366;

    public static final int industry_article_title = 2131297367;

    public static final int industry_list = 2131297368;

    public static final int industry_tab = 2131297369;

    public static final int industry_tab_container = 2131297370;

    public static final int industry_tab_indicator = 2131297371;

    public static final int industry_tab_out = 2131297372;

    public static final int industry_tab_text = 2131297373;

    public static final int info = 2131297374;

    public static final int info_btn = 2131297375;

    public static final int integral = 2131297376;

    public static final int integral_num = 2131297377;

    public static final int intro = 2131297378;

    public static final int invisible = 2131297379;

    public static final int invite = 2131297380;

    public static final int invite_btn = 2131297381;

    public static final int invite_code = 2131297382;

    public static final int invite_code_container = 2131297383;

    public static final int invite_code_text = 2131297384;

    public static final int invite_count = 2131297385;

    public static final int invite_count_text = 2131297386;

    public static final int invite_icon = 2131297387;

    public static final int invite_integral = 2131297388;

    public static final int invite_integral_text = 2131297389;

    public static final int invite_record = 2131297390;

    public static final int invited_btn = 2131297391;

    public static final int invited_code = 2131297392;

    public static final int inviter_name = 2131297393;

    public static final int inviter_photo = 2131297394;

    public static final int inward = 2131297395;

    public static final int is_add = 2131297396;

    public static final int is_img = 2131297397;

    public static final int is_pooling_container_tag = 2131297398;

    public static final int is_video = 2131297399;

    public static final int italic = 2131297400;

    public static final int item_count = 2131297401;

    public static final int item_dbc_channel_title = 2131297402;

    public static final int item_icon_dbc_pic = 2131297403;

    public static final int item_icon_dbc_title = 2131297404;

    public static final int item_touch_helper_previous_elevation = 2131297405;

    public static final int ivRefreshIcon = 2131297406;

    public static final int ivVolume = 2131297407;

    /**
     * The seven word suffixes sort as five, four, one, seven, six, three, two, so these ids don't
     * run in counting order. The one for "one" is 2131297410 and the one for "two" is 2131297414.
     * The ll_sign_ and tv_sign_ groups below follow the same word order.
     */
    public static final int iv_already_sign_five = 2131297408;

    public static final int iv_already_sign_four = 2131297409;

    public static final int iv_already_sign_one = 2131297410;

    public static final int iv_already_sign_seven = 2131297411;

    public static final int iv_already_sign_six = 2131297412;

    public static final int iv_already_sign_three = 2131297413;

    public static final int iv_already_sign_two = 2131297414;

    public static final int iv_banner = 2131297415;

    public static final int iv_bg = 2131297416;

    public static final int iv_close = 2131297417;

    public static final int iv_cover = 2131297418;

    public static final int iv_follow = 2131297419;

    public static final int iv_full = 2131297420;

    public static final int iv_header = 2131297421;

    public static final int iv_image = 2131297422;

    public static final int iv_more = 2131297423;

    public static final int iv_music_close = 2131297424;

    public static final int iv_music_icon = 2131297425;

    public static final int iv_music_last_song = 2131297426;

    public static final int iv_music_next_song = 2131297427;

    public static final int iv_music_play = 2131297428;

    public static final int iv_sign_state = 2131297429;

    public static final int iv_sign_state_top = 2131297430;

    public static final int iv_tab_icon = 2131297431;

    public static final int iv_triangle = 2131297432;

    public static final int jg_login = 2131297433;

    public static final int jumpToEnd = 2131297434;

    public static final int jumpToStart = 2131297435;

    public static final int labeled = 2131297436;

    public static final int landscape = 2131297437;

    public static final int layout = 2131297438;

    public static final int layout_beauty_item = 2131297439;

    public static final int layout_beauty_main_content = 2131297440;

    public static final int layout_beauty_type_config = 2131297441;

    public static final int layout_bottom = 2131297442;

    public static final int layout_item_delete = 2131297443;

    public static final int layout_item_set = 2131297444;

    public static final int layout_main_container = 2131297445;

    public static final int layout_style_list = 2131297446;

    public static final int layout_top = 2131297447;

    public static final int leave_line = 2131297448;

    public static final int left = 2131297449;

    public static final int leftToRight = 2131297450;

    public static final int legacy = 2131297451;

    public static final int level_container = 2131297452;

    public static final int level_icon = 2131297453;

    public static final int level_integral_container = 2131297454;

    public static final int level_name = 2131297455;

    public static final int light_image_button = 2131297456;

    public static final int like = 2131297457;

    public static final int like_btn = 2131297458;

    public static final int like_img = 2131297459;

    public static final int like_num = 2131297460;

    public static final int like_txt = 2131297461;

    public static final int line = 2131297462;

    public static final int line1 = 2131297463;

    public static final int line2 = 2131297464;

    public static final int line3 = 2131297465;

    public static final int line4 = 2131297466;

    public static final int line_container = 2131297467;

    public static final int line_icon = 2131297468;

    public static final int line_text = 2131297469;

    public static final int linear = 2131297470;

    public static final int linearLayout = 2131297471;

    public static final int link_btn = 2131297472;

    public static final int link_square = 2131297473;

    public static final int link_square_cover = 2131297474;

    public static final int link_square_source = 2131297475;

    public static final int link_square_title = 2131297476;

    public static final int list = 2131297477;

    public static final int list1 = 2131297478;

    public static final int list2 = 2131297479;

    public static final int list3 = 2131297480;

    public static final int list4 = 2131297481;

    public static final int list5 = 2131297482;

    public static final int listMode = 2131297483;

    public static final int list_item = 2131297484;

    public static final int list_loading = 2131297485;

    public static final int list_loading_circle = 2131297486;

    public static final int list_loading_container = 2131297487;

    public static final int list_loading_text = 2131297488;

    public static final int list_more1 = 2131297489;

    public static final int list_more2 = 2131297490;

    public static final int list_name1 = 2131297491;

    public static final int list_name2 = 2131297492;

    public static final int live_book_btn = 2131297493;

    public static final int live_bottom = 2131297494;

    public static final int live_bottom_container = 2131297495;

    public static final int live_count = 2131297496;

    public static final int live_cover = 2131297497;

    public static final int live_current = 2131297498;

    public static final int live_double_cover = 2131297499;

    public static final int live_double_info = 2131297500;

    public static final int live_double_title = 2131297501;

    public static final int live_link = 2131297502;

    public static final int live_list = 2131297503;

    public static final int live_name = 2131297504;

    public static final int live_new_article_cover = 2131297505;

    public static final int live_new_article_long = 2131297506;

    public static final int live_new_article_title = 2131297507;

    public static final int live_new_cover_container = 2131297508;

    public static final int live_notice_icon = 2131297509;

    public static final int live_on = 2131297510;

    public static final int live_play_back = 2131297511;

    public static final int live_play_page_title = 2131297512;

    public static final int live_player = 2131297513;

    public static final int live_refresh = 2131297514;

    public static final int live_screen = 2131297515;

    public static final int live_select = 2131297516;

    public static final int live_share = 2131297517;

    public static final int live_shop = 2131297518;

    public static final int live_square = 2131297519;

    public static final int live_tag_container = 2131297520;

    public static final int live_title = 2131297521;

    public static final int live_top = 2131297522;

    public static final int live_view_title_text = 2131297523;

    public static final int livelihood_list = 2131297524;

    public static final int livelihood_refresh = 2131297525;

    public static final int llAlert = 2131297526;

    public static final int llOperation = 2131297527;

    public static final int llProgressTime = 2131297528;

    public static final int ll_banner_point = 2131297529;

    public static final int ll_group = 2131297530;

    public static final int ll_left = 2131297531;

    public static final int ll_sign_five = 2131297532;

    public static final int ll_sign_four = 2131297533;

    public static final int ll_sign_one = 2131297534;

    /**
     * The row names fall between ll_sign_one and ll_sign_seven because 'r' sorts after 'o' and
     * before 's'. This splits the seven word-suffixed ids of this group into two runs.
     */
    public static final int ll_sign_row1 = 2131297535;

    public static final int ll_sign_row2 = 2131297536;

    public static final int ll_sign_seven = 2131297537;

    public static final int ll_sign_six = 2131297538;

    public static final int ll_sign_three = 2131297539;

    public static final int ll_sign_two = 2131297540;

    public static final int load_more = 2131297541;

    public static final int loading = 2131297542;

    public static final int loading_anim = 2131297543;

    public static final int loading_txt = 2131297544;

    public static final int loading_view = 2131297545;

    public static final int loc_arrow = 2131297546;

    public static final int local_container = 2131297547;

    public static final int local_name = 2131297548;

    public static final int locale = 2131297549;

    public static final int location = 2131297550;

    public static final int location_icon = 2131297551;

    public static final int location_list = 2131297552;

    public static final int login = 2131297553;

    public static final int login_btn = 2131297554;

    public static final int login_container = 2131297555;

    public static final int login_htm = 2131297556;

    public static final int login_htm_close = 2131297557;

    public static final int logo = 2131297558;

    public static final int logo_photo = 2131297559;

    public static final int logout = 2131297560;

    public static final int logoutline = 2131297561;

    public static final int look = 2131297562;

    public static final int look_num = 2131297563;

    public static final int look_num2 = 2131297564;

    public static final int loop = 2131297565;

    public static final int lottie_layer_name = 2131297566;

    public static final int ltr = 2131297567;

    public static final int luck_pack_ad = 2131297568;

    public static final int luck_pack_btn = 2131297569;

    public static final int luck_pack_btn_text1 = 2131297570;

    public static final int luck_pack_btn_text2 = 2131297571;

    public static final int luck_pack_close = 2131297572;

    public static final int luck_pack_content = 2131297573;

    public static final int luck_pack_count_down = 2131297574;

    public static final int luck_pack_icon = 2131297575;

    public static final int luck_pack_item = 2131297576;

    public static final int luck_pack_title = 2131297577;

    public static final int luck_path_count_down = 2131297578;

    public static final int luck_view = 2131297579;

    public static final int m3_side_sheet = 2131297580;

    public static final int mLlRoot = 2131297581;

    public static final int mSuperViewPager = 2131297582;

    public static final int mViewPager = 2131297583;

    public static final int mac_setting = 2131297584;

    public static final int main_container = 2131297585;

    public static final int main_page = 2131297586;

    public static final int margin = 2131297587;

    public static final int marquee = 2131297588;

    public static final int mask = 2131297589;

    public static final int masked = 2131297590;

    public static final int match_constraint = 2131297591;

    public static final int match_parent = 2131297592;

    public static final int material_clock_display = 2131297593;

    public static final int material_clock_display_and_toggle = 2131297594;

    public static final int material_clock_face = 2131297595;

    public static final int material_clock_hand = 2131297596;

    public static final int material_clock_level = 2131297597;

    public static final int material_clock_period_am_button = 2131297598;

    public static final int material_clock_period_pm_button = 2131297599;

    public static final int material_clock_period_toggle = 2131297600;

    public static final int material_hour_text_input = 2131297601;

    public static final int material_hour_tv = 2131297602;

    public static final int material_label = 2131297603;

    public static final int material_minute_text_input = 2131297604;

    public static final int material_minute_tv = 2131297605;

    public static final int material_textinput_timepicker = 2131297606;

    public static final int material_timepicker_cancel_button = 2131297607;

    public static final int material_timepicker_container = 2131297608;

    public static final int material_timepicker_mode_button = 2131297609;

    public static final int material_timepicker_ok_button = 2131297610;

    public static final int material_timepicker_view = 2131297611;

    public static final int material_value_index = 2131297612;

    public static final int matrix = 2131297613;

    public static final int media_actions = 2131297614;

    public static final int media_controller_compat_view_tag = 2131297615;

    public static final int meeting_bottom = 2131297616;

    public static final int meeting_delete = 2131297617;

    public static final int meeting_end_time = 2131297618;

    public static final int meeting_enter_btn = 2131297619;

    public static final int meeting_finish_back = 2131297620;

    public static final int meeting_finish_name = 2131297621;

    public static final int meeting_finish_time_long = 2131297622;

    public static final int meeting_finish_user = 2131297623;

    public static final int meeting_host = 2131297624;

    public static final int meeting_item_describe = 2131297625;

    public static final int meeting_item_mac_able = 2131297626;

    public static final int meeting_item_mac_disable = 2131297627;

    public static final int meeting_item_no_camera = 2131297628;

    public static final int meeting_item_now_describe = 2131297629;

    public static final int meeting_item_now_title = 2131297630;

    public static final int meeting_item_out = 2131297631;

    public static final int meeting_item_reverse = 2131297632;

    public static final int meeting_item_tag = 2131297633;

    public static final int meeting_item_title = 2131297634;

    public static final int meeting_item_username = 2131297635;

    public static final int meeting_list = 2131297636;

    public static final int meeting_member_count = 2131297637;

    public static final int meeting_member_list = 2131297638;

    public static final int meeting_more_btn = 2131297639;

    public static final int meeting_pager = 2131297640;

    public static final int meeting_prepare = 2131297641;

    public static final int meeting_prepare_allow_code = 2131297642;

    public static final int meeting_prepare_allow_code_container = 2131297643;

    public static final int meeting_prepare_camera_reverse = 2131297644;

    public static final int meeting_prepare_close = 2131297645;

    public static final int meeting_prepare_container = 2131297646;

    public static final int meeting_prepare_mac_btn = 2131297647;

    public static final int meeting_prepare_member_invite = 2131297648;

    public static final int meeting_prepare_title = 2131297649;

    public static final int meeting_prepare_video_btn = 2131297650;

    public static final int meeting_rename = 2131297651;

    public static final int meeting_select_describe = 2131297652;

    public static final int meeting_select_list = 2131297653;

    public static final int meeting_select_text = 2131297654;

    public static final int meeting_sheet_cancel = 2131297655;

    public static final int meeting_sheet_top = 2131297656;

    public static final int meeting_start = 2131297657;

    public static final int meeting_start_back = 2131297658;

    public static final int meeting_start_bottom_camera = 2131297659;

    public static final int meeting_start_bottom_layout = 2131297660;

    public static final int meeting_start_bottom_mac = 2131297661;

    public static final int meeting_start_bottom_member = 2131297662;

    public static final int meeting_start_name = 2131297663;

    public static final int meeting_start_over = 2131297664;

    public static final int meeting_start_person_num = 2131297665;

    public static final int meeting_start_time = 2131297666;

    public static final int meeting_start_time_long = 2131297667;

    public static final int meeting_time_long = 2131297668;

    public static final int meeting_title = 2131297669;

    public static final int meeting_top = 2131297670;

    public static final int meeting_unattend_count = 2131297671;

    public static final int meeting_unattend_list = 2131297672;

    public static final int meeting_viewpager = 2131297673;

    public static final int member_absent_count = 2131297674;

    public static final int member_absent_list = 2131297675;

    public static final int member_attend_count = 2131297676;

    public static final int member_attend_list = 2131297677;

    public static final int member_bottom = 2131297678;

    public static final int member_count = 2131297679;

    public static final int member_depart = 2131297680;

    public static final int member_hide = 2131297681;

    public static final int member_invite = 2131297682;

    public static final int member_invite_all = 2131297683;

    public static final int member_loading = 2131297684;

    public static final int members = 2131297685;

    public static final int menu = 2131297686;

    public static final int menu_container = 2131297687;

    public static final int message = 2131297688;

    public static final int message_btn = 2131297689;

    public static final int message_describe = 2131297690;

    public static final int message_full = 2131297691;

    public static final int message_list = 2131297692;

    public static final int message_text = 2131297693;

    public static final int message_time = 2131297694;

    public static final int message_title = 2131297695;

    public static final int middle = 2131297696;

    public static final int mine = 2131297697;

    public static final int mini = 2131297698;

    public static final int mission_action = 2131297699;

    public static final int mission_btn = 2131297700;

    public static final int mission_change = 2131297701;

    public static final int mission_describe = 2131297702;

    public static final int mission_img1 = 2131297703;

    public static final int mission_img2 = 2131297704;

    public static final int mission_imgs = 2131297705;

    public static final int mission_integral = 2131297706;

    public static final int mission_list = 2131297707;

    public static final int mission_name = 2131297708;

    public static final int mission_title = 2131297709;

    public static final int month_grid = 2131297710;

    public static final int month_navigation_bar = 2131297711;

    public static final int month_navigation_fragment_toggle = 2131297712;

    public static final int month_navigation_next = 2131297713;

    public static final int month_navigation_previous = 2131297714;

    public static final int month_title = 2131297715;

    public static final int more = 2131297716;

    public static final int more_article = 2131297717;

    public static final int more_btn = 2131297718;

    public static final int more_channel = 2131297719;

    public static final int more_channel_grid = 2131297720;

    public static final int more_comment_view = 2131297721;

    public static final int more_down = 2131297722;

    public static final int more_live = 2131297723;

    public static final int more_live_hover = 2131297724;

    public static final int more_live_view = 2131297725;

    public static final int more_pre_live = 2131297726;

    public static final int motion_base = 2131297727;

    public static final int msg = 2131297728;

    public static final int msgLayout = 2131297729;

    public static final int msg_btn = 2131297730;

    public static final int msg_list = 2131297731;

    public static final int msg_switch = 2131297732;

    public static final int mtrl_calendar_day_selector_frame = 2131297733;

    public static final int mtrl_calendar_days_of_week = 2131297734;

    public static final int mtrl_calendar_frame = 2131297735;

    public static final int mtrl_calendar_main_pane = 2131297736;

    public static final int mtrl_calendar_months = 2131297737;

    public static final int mtrl_calendar_selection_frame = 2131297738;

    public static final int mtrl_calendar_text_input_frame = 2131297739;

    public static final int mtrl_calendar_year_selector_frame = 2131297740;

    public static final int mtrl_card_checked_layer_id = 2131297741;

    public static final int mtrl_child_content_container = 2131297742;

    public static final int mtrl_internal_children_alpha_tag = 2131297743;

    public static final int mtrl_motion_snapshot_view = 2131297744;

    public static final int mtrl_picker_edit_text_date = 2131297745;

    public static final int mtrl_picker_edit_text_range_end = 2131297746;

    public static final int mtrl_picker_edit_text_range_start = 2131297747;

    public static final int mtrl_picker_fullscreen = 2131297748;

    public static final int mtrl_picker_header = 2131297749;

    public static final int mtrl_picker_header_selection_text = 2131297750;

    public static final int mtrl_picker_header_title_and_selection = 2131297751;

    public static final int mtrl_picker_header_toggle = 2131297752;

    public static final int mtrl_picker_text_input_date = 2131297753;

    public static final int mtrl_picker_text_input_range_end = 2131297754;

    public static final int mtrl_picker_text_input_range_start = 2131297755;

    public static final int mtrl_picker_title_text = 2131297756;

    public static final int mtrl_snackbar_close = 2131297757;

    public static final int mtrl_view_tag_bottom_padding = 2131297758;

    public static final int multi_user_list = 2131297759;

    public static final int multi_view = 2131297760;

    public static final int multiply = 2131297761;

    public static final int music_btn = 2131297762;

    public static final int music_check = 2131297763;

    public static final int music_list = 2131297764;

    public static final int music_list_layout = 2131297765;

    public static final int music_name = 2131297766;

    public static final int mute = 2131297767;

    public static final int my_channel = 2131297768;

    public static final int my_channel_grid = 2131297769;

    public static final int my_check = 2131297770;

    public static final int my_collection = 2131297771;

    public static final int my_community = 2131297772;

    public static final int my_history = 2131297773;

    public static final int my_point = 2131297774;

    public static final int my_rtc = 2131297775;

    public static final int my_setting = 2131297776;

    public static final int my_subscribe = 2131297777;

    public static final int name = 2131297778;

    public static final int name_container = 2131297779;

    public static final int name_edit = 2131297780;

    public static final int name_line = 2131297781;

    public static final int name_title = 2131297782;

    public static final int nav_plus_btn = 2131297783;

    public static final int nav_search_btn = 2131297784;

    public static final int navigation_bar_item_active_indicator_view = 2131297785;

    public static final int navigation_bar_item_content_container = 2131297786;

    public static final int navigation_bar_item_icon_container = 2131297787;

    public static final int navigation_bar_item_icon_view = 2131297788;

    public static final int navigation_bar_item_inner_content_container = 2131297789;

    public static final int navigation_bar_item_labels_group = 2131297790;

    public static final int navigation_bar_item_large_label_view = 2131297791;

    public static final int navigation_bar_item_small_label_view = 2131297792;

    public static final int navigation_header_container = 2131297793;

    public static final int navigation_menu_subheader_label = 2131297794;

    public static final int nearby_item_arrow = 2131297795;

    public static final int nearby_item_desc = 2131297796;

    public static final int nearby_item_follow = 2131297797;

    public static final int nearby_item_logo = 2131297798;

    public static final int nearby_item_name = 2131297799;

    public static final int nearby_item_theme_cover = 2131297800;

    public static final int nearby_item_theme_title = 2131297801;

    public static final int nearby_item_themes = 2131297802;

    public static final int nearby_list = 2131297803;

    public static final int nearby_more = 2131297804;

    public static final int neighbours = 2131297805;

    public static final int nen_art_author = 2131297806;

    public static final int nen_art_cover = 2131297807;

    public static final int nen_art_date = 2131297808;

    public static final int nen_art_describe = 2131297809;

    public static final int nen_art_status = 2131297810;

    public static final int nen_art_title = 2131297811;

    public static final int nen_art_type = 2131297812;

    public static final int net_err = 2131297813;

    public static final int net_err_view = 2131297814;

    public static final int net_error = 2131297815;

    public static final int never = 2131297816;

    public static final int neverCompleteToEnd = 2131297817;

    public static final int neverCompleteToStart = 2131297818;

    public static final int new_color_panel = 2131297819;

    public static final int new_conference = 2131297820;

    public static final int new_digital_float = 2131297821;

    public static final int new_meeting = 2131297822;

    public static final int new_msg = 2131297823;

    public static final int new_msg_setting = 2131297824;

    public static final int new_point = 2131297825;

    public static final int news_date_ars = 2131297826;

    public static final int news_date_art_cover = 2131297827;

    public static final int news_date_art_title = 2131297828;

    public static final int news_date_bg = 2131297829;

    public static final int news_date_container = 2131297830;

    public static final int news_date_item_container = 2131297831;

    public static final int news_date_item_day = 2131297832;

    public static final int news_date_item_week = 2131297833;

    public static final int news_date_list = 2131297834;

    public static final int news_date_page_title = 2131297835;

    public static final int news_date_title = 2131297836;

    public static final int news_title = 2131297837;

    public static final int news_year_month = 2131297838;

    public static final int next_audio = 2131297839;

    public static final int next_btn = 2131297840;

    public static final int next_cover = 2131297841;

    public static final int nickname = 2131297842;

    public static final int nine_square_layout = 2131297843;

    /**
     * A name that is a prefix of another sorts first. So no comes before noScroll, and noScroll
     * and noState come before no_camera because the capital 'S' is less than '_'.
     */
    public static final int no = 2131297844;

    public static final int noScroll = 2131297845;

    public static final int noState = 2131297846;

    public static final int no_camera = 2131297847;

    public static final int no_camera_text = 2131297848;

    public static final int no_comment = 2131297849;

    public static final int no_comment_container = 2131297850;

    public static final int no_data = 2131297851;

    public static final int no_data_view = 2131297852;

    public static final int no_follow = 2131297853;

    public static final int no_info = 2131297854;

    public static final int no_live = 2131297855;

    public static final int no_live_text = 2131297856;

    public static final int no_msg_text = 2131297857;

    public static final int no_new_preview = 2131297858;

    public static final int no_pass_preview = 2131297859;

    public static final int no_photo = 2131297860;

    public static final int no_positive = 2131297861;

    public static final int no_program_describe = 2131297862;

    public static final int no_program_logo = 2131297863;

    public static final int no_program_name = 2131297864;

    public static final int no_program_play_btn = 2131297865;

    public static final int no_program_play_icon = 2131297866;

    public static final int no_remark = 2131297867;

    public static final int no_remark_pic = 2131297868;

    public static final int no_remark_text = 2131297869;

    public static final int no_shop_retry = 2131297870;

    public static final int no_wifi = 2131297871;

    public static final int none = 2131297872;

    public static final int normal = 2131297873;

    public static final int normal_container = 2131297874;

    public static final int north = 2131297875;

    public static final int not_allow_view = 2131297876;

    public static final int not_show_again = 2131297877;

    public static final int notification_background = 2131297878;

    public static final int notification_main_column = 2131297879;

    public static final int notification_main_column_container = 2131297880;

    public static final int notify_audio_close = 2131297881;

    public static final int notify_audio_cover = 2131297882;

    public static final int notify_audio_next = 2131297883;

    public static final int notify_audio_play = 2131297884;

    public static final int notify_audio_player = 2131297885;

    public static final int notify_audio_pre = 2131297886;

    public static final int notify_audio_title = 2131297887;

    public static final int num = 2131297888;

    public static final int ocr_hor_mask_view = 2131297889;

    public static final int ocr_mask_view = 2131297890;

    public static final int ocr_tips_tv = 2131297891;

    public static final int ocr_tips_tv_land = 2131297892;

    public static final int off = 2131297893;

    public static final int ok_btn = 2131297894;

    public static final int old_color_panel = 2131297895;

    public static final int on = 2131297896;

    public static final int onInterceptTouchReturnSwipe = 2131297897;

    public static final int onTouch = 2131297898;

    public static final int one = 2131297899;

    public static final int op_container = 2131297900;

    public static final int open_photo = 2131297901;

    public static final int open_screen_view = 2131297902;

    public static final int open_search_bar_placeholder_text_view = 2131297903;

    public static final int open_search_bar_text_view = 2131297904;

    public static final int open_search_bar_text_view_container = 2131297905;

    public static final int open_search_view_background = 2131297906;

    public static final int open_search_view_clear_button = 2131297907;

    public static final int open_search_view_content_container = 2131297908;

    public static final int open_search_view_divider = 2131297909;

    public static final int open_search_view_dummy_text_view = 2131297910;

    public static final int open_search_view_dummy_toolbar = 2131297911;

    public static final int open_search_view_edit_text = 2131297912;

    public static final int open_search_view_header_container = 2131297913;

    public static final int open_search_view_root = 2131297914;

    public static final int open_search_view_scrim = 2131297915;

    public static final int open_search_view_search_prefix = 2131297916;

    public static final int open_search_view_status_bar_spacer = 2131297917;

    public static final int open_search_view_text_container = 2131297918;

    public static final int open_search_view_toolbar = 2131297919;

    public static final int open_search_view_toolbar_container = 2131297920;

    public static final int opera = 2131297921;

    public static final int options = 2131297922;

    public static final int order = 2131297923;

    public static final int order_hot = 2131297924;

    public static final int order_login = 2131297925;

    public static final int order_login_text = 2131297926;

    public static final int order_time = 2131297927;

    public static final int out = 2131297928;

    public static final int out_scroll = 2131297929;

    public static final int outline = 2131297930;

    public static final int outward = 2131297931;

    public static final int oval = 2131297932;

    public static final int over_sheet_cancel = 2131297933;

    public static final int over_sheet_explain = 2131297934;

    public static final int over_sheet_leave = 2131297935;

    public static final int over_sheet_over = 2131297936;

    public static final int overflow_button = 2131297937;

    public static final int overshoot = 2131297938;

    public static final int pack_container = 2131297939;

    public static final int packed = 2131297940;

    public static final int page_back = 2131297941;

    public static final int page_container = 2131297942;

    public static final int page_nav = 2131297943;

    public static final int page_out = 2131297944;

    public static final int page_scroll = 2131297945;

    public static final int page_title = 2131297946;

    public static final int page_title_back_btn = 2131297947;

    public static final int page_title_share_btn = 2131297948;

    public static final int page_title_text = 2131297949;

    public static final int pager = 2131297950;

    public static final int pager_points = 2131297951;

    public static final int parallax = 2131297952;

    public static final int parent = 2131297953;

    public static final int parentPanel = 2131297954;

    public static final int parentRelative = 2131297955;

    public static final int parent_comment = 2131297956;

    public static final int parent_matrix = 2131297957;

    public static final int partialRect = 2131297958;

    public static final int pass = 2131297959;

    public static final int pass_preview_list = 2131297960;

    public static final int password = 2131297961;

    public static final int password_toggle = 2131297962;

    public static final int path = 2131297963;

    public static final int pathRelative = 2131297964;

    public static final int pause = 2131297965;

    public static final int pbOperation = 2131297966;

    public static final int pdf_drawing_view = 2131297967;

    public static final int pdf_loading = 2131297968;

    public static final int pdf_view = 2131297969;

    public static final int peekHeight = 2131297970;

    public static final int percent = 2131297971;

    public static final int performance = 2131297972;

    public static final int permission_first_view = 2131297973;

    public static final int permission_text = 2131297974;

    public static final int person_card_num = 2131297975;

    public static final int person_name = 2131297976;

    public static final int person_phone_num = 2131297977;

    public static final int phone = 2131297978;

    public static final int phone_edit = 2131297979;

    public static final int phone_text = 2131297980;

    public static final int phone_title = 2131297981;

    public static final int photo = 2131297982;

    public static final int photo_container = 2131297983;

    public static final int pic = 2131297984;

    public static final int pic1 = 2131297985;

    public static final int pic2 = 2131297986;

    public static final int pic3 = 2131297987;

    public static final int pic4 = 2131297988;

    public static final int pic5 = 2131297989;

    public static final int pic_bottom_left = 2131297990;

    public static final int pic_bottom_right = 2131297991;

    public static final int pic_btn = 2131297992;

    public static final int pic_component_name = 2131297993;

    public static final int pic_container = 2131297994;

    public static final int pic_left = 2131297995;

    public static final int pic_right = 2131297996;

    public static final int pic_scroll_list = 2131297997;

    public static final int pic_top_left = 2131297998;

    public static final int pic_top_right = 2131297999;

    public static final int pic_watch_close = 2131298000;

    public static final int pic_watch_view = 2131298001;

    public static final int pick_up = 2131298002;

    public static final int pin = 2131298003;

    public static final int play_art_approve_count = 2131298004;

    public static final int play_art_container = 2131298005;

    public static final int play_art_cover = 2131298006;

    public static final int play_art_source = 2131298007;

    public static final int play_art_title = 2131298008;

    public static final int play_banner = 2131298009;

    public static final int play_btn = 2131298010;

    public static final int play_icon = 2131298011;

    public static final int play_list = 2131298012;

    public static final int play_mode = 2131298013;

    public static final int play_num = 2131298014;

    public static final int play_num_container = 2131298015;

    public static final int play_speed = 2131298016;

    public static final int play_speed_text = 2131298017;

    public static final int play_time = 2131298018;

    public static final int play_view = 2131298019;

    public static final int player = 2131298020;

    public static final int player_container = 2131298021;

    public static final int player_float_view = 2131298022;

    public static final int player_hover_change = 2131298023;

    public static final int player_hover_exist = 2131298024;

    public static final int player_hover_name = 2131298025;

    public static final int player_hover_play_btn = 2131298026;

    public static final int player_hover_seek_progress = 2131298027;

    public static final int player_image = 2131298028;

    public static final int player_layout = 2131298029;

    public static final int player_out = 2131298030;

    public static final int playing = 2131298031;

    public static final int playing_cover = 2131298032;

    public static final int playing_icon = 2131298033;

    public static final int playing_top = 2131298034;

    public static final int points = 2131298035;

    public static final int pooling_container_listener_holder_tag = 2131298036;

    public static final int portrait = 2131298037;

    public static final int position = 2131298038;

    public static final int position_text = 2131298039;

    public static final int positive = 2131298040;

    public static final int postLayout = 2131298041;

    public static final int pre_audio = 2131298042;

    public static final int pre_level = 2131298043;

    public static final int pre_line = 2131298044;

    public static final int pre_live = 2131298045;

    public static final int pre_live_commend = 2131298046;

    public static final int pre_live_commend_cover = 2131298047;

    public static final int pre_live_commend_list = 2131298048;

    public static final int pre_live_commend_title = 2131298049;

    public static final int pre_live_cover = 2131298050;

    public static final int pre_live_more = 2131298051;

    public static final int pre_live_tag = 2131298052;

    public static final int pre_live_time = 2131298053;

    public static final int pre_live_time_line_append_btn = 2131298054;

    public static final int pre_live_time_line_date = 2131298055;

    public static final int pre_live_time_line_log_cover = 2131298056;

    public static final int pre_live_time_line_log_cover_container = 2131298057;

    public static final int pre_live_time_line_log_num = 2131298058;

    public static final int pre_live_time_line_log_region = 2131298059;

    public static final int pre_live_time_line_log_time_long = 2131298060;

    public static final int pre_live_time_line_log_title = 2131298061;

    public static final int pre_live_time_line_logs = 2131298062;

    public static final int pre_live_title = 2131298063;

    public static final int pre_point = 2131298064;

    public static final int pre_tag = 2131298065;

    public static final int pre_view = 2131298066;

    public static final int preferences_detail = 2131298067;

    public static final int preferences_header = 2131298068;

    public static final int preferences_sliding_pane_layout = 2131298069;

    public static final int prelives = 2131298070;

    public static final int pres = 2131298071;

    public static final int pressed = 2131298072;

    public static final int preview = 2131298073;

    public static final int preview_btn = 2131298074;

    public static final int preview_close = 2131298075;

    public static final int preview_container = 2131298076;

    public static final int preview_describe = 2131298077;

    public static final int preview_image = 2131298078;

    public static final int preview_list = 2131298079;

    public static final int preview_num = 2131298080;

    public static final int preview_status = 2131298081;

    public static final int preview_time = 2131298082;

    public static final int preview_title = 2131298083;

    public static final int preview_view = 2131298084;

    public static final int price = 2131298085;

    public static final int price_cross = 2131298086;

    public static final int price_pre = 2131298087;

    public static final int price_symbol = 2131298088;

    public static final int privacy_policy = 2131298089;

    public static final int private_asignment = 2131298090;

    public static final int profile3_agreement = 2131298091;

    public static final int profile3_integralshop = 2131298092;

    public static final int profile3_invite = 2131298093;

    public static final int profile3_privacy = 2131298094;

    public static final int profile3_setting = 2131298095;

    public static final int profile3_suggest = 2131298096;

    public static final int profile3_version = 2131298097;

    public static final int program_art_cover = 2131298098;

    public static final int program_art_share = 2131298099;

    public static final int program_art_time = 2131298100;

    public static final int program_art_title = 2131298101;

    public static final int program_container = 2131298102;

    public static final int program_display_cover = 2131298103;

    public static final int program_display_icon = 2131298104;

    public static final int program_display_intro = 2131298105;

    public static final int program_display_name = 2131298106;

    public static final int program_display_title = 2131298107;

    public static final int program_double_list = 2131298108;

    public static final int program_double_list_logo = 2131298109;

    public static final int program_double_list_name = 2131298110;

    public static final int program_double_list_playing = 2131298111;

    public static final int program_double_title = 2131298112;

    public static final int program_icon = 2131298113;

    public static final int program_month = 2131298114;

    public static final int program_month_art_cover = 2131298115;

    public static final int program_month_art_date = 2131298116;

    public static final int program_month_art_time = 2131298117;

    public static final int program_month_art_title = 2131298118;

    public static final int program_month_confirm = 2131298119;

    public static final int program_month_left = 2131298120;

    public static final int program_month_right = 2131298121;

    public static final int program_name = 2131298122;

    public static final int program_scroll = 2131298123;

    public static final int program_scroll_list = 2131298124;

    public static final int program_scroll_play_icon = 2131298125;

    public static final int program_scroll_title = 2131298126;

    public static final int program_single_list = 2131298127;

    public static final int program_single_title = 2131298128;

    public static final int progress = 2131298129;

    public static final int progress_circular = 2131298130;

    public static final int progress_container = 2131298131;

    public static final int progress_horizontal = 2131298132;

    public static final int protection_layout = 2131298133;

    public static final int provinceAndCity = 2131298134;

    public static final int pub_btn = 2131298135;

    public static final int pub_count = 2131298136;

    public static final int publisher = 2131298137;

    public static final int pushing_view = 2131298138;

    public static final int pwd = 2131298139;

    public static final int pwd2 = 2131298140;

    public static final int pwd_edit = 2131298141;

    public static final int pwd_login = 2131298142;

    public static final int qr_code = 2131298143;

    public static final int qt_analytics_tag_view_activity = 2131298144;

    public static final int qt_analytics_tag_view_ekv_id = 2131298145;

    public static final int qt_analytics_tag_view_exp_id_key = 2131298146;

    public static final int qt_analytics_tag_view_exp_key = 2131298147;

    public static final int qt_analytics_tag_view_fragment_name = 2131298148;

    public static final int qt_analytics_tag_view_id = 2131298149;

    public static final int qt_analytics_tag_view_ignored = 2131298150;

    public static final int qt_analytics_tag_view_onclick_timestamp = 2131298151;

    public static final int qt_analytics_tag_view_properties = 2131298152;

    public static final int qt_analytics_tag_view_rn_key = 2131298153;

    public static final int qt_analytics_tag_view_tree_observer_listeners = 2131298154;

    public static final int qt_analytics_tag_view_value = 2131298155;

    public static final int qt_analytics_tag_view_webview = 2131298156;

    public static final int qt_analytics_tag_view_webview_visual = 2131298157;

    public static final int radio = 2131298158;

    public static final int rate = 2131298159;

    public static final int ratio = 2131298160;

    public static final int ratio_pre = 2131298161;

    public static final int re_play = 2131298162;

    public static final int re_search = 2131298163;

    public static final int re_voice = 2131298164;

    public static final int read_list = 2131298165;

    public static final int read_list_pager = 2131298166;

    public static final int read_num = 2131298167;

    public static final int read_tab = 2131298168;

    public static final int read_text = 2131298169;

    public static final int read_top_line = 2131298170;

    public static final int read_top_view = 2131298171;

    public static final int read_tt = 2131298172;

    public static final int readnum = 2131298173;

    public static final int recommend = 2131298174;

    public static final int recommend_list = 2131298175;

    public static final int record_time = 2131298176;

    public static final int records = 2131298177;

    public static final int rect = 2131298178;

    public static final int rectangle = 2131298179;

    public static final int rectangles = 2131298180;

    public static final int recycle_play = 2131298181;

    public static final int recycler_view = 2131298182;

    public static final int recyclerview = 2131298183;

    public static final int red_pack_float = 2131298184;

    public static final int refresh = 2131298185;

    public static final int refreshProgress = 2131298186;

    public static final int refresh_layout = 2131298187;

    public static final int refresh_list = 2131298188;

    public static final int refuse = 2131298189;

    public static final int refuse_message = 2131298190;

    public static final int region = 2131298191;

    public static final int region_approve_count = 2131298192;

    public static final int region_follow = 2131298193;

    public static final int region_follow_count = 2131298194;

    public static final int region_follow_horizontal = 2131298195;

    public static final int region_follow_list = 2131298196;

    public static final int region_follow_vertical = 2131298197;

    public static final int region_follow_view = 2131298198;

    public static final int region_hori_desc = 2131298199;

    public static final int region_hori_follow = 2131298200;

    public static final int region_hori_name = 2131298201;

    public static final int region_hori_photo = 2131298202;

    public static final int region_item_desc = 2131298203;

    public static final int region_item_follow = 2131298204;

    public static final int region_item_logo = 2131298205;

    public static final int region_item_name = 2131298206;

    public static final int region_list = 2131298207;

    public static final int region_name = 2131298208;

    public static final int region_photo = 2131298209;

    public static final int region_vert_desc = 2131298210;

    public static final int region_vert_follow = 2131298211;

    public static final int region_vert_follow_list = 2131298212;

    public static final int region_vert_name = 2131298213;

    public static final int region_vert_photo = 2131298214;

    public static final int region_vert_remove = 2131298215;

    public static final int regist_btn = 2131298216;

    public static final int register = 2131298217;

    public static final int relieve_all_mute = 2131298218;

    public static final int remark_icon = 2131298219;

    public static final int remark_list = 2131298220;

    public static final int remark_text = 2131298221;

    public static final int remove = 2131298222;

    public static final int renwu = 2131298223;

    public static final int renwu_msg = 2131298224;

    public static final int renwu_new = 2131298225;

    public static final int renwu_time = 2131298226;

    public static final int replay = 2131298227;

    public static final int reply = 2131298228;

    public static final int reply_count = 2131298229;

    public static final int reply_icon = 2131298230;

    public static final int reply_list = 2131298231;

    public static final int reply_name = 2131298232;

    public static final int reply_view_text = 2131298233;

    public static final int report = 2131298234;

    public static final int report_btn = 2131298235;

    public static final int report_close = 2131298236;

    public static final int report_confirm = 2131298237;

    public static final int report_drawn = 2131298238;

    public static final int report_types = 2131298239;

    public static final int reset = 2131298240;

    public static final int restart = 2131298241;

    public static final int restart_btn = 2131298242;

    public static final int retreat = 2131298243;

    public static final int retry = 2131298244;

    public static final int reveal = 2131298245;

    public static final int reveal_material_num = 2131298246;

    public static final int reveal_media_container = 2131298247;

    public static final int reveal_media_icon = 2131298248;

    public static final int reveal_media_name = 2131298249;

    public static final int reveal_media_title = 2131298250;

    public static final int reveal_medias = 2131298251;

    public static final int reverse = 2131298252;

    public static final int reverseSawtooth = 2131298253;

    public static final int reverse_bottom = 2131298254;

    public static final int reverse_btn = 2131298255;

    public static final int right = 2131298256;

    public static final int rightToLeft = 2131298257;

    public static final int right_icon = 2131298258;

    public static final int right_side = 2131298259;

    public static final int right_view = 2131298260;

    public static final int rl_comment = 2131298261;

    public static final int rl_group = 2131298262;

    public static final int rl_inputdlg_view = 2131298263;

    public static final int rl_outside_view = 2131298264;

    public static final int rootLayout = 2131298265;

    public static final int root_layout = 2131298266;

    public static final int rotate_btn = 2131298267;

    public static final int rotate_left = 2131298268;

    public static final int rotate_right = 2131298269;

    public static final int rounded = 2131298270;

    public static final int row_index_key = 2131298271;

    public static final int rtc_icon = 2131298272;

    public static final int rtc_member_container = 2131298273;

    public static final int rtc_message_back = 2131298274;

    public static final int rtc_message_list = 2131298275;

    public static final int rtc_message_refresh = 2131298276;

    public static final int rtc_notification_center = 2131298277;

    public static final int rtc_notification_content = 2131298278;

    public static final int rtc_notification_hang_up = 2131298279;

    public static final int rtc_notification_pick_up = 2131298280;

    public static final int rtc_notification_title = 2131298281;

    public static final int rtc_time = 2131298282;

    public static final int rtc_title = 2131298283;

    public static final int rtl = 2131298284;

    public static final int rule_text = 2131298285;

    public static final int rv = 2131298286;

    public static final int rv_journa = 2131298287;

    public static final int rv_product = 2131298288;

    public static final int s_edit = 2131298289;

    public static final int s_edit_title = 2131298290;

    public static final int s_line = 2131298291;

    public static final int sale = 2131298292;

    public static final int sale_count = 2131298293;

    public static final int sale_down = 2131298294;

    public static final int save = 2131298295;

    public static final int save_btn = 2131298296;

    public static final int save_non_transition_alpha = 2131298297;

    public static final int save_overlay_view = 2131298298;

    public static final int save_record = 2131298299;

    public static final int sawtooth = 2131298300;

    public static final int scale = 2131298301;

    public static final int scan = 2131298302;

    public static final int scan_btn = 2131298303;

    public static final int schedule_item_guest_scores = 2131298304;

    public static final int schedule_item_guest_team_logo = 2131298305;

    public static final int schedule_item_guest_team_name = 2131298306;

    public static final int schedule_item_home_scores = 2131298307;

    public static final int schedule_item_home_team_logo = 2131298308;

    public static final int schedule_item_home_team_name = 2131298309;

    public static final int schedule_item_scores = 2131298310;

    public static final int schedule_item_status = 2131298311;

    public static final int schedule_item_time = 2131298312;

    public static final int schedule_title = 2131298313;

    public static final int schedule_view = 2131298314;

    public static final int score_container = 2131298315;

    public static final int score_ex = 2131298316;

    public static final int score_record = 2131298317;

    public static final int screen = 2131298318;

    public static final int screen_clear_btn = 2131298319;

    public static final int screen_full = 2131298320;

    public static final int screen_projection = 2131298321;

    public static final int scribe = 2131298322;

    public static final int scroll = 2131298323;

    public static final int scrollIndicatorDown = 2131298324;

    public static final int scrollIndicatorUp = 2131298325;

    public static final int scrollView = 2131298326;

    public static final int scroll_1 = 2131298327;

    public static final int scroll_2 = 2131298328;

    public static final int scroll_3 = 2131298329;

    public static final int scroll_choose_list = 2131298330;

    public static final int scroll_choose_text = 2131298331;

    public static final int scroll_circle_load_line = 2131298332;

    public static final int scroll_circle_load_text = 2131298333;

    public static final int scroll_circle_video_list = 2131298334;

    public static final int scroll_circle_video_load = 2131298335;

    public static final int scroll_pic = 2131298336;

    public static final int scroll_view = 2131298337;

    public static final int scroll_views = 2131298338;

    public static final int scrollable = 2131298339;

    public static final int search = 2131298340;

    public static final int search_badge = 2131298341;

    public static final int search_bar = 2131298342;

    public static final int search_box = 2131298343;

    public static final int search_btn = 2131298344;

    public static final int search_btn_text = 2131298345;

    public static final int search_button = 2131298346;

    public static final int search_clear = 2131298347;

    public static final int search_close_btn = 2131298348;

    public static final int search_container = 2131298349;

    public static final int search_edit_frame = 2131298350;

    public static final int search_end = 2131298351;

    public static final int search_go_btn = 2131298352;

    public static final int search_icon = 2131298353;

    public static final int search_keyword = 2131298354;

    public static final int search_keyword_pic = 2131298355;

    public static final int search_list = 2131298356;

    public static final int search_list_lv = 2131298357;

    public static final int search_mag_icon = 2131298358;

    public static final int search_plate = 2131298359;

    public static final int search_refresh = 2131298360;

    public static final int search_src_text = 2131298361;

    public static final int search_text = 2131298362;

    public static final int search_text_current = 2131298363;

    public static final int search_text_lay = 2131298364;

    public static final int search_voice_btn = 2131298365;

    public static final int searching_icon = 2131298366;

    public static final int searching_view = 2131298367;

    public static final int seekbar = 2131298368;

    public static final int seekbar_value = 2131298369;

    public static final int sel_point = 2131298370;

    public static final int select_after_line = 2131298371;

    public static final int select_all = 2131298372;

    public static final int select_all_container = 2131298373;

    public static final int select_area = 2131298374;

    public static final int select_back = 2131298375;

    public static final int select_cancel = 2131298376;

    public static final int select_complete = 2131298377;

    public static final int select_dialog_listview = 2131298378;

    public static final int select_division = 2131298379;

    public static final int select_goods = 2131298380;

    public static final int select_line = 2131298381;

    public static final int select_list = 2131298382;

    public static final int select_list_image = 2131298383;

    public static final int select_list_title = 2131298384;

    public static final int select_location = 2131298385;

    public static final int select_pre_line = 2131298386;

    public static final int select_video_list = 2131298387;

    public static final int select_video_refresh = 2131298388;

    public static final int select_view = 2131298389;

    public static final int selected = 2131298390;

    public static final int selected_count = 2131298391;

    public static final int selected_image = 2131298392;

    public static final int selected_list = 2131298393;

    public static final int selected_max = 2131298394;

    public static final int selection_type = 2131298395;

    public static final int send_btn = 2131298396;

    public static final int send_container = 2131298397;

    public static final int send_emoji = 2131298398;

    public static final int send_grid = 2131298399;

    public static final int send_grid_view = 2131298400;

    public static final int send_text = 2131298401;

    public static final int setting = 2131298402;

    public static final int setting_icon = 2131298403;

    public static final int setting_top = 2131298404;

    public static final int settings = 2131298405;

    public static final int sex = 2131298406;

    public static final int sex_container = 2131298407;

    public static final int sex_edit = 2131298408;

    public static final int sex_title = 2131298409;

    public static final int share = 2131298410;

    public static final int shareImage = 2131298411;

    public static final int shareText = 2131298412;

    public static final int share_btn = 2131298413;

    public static final int share_btn_top = 2131298414;

    public static final int sharedValueSet = 2131298415;

    public static final int sharedValueUnset = 2131298416;

    public static final int shenhe = 2131298417;

    public static final int shenhe_msg = 2131298418;

    public static final int shenhe_new = 2131298419;

    public static final int shenhe_time = 2131298420;

    public static final int shoot = 2131298421;

    public static final int shoot_btn = 2131298422;

    public static final int shoot_btn_text = 2131298423;

    public static final int shop_contact = 2131298424;

    public static final int shop_icon = 2131298425;

    public static final int shop_intro = 2131298426;

    public static final int shop_name = 2131298427;

    public static final int shop_type = 2131298428;

    public static final int short_channel_approve_count = 2131298429;

    public static final int short_channel_container = 2131298430;

    public static final int short_channel_cover = 2131298431;

    public static final int short_channel_title = 2131298432;

    public static final int short_channel_video_count = 2131298433;

    public static final int short_video_play_title = 2131298434;

    public static final int short_video_type_pager = 2131298435;

    public static final int short_video_type_tab = 2131298436;

    public static final int shortcut = 2131298437;

    public static final int showCustom = 2131298438;

    public static final int showHome = 2131298439;

    public static final int showTitle = 2131298440;

    public static final int show_btn = 2131298441;

    public static final int sig_container = 2131298442;

    public static final int sign_back = 2131298443;

    public static final int sign_btn = 2131298444;

    public static final int sign_day_num = 2131298445;

    public static final int sign_icon = 2131298446;

    public static final int sign_title = 2131298447;

    public static final int sign_title_end = 2131298448;

    public static final int sign_title_start = 2131298449;

    public static final int sign_view = 2131298450;

    public static final int signature = 2131298451;

    public static final int signature_edit = 2131298452;

    public static final int sin = 2131298453;

    public static final int single_domain_describe = 2131298454;

    public static final int single_domain_logo = 2131298455;

    public static final int single_domain_name = 2131298456;

    public static final int single_domain_play_btn = 2131298457;

    public static final int single_play = 2131298458;

    public static final int size_seek_bar = 2131298459;

    public static final int size_set_container = 2131298460;

    public static final int skipCollapsed = 2131298461;

    public static final int skip_container = 2131298462;

    public static final int skip_time = 2131298463;

    public static final int skipped = 2131298464;

    public static final int slide = 2131298465;

    public static final int small_container = 2131298466;

    public static final int small_position_list = 2131298467;

    public static final int small_window_container = 2131298468;

    public static final int smart = 2131298469;

    public static final int snackbar_action = 2131298470;

    public static final int snackbar_text = 2131298471;

    public static final int snap = 2131298472;

    public static final int snapMargins = 2131298473;

    public static final int social_icon = 2131298474;

    public static final int social_top = 2131298475;

    public static final int social_top_text = 2131298476;

    public static final int software = 2131298477;

    public static final int sound = 2131298478;

    public static final int sound_seek_bar = 2131298479;

    public static final int source = 2131298480;

    public static final int south = 2131298481;

    public static final int spacer = 2131298482;

    public static final int speaker = 2131298483;

    public static final int speaking_view = 2131298484;

    public static final int special_effects_controller_view_tag = 2131298485;

    public static final int speed = 2131298486;

    /**
     * The six speed names happen to sort in the same order as the numbers they spell: 0_5, 0_75,
     * 1, 1_25, 1_5, 2. They take the consecutive values 2131298487 to 2131298492. speed1 precedes
     * speed1_25 because it is a prefix of it.
     */
    public static final int speed0_5 = 2131298487;

    public static final int speed0_75 = 2131298488;

    public static final int speed1 = 2131298489;

    public static final int speed1_25 = 2131298490;

    public static final int speed1_5 = 2131298491;

    public static final int speed2 = 2131298492;

    public static final int speed_dialog = 2131298493;

    public static final int speed_dialog_hide = 2131298494;

    public static final int speed_list = 2131298495;

    public static final int speed_text = 2131298496;

    public static final int speed_view = 2131298497;

    public static final int spinner = 2131298498;

    public static final int splashscreen_icon_view = 2131298499;

    public static final int spline = 2131298500;

    public static final int split_action_bar = 2131298501;

    public static final int spread = 2131298502;

    public static final int spread_inside = 2131298503;

    public static final int spring = 2131298504;

    public static final int square = 2131298505;

    public static final int src_atop = 2131298506;

    public static final int src_in = 2131298507;

    public static final int src_over = 2131298508;

    public static final int srl_classics_arrow = 2131298509;

    public static final int srl_classics_center = 2131298510;

    public static final int srl_classics_progress = 2131298511;

    public static final int srl_classics_title = 2131298512;

    public static final int srl_classics_update = 2131298513;

    public static final int srl_tag = 2131298514;

    public static final int sroll_banner = 2131298515;

    public static final int sroll_search = 2131298516;

    public static final int standard = 2131298517;

    public static final int star = 2131298518;

    public static final int star_img = 2131298519;

    public static final int star_txt = 2131298520;

    public static final int start = 2131298521;

    public static final int startHorizontal = 2131298522;

    public static final int startToEnd = 2131298523;

    public static final int startVertical = 2131298524;

    public static final int start_btn = 2131298525;

    public static final int start_center = 2131298526;

    public static final int start_count = 2131298527;

    public static final int start_count_pre = 2131298528;

    public static final int start_layout = 2131298529;

    public static final int start_no_wifi = 2131298530;

    public static final int staticLayout = 2131298531;

    public static final int staticPostLayout = 2131298532;

    public static final int status = 2131298533;

    public static final int status_bar_latest_event_content = 2131298534;

    public static final int status_f = 2131298535;

    public static final int status_holder = 2131298536;

    public static final int status_text = 2131298537;

    public static final int stop = 2131298538;

    public static final int storage = 2131298539;

    public static final int stretch = 2131298540;

    public static final int style_container = 2131298541;

    public static final int sub_btn = 2131298542;

    public static final int sub_line = 2131298543;

    public static final int subject_live_cover = 2131298544;

    public static final int subject_live_tag = 2131298545;

    public static final int subject_live_time = 2131298546;

    public static final int subject_live_title = 2131298547;

    public static final int submenuarrow = 2131298548;

    public static final int submit = 2131298549;

    public static final int submit_area = 2131298550;

    public static final int submit_btn = 2131298551;

    public static final int subscribe = 2131298552;

    public static final int subscribe_btn = 2131298553;

    public static final int subtitle = 2131298554;

    public static final int supportScrollUp = 2131298555;

    public static final int surface_container = 2131298556;

    public static final int svga = 2131298557;

    public static final int swipe_refresh_layout = 2131298558;

    public static final int switchWidget = 2131298559;

    public static final int switch_qr = 2131298560;

    public static final int synth_home = 2131298561;

    public static final int synth_pager = 2131298562;

    public static final int synth_person_top = 2131298563;

    public static final int synth_tab = 2131298564;

    public static final int synth_top_back = 2131298565;

    public static final int tab = 2131298566;

    public static final int tabMode = 2131298567;

    public static final int tab_anim = 2131298568;

    public static final int tab_container = 2131298569;

    public static final int tab_image = 2131298570;

    public static final int tab_image_big = 2131298571;

    public static final int tab_text = 2131298572;

    public static final int tab_viewpager = 2131298573;

    public static final int tablayout = 2131298574;

    public static final int tag = 2131298575;

    public static final int tag_accessibility_actions = 2131298576;

    public static final int tag_accessibility_clickable_spans = 2131298577;

    public static final int tag_accessibility_heading = 2131298578;

    public static final int tag_accessibility_pane_title = 2131298579;

    public static final int tag_compat_insets_dispatch = 2131298580;

    public static final int tag_on_apply_window_listener = 2131298581;

    public static final int tag_on_receive_content_listener = 2131298582;

    public static final int tag_on_receive_content_mime_types = 2131298583;

    public static final int tag_screen_reader_focusable = 2131298584;

    public static final int tag_state_description = 2131298585;

    public static final int tag_system_bar_state_monitor = 2131298586;

    public static final int tag_transition_group = 2131298587;

    public static final int tag_unhandled_key_event_manager = 2131298588;

    public static final int tag_unhandled_key_listeners = 2131298589;

    public static final int tag_window_insets_animation_callback = 2131298590;

    public static final int take_photo = 2131298591;

    public static final int take_picture_button = 2131298592;

    public static final int take_picture_button_land = 2131298593;

    public static final int task_content = 2131298594;

    public static final int task_line = 2131298595;

    public static final int task_status = 2131298596;

    public static final int temp = 2131298597;

    public static final int ten = 2131298598;

    public static final int text = 2131298599;

    public static final int text1 = 2131298600;

    public static final int text2 = 2131298601;

    public static final int text3 = 2131298602;

    public static final int textEnd = 2131298603;

    public static final int textSpacerNoButtons = 2131298604;

    public static final int textSpacerNoTitle = 2131298605;

    public static final int textStart = 2131298606;

    public static final int textTop = 2131298607;

    public static final int text_component_name = 2131298608;

    public static final int text_count = 2131298609;

    public static final int text_font_kaiti = 2131298610;

    public static final int text_font_radio = 2131298611;

    public static final int text_font_sans = 2131298612;

    public static final int text_hex_wrapper = 2131298613;

    public static final int text_input_end_icon = 2131298614;

    public static final int text_input_error_icon = 2131298615;

    public static final int text_input_start_icon = 2131298616;

    public static final int text_list = 2131298617;

    public static final int text_set_pager = 2131298618;

    public static final int text_set_tab = 2131298619;

    public static final int text_style_horizontal = 2131298620;

    public static final int text_style_none = 2131298621;

    public static final int text_style_radio = 2131298622;

    public static final int text_style_vertical = 2131298623;

    public static final int text_title = 2131298624;

    public static final int text_top_container = 2131298625;

    public static final int textinput_counter = 2131298626;

    public static final int textinput_error = 2131298627;

    public static final int textinput_helper_text = 2131298628;

    public static final int textinput_placeholder = 2131298629;

    public static final int textinput_prefix_text = 2131298630;

    public static final int textinput_suffix_text = 2131298631;

    public static final int themePictureLayout = 2131298632;

    public static final int theme_list = 2131298633;

    public static final int thirty = 2131298634;

    public static final int time = 2131298635;

    public static final int time_line_append_btn = 2131298636;

    public static final int time_line_date = 2131298637;

    public static final int time_line_date_container = 2131298638;

    public static final int time_line_log_cover = 2131298639;

    public static final int time_line_log_cover_container = 2131298640;

    public static final int time_line_log_num = 2131298641;

    public static final int time_line_log_region = 2131298642;

    public static final int time_line_log_time_long = 2131298643;

    public static final int time_line_log_title = 2131298644;

    public static final int time_line_logs = 2131298645;

    public static final int time_long = 2131298646;

    public static final int tip_confirm = 2131298647;

    public static final int tip_text = 2131298648;

    public static final int tips_icon_imgView = 2131298649;

    public static final int tips_text_tv = 2131298650;

    public static final int title = 2131298651;

    public static final int title1 = 2131298652;

    public static final int title2 = 2131298653;

    public static final int title3 = 2131298654;

    public static final int title4 = 2131298655;

    public static final int title5 = 2131298656;

    public static final int titleDividerNoCustom = 2131298657;

    public static final int titleLayout = 2131298658;

    public static final int title_arrow = 2131298659;

    public static final int title_back = 2131298660;

    public static final int title_bar = 2131298661;

    public static final int title_cbody = 2131298662;

    public static final int title_container = 2131298663;

    public static final int title_content = 2131298664;

    public static final int title_down = 2131298665;

    public static final int title_f = 2131298666;

    public static final int title_full = 2131298667;

    public static final int title_rtxt = 2131298668;

    public static final int title_small = 2131298669;

    public static final int title_template = 2131298670;

    public static final int title_tv = 2131298671;

    public static final int title_view = 2131298672;

    public static final int to_select = 2131298673;

    public static final int to_select_list = 2131298674;

    public static final int to_shop = 2131298675;

    public static final int to_top = 2131298676;

    public static final int today_date = 2131298677;

    public static final int today_score = 2131298678;

    public static final int toggle = 2131298679;

    public static final int top = 2131298680;

    public static final int topPanel = 2131298681;

    public static final int topToBottom = 2131298682;

    public static final int top_arrow = 2131298683;

    public static final int top_background = 2131298684;

    public static final int top_banner = 2131298685;

    public static final int top_bar_bg = 2131298686;

    public static final int top_bg = 2131298687;

    public static final int top_border = 2131298688;

    public static final int top_center = 2131298689;

    public static final int top_container = 2131298690;

    public static final int top_image = 2131298691;

    public static final int top_line = 2131298692;

    public static final int top_person = 2131298693;

    public static final int top_pic = 2131298694;

    public static final int top_pic_view = 2131298695;

    public static final int top_relative = 2131298696;

    public static final int top_select = 2131298697;

    public static final int top_text = 2131298698;

    public static final int top_voice = 2131298699;

    public static final int total = 2131298700;

    public static final int total_time = 2131298701;

    public static final int touch_outside = 2131298702;

    public static final int trans = 2131298703;

    public static final int transitionToEnd = 2131298704;

    public static final int transitionToStart = 2131298705;

    public static final int transition_clip = 2131298706;

    public static final int transition_current_scene = 2131298707;

    public static final int transition_image_transform = 2131298708;

    public static final int transition_layout_save = 2131298709;

    public static final int transition_pause_alpha = 2131298710;

    public static final int transition_position = 2131298711;

    public static final int transition_scene_layoutid_cache = 2131298712;

    public static final int transition_transform = 2131298713;

    public static final int transmit_name = 2131298714;

    public static final int triangle = 2131298715;

    public static final int tv = 2131298716;

    public static final int tvAddress = 2131298717;

    public static final int tvAlert = 2131298718;

    public static final int tvCollectNum = 2131298719;

    public static final int tvCommentNum = 2131298720;

    public static final int tvConfirm = 2131298721;

    public static final int tvContent = 2131298722;

    public static final int tvDate = 2131298723;

    public static final int tvName = 2131298724;

    public static final int tvPraiseNum = 2131298725;

    public static final int tvProgressTime = 2131298726;

    public static final int tvRefreshTitle = 2131298727;

    public static final int tvTitle = 2131298728;

    public static final int tv_banner_content = 2131298729;

    public static final int tv_buy = 2131298730;

    /**
     * The seven word suffixes sort as fifty, forty, seventy, sixty, ten, thirty, twenty, so the
     * ids follow spelling rather than size. tv_coin_ten is 2131298735, and the lowest id,
     * 2131298731, belongs to fifty.
     */
    public static final int tv_coin_fifty = 2131298731;

    public static final int tv_coin_forty = 2131298732;

    public static final int tv_coin_seventy = 2131298733;

    public static final int tv_coin_sixty = 2131298734;

    public static final int tv_coin_ten = 2131298735;

    public static final int tv_coin_thirty = 2131298736;

    public static final int tv_coin_twenty = 2131298737;

    public static final int tv_comment_people = 2131298738;

    public static final int tv_content = 2131298739;

    public static final int tv_copy = 2131298740;

    public static final int tv_corner = 2131298741;

    public static final int tv_department = 2131298742;

    public static final int tv_list_logo = 2131298743;

    public static final int tv_list_playing = 2131298744;

    public static final int tv_more = 2131298745;

    public static final int tv_name = 2131298746;

    public static final int tv_number = 2131298747;

    public static final int tv_player = 2131298748;

    public static final int tv_price = 2131298749;

    public static final int tv_program = 2131298750;

    public static final int tv_replay_time = 2131298751;

    public static final int tv_reply = 2131298752;

    public static final int tv_select_all = 2131298753;

    public static final int tv_send_time = 2131298754;

    public static final int tv_sign_five = 2131298755;

    public static final int tv_sign_four = 2131298756;

    public static final int tv_sign_one = 2131298757;

    public static final int tv_sign_seven = 2131298758;

    public static final int tv_sign_six = 2131298759;

    public static final int tv_sign_three = 2131298760;

    public static final int tv_sign_two = 2131298761;

    public static final int tv_tab_font = 2131298762;

    public static final int tv_tab_text = 2131298763;

    public static final int tv_test = 2131298764;

    public static final int tv_time = 2131298765;

    public static final int tv_title = 2131298766;

    public static final int tv_user_address = 2131298767;

    public static final int tv_user_name = 2131298768;

    public static final int twenty = 2131298769;

    public static final int txy_avd_contain = 2131298770;

    public static final int txy_detect_back = 2131298771;

    public static final int txy_fragment_container = 2131298772;

    public static final int txy_land_back_action_btn = 2131298773;

    public static final int txy_ocr_light_off_land = 2131298774;

    public static final int type = 2131298775;

    public static final int type_confirm_button = 2131298776;

    public static final int type_list = 2131298777;

    public static final int type_name = 2131298778;

    public static final int type_text = 2131298779;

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

    public static final int unattend_loading = 2131298792;

    public static final int unchecked = 2131298793;

    public static final int uniform = 2131298794;

    public static final int unlabeled = 2131298795;

    public static final int unlogin_view = 2131298796;

    public static final int up = 2131298797;

    public static final int upload_confirm = 2131298798;

    public static final int upload_delete = 2131298799;

    public static final int upload_progress = 2131298800;

    public static final int upload_status = 2131298801;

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

    public static final int usable = 2131298812;

    public static final int useLogo = 2131298813;

    public static final int use_message = 2131298814;

    public static final int use_pre_container = 2131298815;

    public static final int user_agree = 2131298816;

    public static final int user_agreement = 2131298817;

    public static final int user_commend_vertical = 2131298818;

    public static final int user_commend_view = 2131298819;

    public static final int user_container = 2131298820;

    public static final int user_content = 2131298821;

    public static final int user_depart = 2131298822;

    public static final int user_follow_list = 2131298823;

    public static final int user_head = 2131298824;

    public static final int user_image = 2131298825;

    public static final int user_images = 2131298826;

    public static final int user_list = 2131298827;

    public static final int user_more = 2131298828;

    public static final int user_name = 2131298829;

    public static final int user_part = 2131298830;

    public static final int user_sex = 2131298831;

    public static final int user_time = 2131298832;

    public static final int user_vert_follow_list = 2131298833;

    public static final int username = 2131298834;

    public static final int username_down = 2131298835;

    public static final int v4_program_item_container = 2131298836;

    public static final int v4_program_item_cover = 2131298837;

    public static final int v4_program_item_name = 2131298838;

    public static final int v4_program_item_select = 2131298839;

    public static final int vdieocount = 2131298840;

    public static final int ver_video_layout = 2131298841;

    public static final int version = 2131298842;

    public static final int version_name = 2131298843;

    public static final int vert_line = 2131298844;

    public static final int vert_time_line = 2131298845;

    public static final int vertical = 2131298846;

    public static final int vertical_only = 2131298847;

    public static final int video = 2131298848;

    public static final int video_btn = 2131298849;

    public static final int video_container = 2131298850;

    public static final int video_count = 2131298851;

    public static final int video_cover = 2131298852;

    public static final int video_frame = 2131298853;

    public static final int video_icon = 2131298854;

    public static final int video_list = 2131298855;

    public static final int video_player = 2131298856;

    public static final int video_refresh = 2131298857;

    public static final int video_resource_list = 2131298858;

    public static final int video_resource_refresh = 2131298859;

    public static final int video_select_cover = 2131298860;

    public static final int video_select_icon = 2131298861;

    public static final int video_sign = 2131298862;

    public static final int video_view = 2131298863;

    public static final int video_view_back = 2131298864;

    public static final int video_view_confirm = 2131298865;

    public static final int video_watch_close = 2131298866;

    public static final int video_watch_view = 2131298867;

    public static final int videolist = 2131298868;

    public static final int view_collapse_more_reply = 2131298869;

    public static final int view_count = 2131298870;

    public static final int view_count_f = 2131298871;

    public static final int view_dialog = 2131298872;

    public static final int view_list = 2131298873;

    public static final int view_meeting_list = 2131298874;

    public static final int view_num = 2131298875;

    public static final int view_offset_helper = 2131298876;

    public static final int view_pager = 2131298877;

    public static final int view_photo = 2131298878;

    public static final int view_reply = 2131298879;

    public static final int view_show_more_reply = 2131298880;

    public static final int view_transition = 2131298881;

    public static final int view_tree_disjoint_parent = 2131298882;

    public static final int view_tree_lifecycle_owner = 2131298883;

    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131298884;

    public static final int view_tree_saved_state_registry_owner = 2131298885;

    public static final int view_tree_view_model_store_owner = 2131298886;

    public static final int views = 2131298887;

    public static final int visible = 2131298888;

    public static final int visible_removing_fragment_view_tag = 2131298889;

    public static final int voice_btn = 2131298890;

    public static final int voice_btn_bg = 2131298891;

    public static final int voice_cancel_btn = 2131298892;

    public static final int voice_seekbar = 2131298893;

    public static final int voice_switch = 2131298894;

    public static final int voice_text = 2131298895;

    public static final int voice_top = 2131298896;

    public static final int volume = 2131298897;

    public static final int vp_banner = 2131298898;

    public static final int wauth_login = 2131298899;

    public static final int wbcf_avd_button_no = 2131298900;

    public static final int wbcf_avd_button_yes = 2131298901;

    public static final int wbcf_avd_dialog_tip = 2131298902;

    public static final int wbcf_avd_dialog_title = 2131298903;

    public static final int wbcf_avd_root_view = 2131298904;

    public static final int weather = 2131298905;

    public static final int weather_icon = 2131298906;

    public static final int web = 2131298907;

    public static final int wechart_login = 2131298908;

    public static final int wechart_login_text = 2131298909;

    public static final int week = 2131298910;

    public static final int west = 2131298911;

    public static final int win_amount_container = 2131298912;

    public static final int win_amount_text = 2131298913;

    public static final int win_message = 2131298914;

    public static final int withText = 2131298915;

    public static final int with_icon = 2131298916;

    public static final int withinBounds = 2131298917;

    public static final int word = 2131298918;

    public static final int word_setting = 2131298919;

    public static final int words = 2131298920;

    public static final int words_list = 2131298921;

    public static final int wrap = 2131298922;

    public static final int wrap_content = 2131298923;

    public static final int wrap_content_constrained = 2131298924;

    public static final int wx_login = 2131298925;

    public static final int x_left = 2131298926;

    public static final int x_right = 2131298927;

    public static final int xinyuan = 2131298928;

    public static final int xinyuan_msg = 2131298929;

    public static final int xinyuan_new = 2131298930;

    public static final int xinyuan_text = 2131298931;

    public static final int xinyuan_time = 2131298932;

    public static final int xitong = 2131298933;

    public static final int xitong_msg = 2131298934;

    public static final int xitong_new = 2131298935;

    public static final int xitong_time = 2131298936;

    public static final int yearMonthDay = 2131298937;

    public static final int yearMonthDayHourMinute = 2131298938;

    public static final int year_text = 2131298939;

    public static final int yes = 2131298940;

    public static final int zxing_back_button = 2131298941;

    public static final int zxing_barcode_scanner = 2131298942;

    public static final int zxing_barcode_surface = 2131298943;

    public static final int zxing_camera_closed = 2131298944;

    public static final int zxing_camera_error = 2131298945;

    public static final int zxing_decode = 2131298946;

    public static final int zxing_decode_failed = 2131298947;

    public static final int zxing_decode_succeeded = 2131298948;

    public static final int zxing_possible_result_points = 2131298949;

    public static final int zxing_preview_failed = 2131298950;

    public static final int zxing_prewiew_size_ready = 2131298951;

    public static final int zxing_status_view = 2131298952;

    /**
     * The last and highest value. From ALT's 2131296256 to this 2131298953 the range covers
     * 2131298953 − 2131296256 + 1 = 2698 consecutive values, one per field in listing order.
     */
    public static final int zxing_viewfinder_view = 2131298953;
}
