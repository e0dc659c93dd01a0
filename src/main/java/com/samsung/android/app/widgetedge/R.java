package com.samsung.android.app.widgetedge;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static final int recyclebin_hide = 0x7f010000;
        public static final int recyclebin_show = 0x7f010001;
        public static final int sine_in_out_33 = 0x7f010002;
        public static final int sine_in_out_90 = 0x7f010003;
    }
    public static final class animator {
        private animator() {}
        public static final int recyclebin_close = 0x7f020000;
        public static final int recyclebin_expand = 0x7f020001;
        public static final int recyclebin_fill = 0x7f020002;
        public static final int recyclebin_lid_down = 0x7f020003;
        public static final int recyclebin_lid_shake = 0x7f020004;
        public static final int recyclebin_lid_up = 0x7f020005;
        public static final int recyclebin_open_left = 0x7f020006;
        public static final int recyclebin_open_right = 0x7f020007;
        public static final int recyclebin_reduce = 0x7f020008;
        public static final int recyclebin_scale = 0x7f020009;
        public static final int recyclebin_translatey = 0x7f02000a;
    }
    public static final class color {
        private color() {}
        public static final int actionbar_title_text_color = 0x7f030000;
        public static final int edge_panel_bg_color = 0x7f030001;
        public static final int folder_background_color = 0x7f030002;
        public static final int folder_colorPicker_background_color = 0x7f030003;
        public static final int folder_colorPicker_background_stroke = 0x7f030004;
        public static final int folder_colorPicker_color_blue = 0x7f030005;
        public static final int folder_colorPicker_color_blue_pressed = 0x7f030006;
        public static final int folder_colorPicker_color_gray = 0x7f030007;
        public static final int folder_colorPicker_color_gray_pressed = 0x7f030008;
        public static final int folder_colorPicker_color_green = 0x7f030009;
        public static final int folder_colorPicker_color_green_pressed = 0x7f03000a;
        public static final int folder_colorPicker_color_red = 0x7f03000b;
        public static final int folder_colorPicker_color_red_pressed = 0x7f03000c;
        public static final int folder_colorPicker_color_stroke = 0x7f03000d;
        public static final int folder_colorPicker_color_stroke_focused = 0x7f03000e;
        public static final int folder_colorPicker_color_yellow = 0x7f03000f;
        public static final int folder_colorPicker_color_yellow_pressed = 0x7f030010;
        public static final int help_desc_font_color = 0x7f030011;
        public static final int help_desc_text_shadow_color = 0x7f030012;
        public static final int letter_tile_font_color = 0x7f030013;
        public static final int panel_title_text_color = 0x7f030014;
        public static final int panel_widget_list_divider_color = 0x7f030015;
        public static final int popup_text_color = 0x7f030016;
        public static final int ripple_background_mask_layer_color = 0x7f030017;
        public static final int sec_widget_round_and_bgcolor = 0x7f030018;
        public static final int section_divider_background = 0x7f030019;
        public static final int setting_btn_color = 0x7f03001a;
        public static final int settings_app_info_title = 0x7f03001b;
        public static final int settings_app_select_name = 0x7f03001c;
        public static final int theme_app_label_color = 0x7f03001d;
    }
    public static final class dimen {
        private dimen() {}
        public static final int edge_panel_margin_end_two_column = 0x7f040000;
        public static final int edge_panel_recycle_height = 0x7f040001;
        public static final int edge_panel_recycle_text_width = 0x7f040002;
        public static final int edge_panel_recycle_toolbar_frame_margin_top = 0x7f040003;
        public static final int edge_panel_recycle_width = 0x7f040004;
        public static final int edge_panel_width = 0x7f040005;
        public static final int people_comm_icon_size = 0x7f040006;
        public static final int recycle_bin_drawable_offsetY = 0x7f040007;
        public static final int recycle_bin_focus_bg_width = 0x7f040008;
        public static final int recycle_bin_text_size = 0x7f040009;
        public static final int settings_chunk_corner_radius = 0x7f04000a;
        public static final int shortcut_icon_height = 0x7f04000b;
        public static final int shortcut_icon_margin_top = 0x7f04000c;
        public static final int shortcut_icon_width = 0x7f04000d;
        public static final int shortcut_name_margin_bottom = 0x7f04000e;
        public static final int shortcut_name_margin_top = 0x7f04000f;
        public static final int shortcut_text_side_padding = 0x7f040010;
        public static final int shortcut_text_size = 0x7f040011;
        public static final int widget_cell_height = 0x7f040012;
        public static final int widget_cell_real_width = 0x7f040013;
        public static final int widget_container_background_frame_side_margin = 0x7f040014;
        public static final int widget_container_background_frame_top_margin = 0x7f040015;
        public static final int widget_panel_size = 0x7f040016;
        public static final int widget_panel_view_add_icon_size = 0x7f040017;
        public static final int widget_panel_view_divider_side_margin = 0x7f040018;
        public static final int widget_panel_view_height = 0x7f040019;
        public static final int widget_panel_view_setting_btn_margin_top = 0x7f04001a;
        public static final int widget_panel_view_top_margin = 0x7f04001b;
        public static final int widget_preview_height = 0x7f04001c;
        public static final int widget_preview_image_height = 0x7f04001d;
        public static final int widget_preview_image_top_margin = 0x7f04001e;
        public static final int widget_preview_label_height = 0x7f04001f;
        public static final int widget_preview_label_side_padding = 0x7f040020;
        public static final int widget_preview_list_divider_height = 0x7f040021;
        public static final int widget_preview_list_margin_top = 0x7f040022;
        public static final int widget_preview_list_width = 0x7f040023;
        public static final int widget_preview_side_padding = 0x7f040024;
        public static final int widget_preview_width = 0x7f040025;
    }
    public static final class drawable {
        private drawable() {}
        public static final int circle_shape = 0x7f050000;
        public static final int delete_bottom_001 = 0x7f050001;
        public static final int delete_bottom_002 = 0x7f050002;
        public static final int delete_bottom_003 = 0x7f050003;
        public static final int delete_bottom_004 = 0x7f050004;
        public static final int delete_bottom_005 = 0x7f050005;
        public static final int delete_bottom_006 = 0x7f050006;
        public static final int delete_bottom_007 = 0x7f050007;
        public static final int delete_bottom_008 = 0x7f050008;
        public static final int edge_bg = 0x7f050009;
        public static final int edge_ic_app_add = 0x7f05000a;
        public static final int edge_ic_delete = 0x7f05000b;
        public static final int edge_ic_settings = 0x7f05000c;
        public static final int edge_img_panel_apps = 0x7f05000d;
        public static final int homescreen_toolbar_ic_delete_bin = 0x7f05000e;
        public static final int homescreen_toolbar_ic_delete_lid = 0x7f05000f;
        public static final int ic_launcher = 0x7f050010;
        public static final int ripple_ic_setting_btn = 0x7f050011;
        public static final int widget_edge_preview = 0x7f050012;
    }
    public static final class id {
        private id() {}
        public static final int add_widget_help_view = 0x7f060000;
        public static final int add_widget_holder_tag = 0x7f060001;
        public static final int delete = 0x7f060002;
        public static final int edge_panel_progressBar = 0x7f060003;
        public static final int image = 0x7f060004;
        public static final int progressBar = 0x7f060005;
        public static final int recyclebin = 0x7f060006;
        public static final int recyclebin_drag = 0x7f060007;
        public static final int recyclebin_focus_bg = 0x7f060008;
        public static final int recyclebin_icon = 0x7f060009;
        public static final int recyclebin_text = 0x7f06000a;
        public static final int selected_widget_holder_tag = 0x7f06000b;
        public static final int setting_btn = 0x7f06000c;
        public static final int shortcut_image = 0x7f06000d;
        public static final int shortcut_name = 0x7f06000e;
        public static final int tag_col_pos = 0x7f06000f;
        public static final int tag_pos = 0x7f060010;
        public static final int tag_row_pos = 0x7f060011;
        public static final int widget_container = 0x7f060012;
        public static final int widget_delete_btn = 0x7f060013;
        public static final int widget_holder_tag = 0x7f060014;
        public static final int widget_layout = 0x7f060015;
        public static final int widget_list = 0x7f060016;
        public static final int widget_name = 0x7f060017;
        public static final int widget_panel_layout = 0x7f060018;
        public static final int widget_size = 0x7f060019;
        public static final int widget_view = 0x7f06001a;
    }
    public static final class layout {
        private layout() {}
        public static final int recyclebin_layout = 0x7f070000;
        public static final int selected_widget_list_item = 0x7f070001;
        public static final int settings_widget_edge = 0x7f070002;
        public static final int shortcut_layout = 0x7f070003;
        public static final int widget_container_layout = 0x7f070004;
        public static final int widget_list_item = 0x7f070005;
        public static final int widget_panel_container_layout = 0x7f070006;
        public static final int widget_panel_main_layout = 0x7f070007;
        public static final int widget_preview_list_item = 0x7f070008;
    }
    public static final class menu {
        private menu() {}
        public static final int widget_edge_settings_menu = 0x7f080000;
    }
    public static final class string {
        private string() {}
        public static final int advanced_settings = 0x7f090000;
        public static final int app_name = 0x7f090001;
        public static final int delete_all = 0x7f090002;
        public static final int hide_content_summary = 0x7f090003;
        public static final int hide_content_title = 0x7f090004;
        public static final int remove = 0x7f090005;
        public static final int settings_advanced = 0x7f090006;
        public static final int settings_apps_edge = 0x7f090007;
        public static final int widget_add_help_text = 0x7f090008;
        public static final int widget_is_full = 0x7f090009;
    }
    public static final class style {
        private style() {}
        public static final int ActionBarStyle = 0x7f0a0000;
        public static final int ActionBarTitleText = 0x7f0a0001;
        public static final int AppBaseTheme = 0x7f0a0002;
        public static final int InvisibleTheme = 0x7f0a0003;
        public static final int SettingsTheme = 0x7f0a0004;
    }
    public static final class xml {
        private xml() {}
        public static final int panel_widget_edge = 0x7f0b0000;
        public static final int widget_advanced_setting_option = 0x7f0b0001;
    }
}
