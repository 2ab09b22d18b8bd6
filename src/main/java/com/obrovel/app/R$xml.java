/*
 * Maps each XML resource name to an int id under type byte 0x14, numbered 0 to 7 in sorted name
 * order.
 */
package com.obrovel.app;

public final class R$xml {
    public static final int m3_button_group_child_size_change = 0x7f140000;
    public static final int m3_list_item_shape_state_list = 0x7f140001;
    public static final int m3_split_button_inner_corner_size_state_list = 0x7f140002;
    /**
     * '_' (0x5F) sorts below 'e', so m3expressive names follow all m3_ names.
     */
    public static final int m3expressive_button_shape_state_list = 0x7f140003;
    public static final int m3expressive_connected_buttons_inner_corner_size_state_list = 0x7f140004;
    public static final int network_config = 0x7f140005;
    public static final int provider_paths = 0x7f140006;
    public static final int wbsdk_filepaths = 0x7f140007;

    private R$xml() {
    }
}
