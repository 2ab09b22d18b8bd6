/*
 * Maps each string resource name to a fixed int identifier, so code can name a packaged string by
 * a constant instead of by its text. Each of the 402 constants has the high half 0x7f11. Their low
 * halves run from 0x0000 to 0x0191 with no gaps or repeats, and they are assigned one by one in
 * the sorted order of the field names. The type holds nothing but these constants, and no instance
 * of it can be made. The values are ids of the kind Android's Resources.getString(int) takes.
 */
package com.obrovel.app;

/**
 * Final and holding only static constants, so the type acts purely as a namespace that nothing can
 * extend. Because none of these values can change at run time, any number of threads can read the
 * fields without locking.
 */
public final class R$string {
    /**
     * Index 0, the first slot. An id splits into three parts: a package byte (0x7f, the one
     * Android gives an app's own resources), a type byte (0x11, the same for every field in this
     * class) and a 16-bit entry index (0x0000). R$xml uses type byte 0x14, so a string id never
     * equals an xml id, even at the same index. The sign bit is clear, so the value is positive.
     * It is also never 0, which Android reserves for no resource.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    /**
     * Each field's value is the previous one plus one: 0x7f110000 + 1 = 0x7f110001. So a field's
     * entry index equals the number of fields declared above it, and any value can be checked
     * against its position without other data.
     */
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    /**
     * Fields appear in character order of their names. abc_capital_off comes before abc_capital_on
     * because 'f' (0x66) is below 'n' (0x6E), so off gets index 6 and on gets index 7.
     */
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    /**
     * abc_prepend_shortcut_label follows the abc_menu_ run because 'p' sorts after 'm'. All nine
     * abc_menu_ ids (0x08 through 0x10) lie together because they share that prefix.
     */
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * Entry 0x1b = 27. The 27 abc_ names take indices 0 to 26, and the first name sorting after
     * them takes the next slot. Because the values follow the sorted names with no gaps, a new
     * name that sorts into the middle can only fit if every later constant is renumbered.
     */
    public static final int accompaniment = 0x7f11001b;
    public static final int android_animations_lib_name = 0x7f11001c;
    public static final int androidx_startup = 0x7f11001d;
    public static final int app_name = 0x7f11001e;
    public static final int app_pinyin = 0x7f11001f;
    public static final int app_scheme = 0x7f110020;
    public static final int app_version = 0x7f110021;
    public static final int appbar_scrolling_view_behavior = 0x7f110022;
    public static final int beauty_beauty = 0x7f110023;
    public static final int beauty_lut = 0x7f110024;
    public static final int beauty_makeup = 0x7f110025;
    public static final int beauty_material = 0x7f110026;
    public static final int beauty_reset = 0x7f110027;
    public static final int bottom_sheet_behavior = 0x7f110028;
    public static final int bottomsheet_action_collapse = 0x7f110029;
    public static final int bottomsheet_action_collapse_description = 0x7f11002a;
    public static final int bottomsheet_action_expand = 0x7f11002b;
    public static final int bottomsheet_action_expand_description = 0x7f11002c;
    public static final int bottomsheet_action_expand_halfway = 0x7f11002d;
    public static final int bottomsheet_action_half_expand_description = 0x7f11002e;
    public static final int bottomsheet_drag_handle_content_description = 0x7f11002f;
    public static final int bottomsheet_state_collapsed = 0x7f110030;
    public static final int bottomsheet_state_expanded = 0x7f110031;
    public static final int bottomsheet_state_half_expanded = 0x7f110032;
    /**
     * The seven call_notification_ ids run from 0x33 to 0x39 in name order. answer_action precedes
     * answer_video_action because, after the shared answer_ part, 'a' sorts before 'v'.
     */
    public static final int call_notification_answer_action = 0x7f110033;
    public static final int call_notification_answer_video_action = 0x7f110034;
    public static final int call_notification_decline_action = 0x7f110035;
    public static final int call_notification_hang_up_action = 0x7f110036;
    public static final int call_notification_incoming_text = 0x7f110037;
    public static final int call_notification_ongoing_text = 0x7f110038;
    public static final int call_notification_screening_text = 0x7f110039;
    public static final int camera_text_close = 0x7f11003a;
    public static final int camera_text_open = 0x7f11003b;
    public static final int character_counter_content_description = 0x7f11003c;
    public static final int character_counter_overflowed_content_description = 0x7f11003d;
    public static final int character_counter_pattern = 0x7f11003e;
    public static final int clear_text_end_icon_content_description = 0x7f11003f;
    public static final int close_audio_denoise = 0x7f110040;
    public static final int close_ears_back = 0x7f110041;
    public static final int close_loop = 0x7f110042;
    public static final int close_mute = 0x7f110043;
    public static final int common_google_play_services_unknown_issue = 0x7f110044;
    public static final int copy = 0x7f110045;
    public static final int crop_image_activity_no_permissions = 0x7f110046;
    public static final int crop_image_activity_title = 0x7f110047;
    public static final int crop_image_menu_crop = 0x7f110048;
    public static final int crop_image_menu_flip = 0x7f110049;
    public static final int crop_image_menu_flip_horizontally = 0x7f11004a;
    public static final int crop_image_menu_flip_vertically = 0x7f11004b;
    public static final int crop_image_menu_rotate_left = 0x7f11004c;
    public static final int crop_image_menu_rotate_right = 0x7f11004d;
    public static final int default_notification_channel_name = 0x7f11004e;
    public static final int define_zxingandroidembedded = 0x7f11004f;
    public static final int dialog_color_picker = 0x7f110050;
    public static final int dialog_title = 0x7f110051;
    /**
     * error_a11y_label sorts before the error_icon_ and error_message_ names because 'a' < 'i' <
     * 'm'. The digits inside a11y play no part in its place.
     */
    public static final int error_a11y_label = 0x7f110052;
    public static final int error_icon_content_description = 0x7f110053;
    /**
     * The seventeen error_message_ ids fill 0x54 to 0x64 in one unbroken run. A range check on
     * those bounds matches exactly this group as the table stands, but any new name sorting inside
     * the run would move the bounds.
     */
    public static final int error_message_authentication_expired = 0x7f110054;
    public static final int error_message_bad_value = 0x7f110055;
    public static final int error_message_concurrent_stream_limit = 0x7f110056;
    public static final int error_message_content_already_playing = 0x7f110057;
    public static final int error_message_disconnected = 0x7f110058;
    public static final int error_message_end_of_playlist = 0x7f110059;
    public static final int error_message_fallback = 0x7f11005a;
    public static final int error_message_info_cancelled = 0x7f11005b;
    public static final int error_message_invalid_state = 0x7f11005c;
    public static final int error_message_io = 0x7f11005d;
    public static final int error_message_not_available_in_region = 0x7f11005e;
    public static final int error_message_not_supported = 0x7f11005f;
    public static final int error_message_parental_control_restricted = 0x7f110060;
    public static final int error_message_permission_denied = 0x7f110061;
    public static final int error_message_premium_account_required = 0x7f110062;
    public static final int error_message_setup_required = 0x7f110063;
    public static final int error_message_skip_limit_reached = 0x7f110064;
    /**
     * The nine exo_download_ ids run from 0x65 to 0x6d. paused precedes paused_for_network because
     * a name that is a prefix of another sorts first.
     */
    public static final int exo_download_completed = 0x7f110065;
    public static final int exo_download_description = 0x7f110066;
    public static final int exo_download_downloading = 0x7f110067;
    public static final int exo_download_failed = 0x7f110068;
    public static final int exo_download_notification_channel_name = 0x7f110069;
    public static final int exo_download_paused = 0x7f11006a;
    public static final int exo_download_paused_for_network = 0x7f11006b;
    public static final int exo_download_paused_for_wifi = 0x7f11006c;
    public static final int exo_download_removing = 0x7f11006d;
    public static final int expand_button_title = 0x7f11006e;
    public static final int exposed_dropdown_menu_content_description = 0x7f11006f;
    public static final int fab_transformation_scrim_behavior = 0x7f110070;
    public static final int fab_transformation_sheet_behavior = 0x7f110071;
    public static final int gt4_device_not_supported = 0x7f110072;
    public static final int gt4_parameter_config_error = 0x7f110073;
    public static final int gt4_user_cancel = 0x7f110074;
    public static final int gt4_web_callback_error = 0x7f110075;
    public static final int gt4_web_view_load_error = 0x7f110076;
    public static final int gt4_web_view_ssl_error = 0x7f110077;
    public static final int hang_up = 0x7f110078;
    public static final int hello_blank_fragment = 0x7f110079;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f11007a;
    public static final int hms_apk_not_installed_hints = 0x7f11007b;
    public static final int hms_bindfaildlg_message = 0x7f11007c;
    public static final int hms_bindfaildlg_title = 0x7f11007d;
    public static final int hms_confirm = 0x7f11007e;
    public static final int hms_is_spoof = 0x7f11007f;
    public static final int hms_push_channel = 0x7f110080;
    public static final int hms_spoof_hints = 0x7f110081;
    public static final int icon_content_description = 0x7f110082;
    public static final int internet_music = 0x7f110083;
    public static final int item_view_role_description = 0x7f110084;
    public static final int library_zxingandroidembedded_author = 0x7f110085;
    /**
     * Upper-case letters keep their code-point rank and are not folded to lower case. author sorts
     * before authorWebsite because it is a prefix of it. isOpenSource and the library-prefixed
     * names then follow by their first differing character.
     */
    public static final int library_zxingandroidembedded_authorWebsite = 0x7f110086;
    public static final int library_zxingandroidembedded_isOpenSource = 0x7f110087;
    public static final int library_zxingandroidembedded_libraryDescription = 0x7f110088;
    public static final int library_zxingandroidembedded_libraryName = 0x7f110089;
    public static final int library_zxingandroidembedded_libraryVersion = 0x7f11008a;
    public static final int library_zxingandroidembedded_libraryWebsite = 0x7f11008b;
    public static final int library_zxingandroidembedded_licenseId = 0x7f11008c;
    public static final int library_zxingandroidembedded_repositoryLink = 0x7f11008d;
    /**
     * Entry 0x8e = 142. m3_ names sort ahead of mac_ and material_ because the digit '3' (0x33) is
     * below every lower-case letter. That is why the m3_ block ends at 0xa0 and mac_text_close
     * takes 0xa1.
     */
    public static final int m3_exceed_max_badge_text_suffix = 0x7f11008e;
    public static final int m3_loading_indicator_content_description = 0x7f11008f;
    public static final int m3_overflow_linear_layout_button_content_description = 0x7f110090;
    public static final int m3_overflow_linear_layout_button_tooltip_text = 0x7f110091;
    public static final int m3_ref_typeface_brand_medium = 0x7f110092;
    public static final int m3_ref_typeface_brand_regular = 0x7f110093;
    public static final int m3_ref_typeface_plain_medium = 0x7f110094;
    public static final int m3_ref_typeface_plain_regular = 0x7f110095;
    /**
     * m3_sys_motion_easing_emphasized (0x96) comes before its _accelerate, _decelerate and
     * _path_data variants because a prefix sorts first. The variants then order by 'a' < 'd' <
     * 'p'.
     */
    public static final int m3_sys_motion_easing_emphasized = 0x7f110096;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f110097;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f110098;
    public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f110099;
    public static final int m3_sys_motion_easing_legacy = 0x7f11009a;
    public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f11009b;
    public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f11009c;
    public static final int m3_sys_motion_easing_linear = 0x7f11009d;
    public static final int m3_sys_motion_easing_standard = 0x7f11009e;
    public static final int m3_sys_motion_easing_standard_accelerate = 0x7f11009f;
    public static final int m3_sys_motion_easing_standard_decelerate = 0x7f1100a0;
    public static final int mac_text_close = 0x7f1100a1;
    public static final int mac_text_open = 0x7f1100a2;
    public static final int material_clock_display_divider = 0x7f1100a3;
    public static final int material_clock_toggle_content_description = 0x7f1100a4;
    public static final int material_hour_24h_suffix = 0x7f1100a5;
    public static final int material_hour_selection = 0x7f1100a6;
    public static final int material_hour_suffix = 0x7f1100a7;
    public static final int material_minute_selection = 0x7f1100a8;
    public static final int material_minute_suffix = 0x7f1100a9;
    public static final int material_motion_easing_accelerated = 0x7f1100aa;
    public static final int material_motion_easing_decelerated = 0x7f1100ab;
    public static final int material_motion_easing_emphasized = 0x7f1100ac;
    public static final int material_motion_easing_linear = 0x7f1100ad;
    public static final int material_motion_easing_standard = 0x7f1100ae;
    /**
     * material_slider_range_end gets 0xaf and material_slider_range_start gets 0xb0, because 'e'
     * sorts before 's'. Here the end label has the lower id: only the spelling of a name decides
     * its value, never its meaning.
     */
    public static final int material_slider_range_end = 0x7f1100af;
    public static final int material_slider_range_start = 0x7f1100b0;
    public static final int material_slider_value = 0x7f1100b1;
    /**
     * material_timepicker_am (0xb2) and material_timepicker_pm (0xba) are eight apart. The
     * clock_mode, hour and minute names, which sort between 'a' and 'p', sit between them.
     */
    public static final int material_timepicker_am = 0x7f1100b2;
    public static final int material_timepicker_clock_mode_description = 0x7f1100b3;
    public static final int material_timepicker_clock_mode_tooltip = 0x7f1100b4;
    public static final int material_timepicker_hour = 0x7f1100b5;
    public static final int material_timepicker_hour_error = 0x7f1100b6;
    public static final int material_timepicker_hour_error_24h = 0x7f1100b7;
    public static final int material_timepicker_minute = 0x7f1100b8;
    public static final int material_timepicker_minute_error = 0x7f1100b9;
    public static final int material_timepicker_pm = 0x7f1100ba;
    public static final int material_timepicker_select_time = 0x7f1100bb;
    public static final int material_timepicker_text_input_mode_description = 0x7f1100bc;
    public static final int material_timepicker_text_input_mode_tooltip = 0x7f1100bd;
    /**
     * The six media3_controls_ ids run from 0xbe to 0xc3. media3_ sorts after material_ because,
     * in the second character, 'a' (0x61) is below 'e' (0x65).
     */
    public static final int media3_controls_pause_description = 0x7f1100be;
    public static final int media3_controls_play_description = 0x7f1100bf;
    public static final int media3_controls_seek_back_description = 0x7f1100c0;
    public static final int media3_controls_seek_forward_description = 0x7f1100c1;
    public static final int media3_controls_seek_to_next_description = 0x7f1100c2;
    public static final int media3_controls_seek_to_previous_description = 0x7f1100c3;
    public static final int msg_cam_error = 0x7f1100c4;
    public static final int msg_inner_error = 0x7f1100c5;
    public static final int msg_light_bright = 0x7f1100c6;
    public static final int msg_light_dark = 0x7f1100c7;
    public static final int msg_light_norm = 0x7f1100c8;
    public static final int msg_net_error = 0x7f1100c9;
    public static final int msg_param_error = 0x7f1100ca;
    public static final int msg_user_cancel = 0x7f1100cb;
    public static final int mtrl_badge_numberless_content_description = 0x7f1100cc;
    public static final int mtrl_button_collapsed_content_description = 0x7f1100cd;
    public static final int mtrl_button_expanded_content_description = 0x7f1100ce;
    public static final int mtrl_button_overflow_icon_content_description = 0x7f1100cf;
    public static final int mtrl_button_snackbar_close_content_description = 0x7f1100d0;
    public static final int mtrl_checkbox_button_icon_path_checked = 0x7f1100d1;
    public static final int mtrl_checkbox_button_icon_path_group_name = 0x7f1100d2;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 0x7f1100d3;
    public static final int mtrl_checkbox_button_icon_path_name = 0x7f1100d4;
    public static final int mtrl_checkbox_button_path_checked = 0x7f1100d5;
    public static final int mtrl_checkbox_button_path_group_name = 0x7f1100d6;
    public static final int mtrl_checkbox_button_path_name = 0x7f1100d7;
    public static final int mtrl_checkbox_button_path_unchecked = 0x7f1100d8;
    /**
     * The three mtrl_checkbox_state_description_ ids order checked, indeterminate, unchecked by
     * first letter, giving 0xd9, 0xda and 0xdb.
     */
    public static final int mtrl_checkbox_state_description_checked = 0x7f1100d9;
    public static final int mtrl_checkbox_state_description_indeterminate = 0x7f1100da;
    public static final int mtrl_checkbox_state_description_unchecked = 0x7f1100db;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1100dc;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1100dd;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1100de;
    public static final int mtrl_picker_a11y_next_month = 0x7f1100df;
    public static final int mtrl_picker_a11y_prev_month = 0x7f1100e0;
    public static final int mtrl_picker_announce_current_range_selection = 0x7f1100e1;
    public static final int mtrl_picker_announce_current_selection = 0x7f1100e2;
    public static final int mtrl_picker_announce_current_selection_none = 0x7f1100e3;
    public static final int mtrl_picker_cancel = 0x7f1100e4;
    public static final int mtrl_picker_confirm = 0x7f1100e5;
    public static final int mtrl_picker_date_header_selected = 0x7f1100e6;
    public static final int mtrl_picker_date_header_title = 0x7f1100e7;
    public static final int mtrl_picker_date_header_unselected = 0x7f1100e8;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f1100e9;
    public static final int mtrl_picker_end_date_description = 0x7f1100ea;
    public static final int mtrl_picker_invalid_format = 0x7f1100eb;
    public static final int mtrl_picker_invalid_format_example = 0x7f1100ec;
    public static final int mtrl_picker_invalid_format_use = 0x7f1100ed;
    public static final int mtrl_picker_invalid_range = 0x7f1100ee;
    public static final int mtrl_picker_navigate_to_current_year_description = 0x7f1100ef;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f1100f0;
    public static final int mtrl_picker_next_month_tooltip = 0x7f1100f1;
    public static final int mtrl_picker_out_of_range = 0x7f1100f2;
    public static final int mtrl_picker_pane_title_calendar_view = 0x7f1100f3;
    public static final int mtrl_picker_pane_title_year_view = 0x7f1100f4;
    public static final int mtrl_picker_prev_month_tooltip = 0x7f1100f5;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100f6;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100f7;
    public static final int mtrl_picker_range_header_selected = 0x7f1100f8;
    public static final int mtrl_picker_range_header_title = 0x7f1100f9;
    public static final int mtrl_picker_range_header_unselected = 0x7f1100fa;
    public static final int mtrl_picker_save = 0x7f1100fb;
    public static final int mtrl_picker_start_date_description = 0x7f1100fc;
    public static final int mtrl_picker_text_input_date_hint = 0x7f1100fd;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1100fe;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1100ff;
    /**
     * 0x7f110100 is entry 256, where the index first needs more than one byte, so the low half
     * reads 0x0100. The index is 16 bits wide, which leaves room for up to 65,536 entries under
     * this type byte.
     */
    public static final int mtrl_picker_text_input_day_abbr = 0x7f110100;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f110101;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f110102;
    public static final int mtrl_picker_today_description = 0x7f110103;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110104;
    public static final int mtrl_picker_toggle_to_calendar_input_mode_tooltip = 0x7f110105;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f110106;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110107;
    public static final int mtrl_picker_toggle_to_text_input_mode_tooltip = 0x7f110108;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f110109;
    public static final int mtrl_switch_thumb_group_name = 0x7f11010a;
    public static final int mtrl_switch_thumb_path_checked = 0x7f11010b;
    public static final int mtrl_switch_thumb_path_morphing = 0x7f11010c;
    public static final int mtrl_switch_thumb_path_name = 0x7f11010d;
    public static final int mtrl_switch_thumb_path_pressed = 0x7f11010e;
    public static final int mtrl_switch_thumb_path_unchecked = 0x7f11010f;
    public static final int mtrl_switch_track_decoration_path = 0x7f110110;
    public static final int mtrl_switch_track_path = 0x7f110111;
    public static final int mtrl_timepicker_cancel = 0x7f110112;
    public static final int mtrl_timepicker_confirm = 0x7f110113;
    public static final int music_list = 0x7f110114;
    public static final int nav_rail_collapsed_a11y_label = 0x7f110115;
    public static final int nav_rail_expanded_a11y_label = 0x7f110116;
    public static final int net_fetch_data = 0x7f110117;
    public static final int net_fetch_failed = 0x7f110118;
    public static final int net_reporting = 0x7f110119;
    public static final int no_music = 0x7f11011a;
    public static final int not_set = 0x7f11011b;
    /**
     * The twelve ocr_ ids span 0x11c to 0x127. ocr_auto_ names sort before ocr_cam_ and ocr_card_
     * because 'a' < 'c'.
     */
    public static final int ocr_auto_succeed = 0x7f11011c;
    public static final int ocr_auto_timeout = 0x7f11011d;
    public static final int ocr_cam_begin_focus = 0x7f11011e;
    public static final int ocr_cam_blur = 0x7f11011f;
    public static final int ocr_cam_end_focus = 0x7f110120;
    public static final int ocr_card_closer = 0x7f110121;
    public static final int ocr_card_farer = 0x7f110122;
    public static final int ocr_manual_succeed = 0x7f110123;
    public static final int ocr_no_card = 0x7f110124;
    public static final int ocr_pose_keep = 0x7f110125;
    public static final int ocr_switch_to_auto = 0x7f110126;
    public static final int ocr_switch_to_manual = 0x7f110127;
    /**
     * Entry 0x128 = 296, right after the ocr_ block. Each field here is a static final int with a
     * constant initializer, so Java copies the number into every class that reads it. Changing a
     * value here without recompiling those classes leaves them using the old number.
     */
    public static final int ok = 0x7f110128;
    /**
     * The four open_ ids share their endings with the close_ ids at 0x40 to 0x43 and keep the same
     * relative order, at 0x129 to 0x12c. Each open_ id is currently its close_ id plus 0xe9, for
     * example 0x7f110040 + 0xe9 = 0x7f110129. Any new name sorting between the two groups would
     * change that gap.
     */
    public static final int open_audio_denoise = 0x7f110129;
    public static final int open_ears_back = 0x7f11012a;
    public static final int open_loop = 0x7f11012b;
    public static final int open_mute = 0x7f11012c;
    public static final int password_toggle_content_description = 0x7f11012d;
    public static final int path_password_eye = 0x7f11012e;
    public static final int path_password_eye_mask_strike_through = 0x7f11012f;
    public static final int path_password_eye_mask_visible = 0x7f110130;
    public static final int path_password_strike_through = 0x7f110131;
    public static final int pause = 0x7f110132;
    public static final int pick_image_intent_chooser_title = 0x7f110133;
    public static final int preference_copied = 0x7f110134;
    public static final int press_color_to_apply = 0x7f110135;
    public static final int push_cat_body = 0x7f110136;
    public static final int push_cat_head = 0x7f110137;
    public static final int rationale_ask = 0x7f110138;
    public static final int rationale_ask_again = 0x7f110139;
    public static final int reconnect = 0x7f11013a;
    public static final int resume = 0x7f11013b;
    public static final int rst_failed = 0x7f11013c;
    public static final int rst_succeed = 0x7f11013d;
    /**
     * sceneId lands after rst_succeed and before search because only code points decide. In the
     * second letter, 'c' (0x63) beats 'e' (0x65), so the upper-case 'I' never enters the
     * comparison.
     */
    public static final int sceneId = 0x7f11013e;
    public static final int search = 0x7f11013f;
    public static final int search_menu_title = 0x7f110140;
    public static final int searchbar_scrolling_view_behavior = 0x7f110141;
    public static final int searchview_clear_text_content_description = 0x7f110142;
    public static final int searchview_navigation_content_description = 0x7f110143;
    /**
     * selector_all, selector_all_image and selector_all_video take 0x144 to 0x146. The bare name
     * sorts first as a prefix of the other two, which then order by 'i' < 'v'.
     */
    public static final int selector_all = 0x7f110144;
    public static final int selector_all_image = 0x7f110145;
    public static final int selector_all_video = 0x7f110146;
    public static final int selector_cancel = 0x7f110147;
    public static final int selector_confirm = 0x7f110148;
    public static final int selector_hint = 0x7f110149;
    public static final int selector_image = 0x7f11014a;
    public static final int selector_image_num = 0x7f11014b;
    public static final int selector_permissions_hint = 0x7f11014c;
    public static final int selector_preview = 0x7f11014d;
    public static final int selector_select = 0x7f11014e;
    public static final int selector_send = 0x7f11014f;
    /**
     * These three ids run from 0x150 to 0x152 by the letters m, t and w of their last word.
     */
    public static final int selector_this_month = 0x7f110150;
    public static final int selector_this_today = 0x7f110151;
    public static final int selector_this_week = 0x7f110152;
    public static final int side_sheet_accessibility_pane_title = 0x7f110153;
    public static final int side_sheet_behavior = 0x7f110154;
    /**
     * The srl_ run holds seventeen ids, 0x155 to 0x165. srl_footer_ names come before srl_header_
     * names because 'f' < 'h'.
     */
    public static final int srl_component_falsify = 0x7f110155;
    public static final int srl_content_empty = 0x7f110156;
    public static final int srl_footer_failed = 0x7f110157;
    public static final int srl_footer_finish = 0x7f110158;
    public static final int srl_footer_loading = 0x7f110159;
    public static final int srl_footer_nothing = 0x7f11015a;
    public static final int srl_footer_pulling = 0x7f11015b;
    public static final int srl_footer_refreshing = 0x7f11015c;
    public static final int srl_footer_release = 0x7f11015d;
    public static final int srl_header_failed = 0x7f11015e;
    public static final int srl_header_finish = 0x7f11015f;
    public static final int srl_header_loading = 0x7f110160;
    public static final int srl_header_pulling = 0x7f110161;
    public static final int srl_header_refreshing = 0x7f110162;
    public static final int srl_header_release = 0x7f110163;
    public static final int srl_header_secondary = 0x7f110164;
    public static final int srl_header_update = 0x7f110165;
    /**
     * start follows srl_header_update because, in the second letter, 'r' < 't'. stop comes two
     * slots later, after status_bar_notification_info_overflow, because 'a' < 'o'.
     */
    public static final int start = 0x7f110166;
    public static final int status_bar_notification_info_overflow = 0x7f110167;
    public static final int stop = 0x7f110168;
    public static final int summary_collapsed_preference_list = 0x7f110169;
    public static final int system_default_channel = 0x7f11016a;
    /**
     * Digits are compared as characters, not as numbers, so tab10 (0x7f11016c) falls between tab1
     * (0x7f11016b) and tab2 (0x7f11016d). Tab n therefore cannot be found as tab1 plus n−1. For n
     * = 2 that gives 0x7f11016c, which is tab10, and for n = 10 it gives 0x7f110174, which is
     * tab9. Choosing one of these ids by number needs an explicit map from each number to its
     * field.
     */
    public static final int tab1 = 0x7f11016b;
    public static final int tab10 = 0x7f11016c;
    public static final int tab2 = 0x7f11016d;
    public static final int tab3 = 0x7f11016e;
    public static final int tab4 = 0x7f11016f;
    public static final int tab5 = 0x7f110170;
    public static final int tab6 = 0x7f110171;
    public static final int tab7 = 0x7f110172;
    public static final int tab8 = 0x7f110173;
    public static final int tab9 = 0x7f110174;
    public static final int title_settings_dialog = 0x7f110175;
    public static final int txt_inner_sdk_ocr = 0x7f110176;
    public static final int txt_user_cancel_ocr = 0x7f110177;
    /**
     * txy_ names follow txt_ names because, in the third letter, 'y' sorts after 't'. The
     * txy_ai_camera_ ids precede the txy_ocr_ ids because 'a' < 'o'.
     */
    public static final int txy_ai_camera_close_error = 0x7f110178;
    public static final int txy_ai_camera_open_error = 0x7f110179;
    public static final int txy_ai_camera_preview_error = 0x7f11017a;
    public static final int txy_ocr_error_result_txt = 0x7f11017b;
    public static final int txy_ocr_tip_bank_card = 0x7f11017c;
    public static final int txy_ocr_tip_business_card = 0x7f11017d;
    public static final int txy_ocr_tip_car_card = 0x7f11017e;
    public static final int txy_ocr_tip_car_vin = 0x7f11017f;
    public static final int txy_ocr_tip_default_txt = 0x7f110180;
    public static final int txy_ocr_tip_driver_license = 0x7f110181;
    public static final int txy_ocr_tip_hold_in_kuang = 0x7f110182;
    public static final int txy_ocr_tip_id_card = 0x7f110183;
    public static final int txy_ocr_tip_ml_id_card = 0x7f110184;
    public static final int txy_ocr_tip_please = 0x7f110185;
    public static final int txy_ocr_tip_vehicle_license = 0x7f110186;
    public static final int txy_ocr_txt_identify = 0x7f110187;
    /**
     * umengHuaweiId (0x188) sorts before umeng_p_btn_detail (0x189) because 'H' (0x48) is below
     * '_' (0x5F). In a case-insensitive order, 'h' (0x68) would sort after '_' and the two ids
     * would swap.
     */
    public static final int umengHuaweiId = 0x7f110188;
    public static final int umeng_p_btn_detail = 0x7f110189;
    public static final int v7_preference_off = 0x7f11018a;
    public static final int v7_preference_on = 0x7f11018b;
    public static final int voice = 0x7f11018c;
    public static final int xw_ptr_pull_to_refresh = 0x7f11018d;
    /**
     * The four zxing_ ids close the table at 0x18e to 0x191. No name here reaches past 'z', so
     * nothing sorts after them.
     */
    public static final int zxing_app_name = 0x7f11018e;
    public static final int zxing_button_ok = 0x7f11018f;
    public static final int zxing_msg_camera_framework_bug = 0x7f110190;
    /**
     * Last entry, index 0x191 = 401, so 402 ids are used in all, matching the number of fields.
     * The next free value under this type byte would be 0x7f110192.
     */
    public static final int zxing_msg_default_status = 0x7f110191;

    /**
     * Private and empty, so no instance can be made outside this class. Static fields need no
     * instance to be read.
     */
    private R$string() {
    }
}
