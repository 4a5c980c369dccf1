package com.lannoria.plugin;

public final class R {
    public static final class anim {
        public static final int fade_in_back = 0x7f040000;
        public static final int fade_in_front = 0x7f040001;
        public static final int fade_out_back = 0x7f040002;
        public static final int fade_out_front = 0x7f040003;
    }
    public static final class attr {
        /** 圆环/圆点颜色
        */
        public static final int circleColor = 0x7f010005;
        /** 圆角半径
        */
        public static final int cpbRadius = 0x7f010003;
        /** 进度条线条宽度
        */
        public static final int cpbStrokeWidth = 0x7f010004;
        /** 字体图标
         */
        public static final int fa_icon = 0x7f010002;
        public static final int majorWeight = 0x7f010000;
        public static final int minorWeight = 0x7f010001;
        /** 圆环背景颜色
         */
        public static final int ringColor = 0x7f010006;
    }
    public static final class color {
        public static final int bbutton_danger = 0x7f070001;
        public static final int bbutton_danger_disabled = 0x7f070005;
        public static final int bbutton_danger_disabled_edge = 0x7f070006;
        public static final int bbutton_danger_edge = 0x7f070002;
        public static final int bbutton_danger_pressed = 0x7f070003;
        public static final int bbutton_danger_pressed_edge = 0x7f070004;
        public static final int bbutton_inverse = 0x7f070000;
        public static final int bbutton_success = 0x7f070007;
        public static final int bbutton_success_disabled = 0x7f07000b;
        public static final int bbutton_success_disabled_edge = 0x7f07000c;
        public static final int bbutton_success_edge = 0x7f070008;
        public static final int bbutton_success_pressed = 0x7f070009;
        public static final int bbutton_success_pressed_edge = 0x7f07000a;
        public static final int lannoria_editable_text = 0x7f07000d;
        public static final int lannoria_login_border = 0x7f07000e;
        public static final int lannoria_login_float_window_body = 0x7f07000f;
        public static final int lannoria_login_editable_border = 0x7f070010;
        public static final int lannoria_login_editable_text = 0x7f070011;
        public static final int lannoria_login_selectable_background = 0x7f070012;
        public static final int lannoria_login_text_normal = 0x7f070013;
        public static final int lannoria_login_logout_text_normal = 0x7f070014;
        public static final int lannoria_login_button_normal_end = 0x7f070015;
        public static final int lannoria_login_button_normal_text = 0x7f070016;
        public static final int lannoria_login_button_crucial_text = 0x7f070017;
        public static final int lannoria_login_button_crucial = 0x7f070018;
        public static final int lannoria_login_button_hl_crucial = 0x7f070019;
        public static final int lannoria_login_button_salient_text = 0x7f07001a;
        public static final int lannoria_login_button_salient = 0x7f07001b;
        public static final int lannoria_login_button_hl_salient = 0x7f07001c;
        public static final int lannoria_login_button_vigilant_text = 0x7f07001d;
        public static final int lannoria_login_button_vigilant = 0x7f07001e;
        public static final int lannoria_login_button_hl_vigilant = 0x7f07001f;
        public static final int lannoria_linkable_text = 0x7f070020;
        public static final int lannoria_linkable_light_text = 0x7f070021;
        public static final int lannoria_login_fail_reason = 0x7f070022;
        public static final int darkgrey = 0x7f070023;
        public static final int lightgrey = 0x7f070024;
        public static final int green = 0x7f070025;
        public static final int orange = 0x7f070026;
    }
    public static final class dimen {
        public static final int bbuton_rounded_corner_radius = 0x7f080000;
        public static final int lannoria_login_float_window_body_width = 0x7f080001;
        public static final int lannoria_login_float_window_body_height = 0x7f080002;
        public static final int lannoria_login_float_window_body_padding_horizontal = 0x7f080003;
        public static final int lannoria_login_float_window_body_padding_bottom = 0x7f080004;
        public static final int lannoria_login_float_window_body_padding_bottom_small = 0x7f080005;
        public static final int lannoria_login_float_window_body_padding_bottom_tiny = 0x7f080006;
        public static final int lannoria_login_float_window_corner = 0x7f080007;
        public static final int lannoria_login_float_window_margin_horizontal = 0x7f080008;
        public static final int lannoria_login_float_window_margin_veritical = 0x7f080009;
        public static final int lannoria_login_float_window_close_icon_size = 0x7f08000a;
        public static final int lannoria_login_user_info_height = 0x7f08000b;
        public static final int lannoria_login_user_info_space = 0x7f08000c;
        public static final int lannoria_login_user_info_avatar_width = 0x7f08000d;
        public static final int lannoria_login_user_info_avatar_height = 0x7f08000e;
        public static final int lannoria_login_user_info_padding_left = 0x7f08000f;
        public static final int lannoria_login_tool_list_height = 0x7f080010;
        public static final int lannoria_login_limited_tool_list_height = 0x7f080011;
        public static final int lannoria_login_button_height = 0x7f080012;
        public static final int lannoria_login_manage_text_line_spacing = 0x7f080013;
        public static final int lannoria_login_manage_button_indent = 0x7f080014;
        public static final int lannoria_login_manage_button_small_indent = 0x7f080015;
        public static final int lannoria_login_manage_text = 0x7f080016;
        public static final int lannoria_login_manage_tool_title_text = 0x7f080017;
        public static final int lannoria_login_manage_tool_height = 0x7f080018;
        public static final int lannoria_login_manage_tool_logo_width = 0x7f080019;
        public static final int lannoria_login_manage_tool_logo_height = 0x7f08001a;
        public static final int lannoria_login_manage_tool_logo_margin_left = 0x7f08001b;
        public static final int lannoria_login_manage_tool_logo_margin_right = 0x7f08001c;
        public static final int lannoria_login_manage_warnning_window_margin_top = 0x7f08001d;
        public static final int lannoria_login_float_window_large_logo_margin_top = 0x7f08001e;
        public static final int lannoria_login_float_window_large_logo_margin_bottom = 0x7f08001f;
        public static final int lannoria_login_float_window_logo_margin_top = 0x7f080020;
        public static final int lannoria_login_float_window_logo_margin_bottom = 0x7f080021;
        public static final int lannoria_login_float_window_logo_width = 0x7f080022;
        public static final int lannoria_login_float_window_logo_height = 0x7f080023;
        public static final int lannoria_login_login_list_padding_top = 0x7f080024;
        public static final int lannoria_login_float_window_block_spacing = 0x7f080028;
        public static final int lannoria_login_back_button_size = 0x7f080025;
        public static final int lannoria_login_back_button_padding_vertical = 0x7f080026;
        public static final int lannoria_login_back_button_padding_horizontal = 0x7f080027;
        public static final int lannoria_login_button_margin_top = 0x7f08002a;
        public static final int lannoria_login_button_space = 0x7f08002b;
        public static final int lannoria_login_single_button_margin_top = 0x7f08002d;
        public static final int lannoria_login_single_button_margin_bottom = 0x7f08002e;
        public static final int lannoria_login_main_channels_body_height = 0x7f08002c;
        public static final int lannoria_login_free_button_space = 0x7f08002f;
        public static final int lannoria_login_free_button_margin_top = 0x7f080030;
        public static final int lannoria_login_free_button_margin_bottom = 0x7f080031;
        public static final int lannoria_login_channels_title_height = 0x7f080032;
        public static final int lannoria_login_channels_title_padding_top = 0x7f080033;
        public static final int lannoria_login_channels_text_size = 0x7f080034;
        public static final int lannoria_login_channels_height = 0x7f080035;
        public static final int lannoria_login_channel_icon_width = 0x7f080036;
        public static final int lannoria_login_channel_icon_height = 0x7f080037;
        public static final int lannoria_login_channels_margin_top = 0x7f080038;
        public static final int lannoria_login_channels_margin_bottom = 0x7f080039;
        public static final int lannoria_login_channels_padding_horizontal = 0x7f08003a;
        public static final int lannoria_login_channel_button_space = 0x7f08003b;
        public static final int lannoria_login_channel_button_space_vertical = 0x7f08003c;
        public static final int lannoria_login_editable_width = 0x7f080042;
        public static final int lannoria_login_editable_height = 0x7f080043;
        public static final int lannoria_login_editable_border_size = 0x7f080044;
        public static final int lannoria_login_editable_text_size = 0x7f080045;
        public static final int lannoria_login_editable_description_text_size = 0x7f080046;
        public static final int lannoria_login_user_forget_password_height = 0x7f080041;
        public static final int lannoria_login_editable_inside_icon_size = 0x7f080047;
        public static final int lannoria_login_editable_inside_icon_width_small_margin = 0x7f080048;
        public static final int lannoria_login_editable_inside_icon_margin = 0x7f080049;
        public static final int lannoria_login_editable_inside_icon_margin_horizontal_small = 0x7f08004a;
        public static final int lannoria_login_editable_item_space = 0x7f08004b;
        public static final int lannoria_login_user_editable_padding_right = 0x7f08004c;
        public static final int lannoria_login_input_icon_size = 0x7f08004d;
        public static final int lannoria_login_input_icon_margin_left = 0x7f08004e;
        public static final int lannoria_login_input_icon_margin_right = 0x7f08004f;
        public static final int lannoria_login_input_type_logo_margin_left = 0x7f080050;
        public static final int lannoria_login_input_type_logo_margin_right = 0x7f080051;
        public static final int lannoria_login_small_type_logo_width = 0x7f080052;
        public static final int lannoria_login_small_type_logo_height = 0x7f080053;
        public static final int lannoria_login_border_default = 0x7f080029;
        public static final int lannoria_login_button_border = 0x7f080054;
        public static final int lannoria_login_button_padding_horizontal = 0x7f080056;
        public static final int lannoria_login_button_padding_vertical = 0x7f080057;
        public static final int lannoria_login_button_text = 0x7f080055;
        public static final int lannoria_login_button_large_height = 0x7f080058;
        public static final int lannoria_login_button_large_text = 0x7f080059;
        public static final int lannoria_login_text_button_text = 0x7f08005a;
        public static final int lannoria_login_button_corner = 0x7f08005b;
        public static final int lannoria_login_completion_text_size = 0x7f08005d;
        public static final int lannoria_login_user_completion_item_height = 0x7f08005c;
        public static final int lannoria_login_regist_item_space = 0x7f08005e;
        public static final int lannoria_login_regist_title_text = 0x7f08005f;
        public static final int lannoria_login_regist_button_margin_top = 0x7f080060;
        public static final int lannoria_login_regist_button_margin_bottom = 0x7f080061;
        public static final int lannoria_login_regist_editable_inside_icon_margin_horizontal_small = 0x7f080062;
        public static final int lannoria_login_login_button_margin_top = 0x7f080063;
        public static final int lannoria_login_user_management_height = 0x7f080064;
        public static final int lannoria_login_panel_padding_horizontal = 0x7f080065;
        public static final int lannoria_login_panel_padding_vertical = 0x7f080066;
        public static final int lannoria_login_text_normal = 0x7f080067;
        public static final int lannoria_login_text_small = 0x7f080068;
        public static final int lannoria_login_text_tiny = 0x7f080069;
        public static final int lannoria_login_float_window_title_height = 0x7f08006a;
        public static final int lannoria_login_fail_reason_height = 0x7f08006b;
        public static final int lannoria_login_fail_reason_text = 0x7f08006c;
        public static final int lannoria_login_float_window_avatar_width = 0x7f08006d;
        public static final int lannoria_login_float_window_avatar_height = 0x7f08006e;
        public static final int lannoria_login_float_window_avatar_margin_top = 0x7f08006f;
        public static final int lannoria_login_float_window_avatar_margin_bottom = 0x7f080070;
        public static final int lannoria_widget_alerter_window_margin_horizontal = 0x7f080071;
        public static final int lannoria_widget_alerter_window_text_padding = 0x7f080072;
        public static final int lannoria_widget_alerter_window_text_size = 0x7f080073;
        public static final int lannoria_channel_selector_margin_horizontal = 0x7f080074;
        public static final int lannoria_channel_selector_margin_vertical = 0x7f080075;
        public static final int lannoria_border_default = 0x7f080076;
        public static final int lannoria_button_padding_horizontal = 0x7f080078;
        public static final int lannoria_button_padding_vertical = 0x7f080079;
        public static final int lannoria_button_text = 0x7f080077;
        public static final int lannoria_text_price = 0x7f08007a;
        public static final int lannoria_text_order_infomation = 0x7f08007b;
        public static final int lannoria_text_button = 0x7f08007c;
        public static final int lannoria_text_description = 0x7f08007d;
        public static final int lannoria_text_footnote = 0x7f08007e;
        public static final int lannoria_order_info_margin_top = 0x7f08007f;
        public static final int lannoria_order_info_margin_vertical_space = 0x7f080080;
        public static final int lannoria_list_divider_width = 0x7f080081;
        public static final int lannoria_channel_footnote_margin_top = 0x7f080082;
        public static final int lannoria_channel_footnote_margin_vertical = 0x7f080083;
        public static final int lannoria_chaneel_footnote_margin_horizental = 0x7f080084;
        public static final int lannoria_channel_selecor_button_height = 0x7f080085;
        public static final int lannoria_channel_selector_icon_size = 0x7f080086;
        public static final int lannoria_channel_selector_icon_padding_horizental = 0x7f080087;
        public static final int lannoria_channel_selector_text_padding_horizental = 0x7f080088;
        public static final int lannoria_channel_selector_text_padding_top = 0x7f080089;
        public static final int lannoria_channel_selector_text_padding_bottom = 0x7f08008a;
        public static final int lannoria_channel_selector_button_radius = 0x7f08008b;
        public static final int lannoria_channel_selector_description_padding_top = 0x7f08008c;
        public static final int lannoria_text_normal = 0x7f080090;
        public static final int lannoria_button_small_padding_horizontal = 0x7f08008e;
        public static final int lannoria_button_small_padding_vertical = 0x7f08008f;
        public static final int lannoria_button_small_text = 0x7f08008d;
        public static final int lannoria_mcard_selector_option_text_size = 0x7f080091;
        public static final int lannoria_mcard_selector_option_small_text = 0x7f080092;
        public static final int lannoria_mcard_selector_title_chosen_text = 0x7f080093;
        public static final int lannoria_mcard_selector_option_text = 0x7f080094;
        public static final int lannoria_mcard_selector_height = 0x7f080095;
        public static final int lannoria_mcard_edit_inner_padding = 0x7f080096;
        public static final int lannoria_mcard_selector_icon_width = 0x7f080097;
        public static final int lannoria_mcard_selector_icon_height = 0x7f080098;
        public static final int lannoria_mcard_selector_icon_margin_right = 0x7f080099;
        public static final int lannoria_mcard_selector_option_height = 0x7f08009a;
        public static final int lannoria_mcard_selector_option_unit_x_space = 0x7f08009b;
        public static final int lannoria_mcard_selector_option_unit_y_space = 0x7f08009c;
        public static final int lannoria_mcard_input_y_space = 0x7f08009d;
        public static final int lannoria_mcard_input_y_large_space = 0x7f08009e;
        public static final int lannoria_mcard_input_y_middle_space = 0x7f08009f;
        public static final int lannoria_mcard_pay_button = 0x7f0800a0;
        public static final int lannoria_pay_result_icon_width = 0x7f0800a1;
        public static final int lannoria_pay_result_icon_height = 0x7f0800a2;
        public static final int lannoria_pay_result_margin_top = 0x7f0800a3;
        public static final int lannoria_pay_result_countdown_margin_top = 0x7f0800a4;
        public static final int lannoria_pay_result_button_margin_top = 0x7f0800a5;
        public static final int lannoria_panel_padding_horizontal = 0x7f0800a7;
        public static final int lannoria_panel_padding_vertical = 0x7f0800a8;
        public static final int lannoria_alert_dialog_window_width = 0x7f0800a9;
        public static final int lannoria_alert_dialog_background_stroke = 0x7f0800aa;
        public static final int lannoria_alert_dialog_inner_radius = 0x7f0800ab;
        public static final int lannoria_alert_dialog_message_text = 0x7f0800ac;
        public static final int lannoria_alert_dialog_message_padding_icon = 0x7f0800ad;
        public static final int lannoria_alert_dialog_button_text = 0x7f0800af;
        public static final int lannoria_alert_dialog_title_padding_vertical = 0x7f0800ae;
        public static final int lannoria_alert_dialog_button_height = 0x7f0800b0;
        public static final int lannoria_alert_dialog_button_space = 0x7f0800b1;
        public static final int lannoria_alert_dialog_button_padding_horizontal = 0x7f0800b2;
        public static final int lannoria_alert_dialog_button_padding_top = 0x7f0800b3;
        public static final int lannoria_alert_dialog_button_padding_bottom = 0x7f0800b4;
        public static final int lannoria_fake_actionbar_title_text = 0x7f0800a6;
        public static final int neteaes_mpay__login_user_regist_separator_margin_vertical = 0x7f080040;
        public static final int lannoria_login_user_regist_height = 0x7f08003d;
        public static final int lannoria_login_user_regist_text = 0x7f08003e;
        public static final int lannoria_login_user_regist_separator_width = 0x7f08003f;
        public static final int lannoria_button_corner = 0x7f0800b6;
        public static final int lannoria_editable_border_size = 0x7f0800b5;
    }
    public static final class drawable {
        public static final int arrow_down = 0x7f020000;
        public static final int bbuton_danger_rounded = 0x7f020008;
        public static final int bbuton_success = 0x7f020009;
        public static final int bbuton_success_rounded = 0x7f02000a;
        public static final int bg_game_dialog = 0x7f02000e;
        public static final int bg_game_pay_dialog = 0x7f02000f;
        public static final int bg_game_update = 0x7f020010;
        public static final int bg_pay = 0x7f020013;
        public static final int bg_progress = 0x7f020014;
        public static final int bg_progressbar = 0x7f020015;
        public static final int btn_black = 0x7f020019;
        public static final int btn_black_game_normal = 0x7f02001a;
        public static final int btn_black_game_pressed = 0x7f02001b;
        public static final int btn_confirm_game_normal = 0x7f02001c;
        public static final int btn_confirm_game_pressed = 0x7f02001d;
        public static final int btn_finish = 0x7f020021;
        public static final int btn_finish_game_normal = 0x7f020022;
        public static final int btn_finish_game_pressed = 0x7f020023;
        public static final int btn_finish_pay_normal = 0x7f020024;
        public static final int btn_finish_pay_pressed = 0x7f020025;
        public static final int btn_finish_test_pay_normal = 0x7f020026;
        public static final int btn_finish_update = 0x7f020027;
        public static final int btn_finish_update_normal = 0x7f020028;
        public static final int btn_finish_update_pressed = 0x7f020029;
        public static final int btn_go_install = 0x7f02002a;
        public static final int btn_go_install_normal = 0x7f02002b;
        public static final int btn_go_install_pressed = 0x7f02002c;
        public static final int btn_go_update = 0x7f02002d;
        public static final int btn_go_update_normal = 0x7f02002e;
        public static final int btn_go_update_pressed = 0x7f02002f;
        public static final int btn_goto_shop_normal = 0x7f020030;
        public static final int btn_goto_shop_pressed = 0x7f020031;
        public static final int btn_green = 0x7f020032;
        public static final int btn_green_game_normal = 0x7f020033;
        public static final int btn_green_game_pressed = 0x7f020034;
        public static final int btn_pay = 0x7f020037;
        public static final int btn_pay_finish = 0x7f020038;
        public static final int btn_pay_more = 0x7f020039;
        public static final int btn_pay_normal = 0x7f02003a;
        public static final int btn_pay_pressed = 0x7f02003b;
        public static final int btn_test_pay = 0x7f02003c;
        public static final int btn_webview_back = 0x7f02003d;
        public static final int btn_webview_back_normal = 0x7f02003e;
        public static final int btn_webview_back_press = 0x7f02003f;
        public static final int dialog_install_anim_0 = 0x7f020041;
        public static final int dialog_install_anim_1 = 0x7f020042;
        public static final int dialog_install_anim_2 = 0x7f020043;
        public static final int dialog_install_anim_3 = 0x7f020044;
        public static final int dialog_install_anim_4 = 0x7f020045;
        public static final int dialog_install_anim_5 = 0x7f020046;
        public static final int dialog_install_animlist = 0x7f020047;
        public static final int dialog_install_bkg = 0x7f020048;
        public static final int divider = 0x7f020049;
        public static final int ic_close = 0x7f02004f;
        public static final int icon_webview_loading = 0x7f02005c;
        public static final int iv_bg = 0x7f020060;
        public static final int progress_update = 0x7f02006c;
        public static final int webview_loading = 0x7f020076;
        public static final int lannoria_login_background = 0x7f020077;
        public static final int lannoria_login_background_plain = 0x7f020078;
        public static final int lannoria_login_button_crucial = 0x7f020079;
        public static final int lannoria_login_button_crucial_state_highlight = 0x7f02007a;
        public static final int lannoria_login_button_crucial_state_normal = 0x7f02007b;
        public static final int lannoria_login_button_normal = 0x7f02007c;
        public static final int lannoria_login_button_normal_state_highlight = 0x7f02007d;
        public static final int lannoria_login_button_normal_state_normal = 0x7f02007e;
        public static final int lannoria_login_button_salient = 0x7f02007f;
        public static final int lannoria_login_button_salient_state_highlight = 0x7f020080;
        public static final int lannoria_login_button_salient_state_normal = 0x7f020081;
        public static final int lannoria_login_button_vigilant = 0x7f020082;
        public static final int lannoria_login_button_vigilant_state_highlight = 0x7f020083;
        public static final int lannoria_login_button_vigilant_state_normal = 0x7f020084;
        public static final int lannoria_login_close_window = 0x7f020085;
        public static final int lannoria_login_close_window_highlight = 0x7f020086;
        public static final int lannoria_login_close_window_normal = 0x7f020087;
        public static final int lannoria_login_dropdown_selectable_item = 0x7f020088;
        public static final int lannoria_login_dropdown_selectable_item_state_highlight = 0x7f020089;
        public static final int lannoria_login_dropdown_selectable_item_state_normal = 0x7f02008a;
        public static final int lannoria_login_selectable_background = 0x7f02008b;
        public static final int lannoria_login_user_avatar = 0x7f02008c;
        public static final int lannoria_login_user_logo = 0x7f02008d;
        public static final int lannoria_login_user_regist_separator = 0x7f02008e;
    }
    public static final class id {
        public static final int actv_login_account = 0x7f090078;
        public static final int btn_finish = 0x7f09001f;
        public static final int btn_goto_more_pay = 0x7f090030;
        public static final int btn_login = 0x7f09007c;
        public static final int btn_logout = 0x7f090075;
        public static final int btn_modify_account = 0x7f090083;
        public static final int btn_modify_password = 0x7f090088;
        public static final int btn_reset_password = 0x7f090069;
        public static final int button1 = 0x7f090027;
        public static final int button2 = 0x7f090026;
        public static final int button3 = 0x7f090033;
        public static final int contentPanel = 0x7f090021;
        public static final int divider_above = 0x7f09002b;
        public static final int et_login_password = 0x7f09007a;
        public static final int et_modify_account = 0x7f090081;
        public static final int et_modify_password = 0x7f090086;
        public static final int et_phone_number = 0x7f090067;
        public static final int fa_account_deletion = 0x7f090079;
        public static final int fa_back = 0x7f090065;
        public static final int fa_bind_mobile = 0x7f090084;
        public static final int fa_call = 0x7f09006c;
        public static final int fa_login_tool_enter = 0x7f09008c;
        public static final int fa_login_tool_logo = 0x7f09008a;
        public static final int fa_modify_account = 0x7f090089;
        public static final int fa_modify_account_deletion = 0x7f090082;
        public static final int fa_modify_password = 0x7f090085;
        public static final int fa_modify_password_deletion = 0x7f090087;
        public static final int fa_password_deletion = 0x7f09007b;
        public static final int fa_phone_deletion = 0x7f090068;
        public static final int fa_qq = 0x7f09006e;
        public static final int iv_cancel = 0x7f09006f;
        public static final int iv_icon = 0x7f09002f;
        public static final int iv_title = 0x7f09001d;
        public static final int iv_divider = 0x7f090031;
        public static final int lblText = 0x7f090039;
        public static final int leftSpacer = 0x7f090025;
        public static final int lv_login_service = 0x7f090074;
        public static final int message = 0x7f090022;
        public static final int message_hint = 0x7f090023;
        public static final int parentPanel = 0x7f09001b;
        public static final int rightSpacer = 0x7f090028;
        public static final int rl_sdk = 0x7f090062;
        public static final int scrollView = 0x7f090020;
        public static final int text2 = 0x7f09004b;
        public static final int topPanel = 0x7f09001c;
        public static final int tv_description = 0x7f09002c;
        public static final int tv_forget_password = 0x7f09007f;
        public static final int tv_login_tool_title = 0x7f09008b;
        public static final int tv_login_username = 0x7f090072;
        public static final int tv_progress = 0x7f09004c;
        public static final int tv_regist_phone = 0x7f09007e;
        public static final int tv_title = 0x7f09001e;
        public static final int ys_pb_show = 0x7f09005f;
        public static final int ys_tv_bottom = 0x7f090061;
        public static final int ys_tv_timer = 0x7f090060;
        public static final int ys_tv_title = 0x7f09005d;
        public static final int ys_tv_top = 0x7f09005e;
        public static final int lannoria_login_body = 0x7f090063;
        public static final int lannoria_login_forget_password1 = 0x7f09007d;
        public static final int lannoria_login_guest_channel = 0x7f09006b;
        public static final int lannoria_login_kept_logins = 0x7f090064;
        public static final int lannoria_login_logo = 0x7f090076;
        public static final int lannoria_login_managment_user = 0x7f090073;
        public static final int lannoria_login_other_login_channels = 0x7f09006a;
        public static final int lannoria_login_popup_list = 0x7f090066;
        public static final int lannoria_login_root = 0x7f090070;
        public static final int lannoria_login_user_background = 0x7f090077;
        public static final int lannoria_login_user_info = 0x7f090071;
        public static final int lannoria_login_user_list = 0x7f090080;
        public static final int lannoria_login_weibo_channel = 0x7f09006d;
        public static final int buttonPanel = 0x7f090024;
        public static final int layout = 0x7f090038;
        public static final int ys_layout_root = 0x7f09005c;
        public static final int tv_tips = 0x7f090032;
        public static final int tv_bouns = 0x7f09002d;
        public static final int tv_fee = 0x7f09002e;
        public static final int progress_text = 0x7f090034;
        public static final int iv_loading = 0x7f09002a;
        public static final int progress_update = 0x7f090029;
    }
    public static final class layout {
        public static final int dialog_fast_pay = 0x7f030003;
        public static final int dialog_game = 0x7f030004;
        public static final int dialog_installer = 0x7f030005;
        public static final int dialog_purchase = 0x7f030006;
        public static final int dialog_push_msg = 0x7f030007;
        public static final int dialog_update = 0x7f030008;
        public static final int font_awesome_text = 0x7f03000a;
        public static final int popuwindow = 0x7f03000f;
        public static final int progress_bar = 0x7f030010;
        public static final int lannoria_activity_container = 0x7f030017;
        public static final int lannoria_fragment_forget_password = 0x7f030018;
        public static final int lannoria_fragment_login = 0x7f030019;
        public static final int lannoria_fragment_logout = 0x7f03001a;
        public static final int lannoria_fragment_modify_account = 0x7f03001b;
        public static final int lannoria_fragment_modify_password = 0x7f03001c;
        public static final int lannoria_login_tool_item = 0x7f03001d;
        public static final int sms_sms_progress = 0x7f030016;
    }
    public static final class string {
        public static final int unkown_error = 0x7f050000;
        public static final int network_error = 0x7f050001;
        public static final int null_error = 0x7f050002;
        public static final int json_error = 0x7f050003;
        public static final int api_error = 0x7f050004;
        public static final int login_cancel = 0x7f050005;
        public static final int pay_success = 0x7f050006;
        public static final int pay_cancel = 0x7f050007;
        public static final int pay_failure = 0x7f050008;
        public static final int pay_process = 0x7f050009;
        public static final int ok = 0x7f05000a;
        public static final int cancel = 0x7f05000b;
        public static final int tips = 0x7f05000c;
        public static final int loading = 0x7f05000d;
        public static final int login_auth = 0x7f05000e;
        public static final int network_retry_message = 0x7f05000f;
        public static final int network_retry_title = 0x7f050010;
        public static final int network_retry = 0x7f050011;
        public static final int settings = 0x7f050012;
        public static final int lannoria_invalid_mobile = 0x7f050013;
        public static final int lannoria_invalid_account = 0x7f050014;
        public static final int lannoria_invalid_password = 0x7f050015;
        public static final int lannoria_bind_mobile_1st = 0x7f050016;
        public static final int lannoria_bind_mobile_2nd = 0x7f050017;
        public static final int lannoria_regist_mobile_1st = 0x7f050018;
        public static final int lannoria_regist_mobile_2nd = 0x7f050019;
        public static final int lannoria_regist_mobile_3rd = 0x7f05001a;
        public static final int lannoria_reset_password_1st = 0x7f05001b;
        public static final int lannoria_reset_password_2nd = 0x7f05001c;
        public static final int lannoria_modify_account = 0x7f05001d;
        public static final int lannoria_modify_password = 0x7f05001e;
        public static final int lannoria_login_in_progress = 0x7f05001f;
        public static final int lannoria_login_reset_password_phone = 0x7f050020;
        public static final int lannoria_login_reset_password_other = 0x7f050021;
        public static final int lannoria_login_service = 0x7f050022;
        public static final int lannoria_login_service_bind_mobile = 0x7f050023;
        public static final int lannoria_login_service_modify_account = 0x7f050024;
        public static final int lannoria_login_service_modify_password = 0x7f050025;
        public static final int lannoria_login_input_user = 0x7f050026;
        public static final int lannoria_login_input_password = 0x7f050027;
        public static final int lannoria_login_input_phone = 0x7f050028;
        public static final int lannoria_login_input_modify = 0x7f050029;
        public static final int lannoria_login_input_modify_account = 0x7f05002a;
        public static final int lannoria_login_input_modify_password = 0x7f05002b;
        public static final int lannoria_login_reset_password = 0x7f05002c;
        public static final int lannoria_login_login = 0x7f05002d;
        public static final int lannoria_login_forget_password = 0x7f05002e;
        public static final int lannoria_login_logout = 0x7f05002f;
        public static final int login_success = 0x7f050030;
        public static final int password_edit_success = 0x7f050031;
        public static final int user_edit_success = 0x7f050032;
        public static final int only_one_modify = 0x7f050033;
        public static final int contact_copy = 0x7f050034;
        public static final int user_bind_account_success = 0x7f050035;
        public static final int ad_title = 0x7f050036;
        public static final int ad_message = 0x7f050037;
        public static final int ad_positive = 0x7f050038;
        public static final int ad_negative = 0x7f050039;
        public static final int ad_not_remind_tips = 0x7f05003a;
        public static final int init_egame_failed = 0x7f05003b;
        public static final int init_dk_failed = 0x7f05003c;
        public static final int init_sdk_failed = 0x7f05003d;
        public static final int install_progress = 0x7f05003e;
        public static final int lobby_pay_enough_tips = 0x7f05003f;
        public static final int lobby_pay_lack_tips = 0x7f050040;
        public static final int pay_get_type = 0x7f050041;
        public static final int pay_get_info = 0x7f050042;
        public static final int pay_title = 0x7f050043;
        public static final int pay_coin = 0x7f050044;
        public static final int pay_carrier = 0x7f050046;
        public static final int pay_oppo_sdk = 0x7f050048;
        public static final int pay_sdk = 0x7f050047;
        public static final int pay_uc_sdk = 0x7f050049;
        public static final int pay_anzhi_sdk = 0x7f05004a;
        public static final int pay_huawei_sdk = 0x7f05004c;
        public static final int pay_dangle_sdk = 0x7f05004b;
        public static final int pay_get = 0x7f05004d;
        public static final int pay_more_coin = 0x7f050045;
        public static final int pay_sms_tips2 = 0x7f050052;
        public static final int pay_price = 0x7f05004e;
        public static final int pay_tips = 0x7f05004f;
        public static final int pay_code_tips = 0x7f050050;
        public static final int pay_sms_tips = 0x7f050051;
        public static final int pay_send = 0x7f050053;
        public static final int update_button = 0x7f050054;
        public static final int update_install = 0x7f050055;
        public static final int update_delta_exist = 0x7f050056;
        public static final int update_apk_exist = 0x7f050057;
        public static final int update_background = 0x7f050058;
        public static final int update_cancel = 0x7f050059;
        public static final int update_cancel_tips = 0x7f05005a;
        public static final int update_complete_tips = 0x7f05005b;
        public static final int update_null = 0x7f05005c;
        public static final int update_remind = 0x7f05005d;
        public static final int update_without_sdcard_tip = 0x7f05005e;
        public static final int about_company_zzy = 0x7f05005f;
        public static final int contact_us = 0x7f050060;
        public static final int exit_key = 0x7f050061;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f06001d;
        public static final int BaseContentText = 0x7f060019;
        public static final int BaseTitleText = 0x7f060000;
        public static final int NeteaseMpay = 0x7f060014;
        public static final int NeteaseMpay_AlertDialog = 0x7f060016;
        public static final int NeteaseMpay_AppBaseTheme = 0x7f060018;
        public static final int NeteaseMpay_Login = 0x7f060006;
        public static final int NeteaseMpay_Login_AppBaseTheme = 0x7f060007;
        public static final int NeteaseMpay_Login_AppStandardTheme = 0x7f060008;
        public static final int NeteaseMpay_Login_AppTheme = 0x7f060009;
        public static final int NeteaseMpay_Login_LoginTheme = 0x7f06000a;
        public static final int NeteaseMpay_Login_Register_AppTheme = 0x7f06000b;
        public static final int NeteaseMpay_Login_Widget_Button = 0x7f060010;
        public static final int NeteaseMpay_Login_Widget_Button_Crucial = 0x7f060011;
        public static final int NeteaseMpay_Login_Widget_Button_Salient = 0x7f060013;
        public static final int NeteaseMpay_Login_Widget_Button_Vigilant = 0x7f060012;
        public static final int NeteaseMpay_Login_Widget_DropDownListViewStyle = 0x7f06000c;
        public static final int NeteaseMpay_Login_Widget_EditText = 0x7f06000d;
        public static final int NeteaseMpay_Login_Widget_EditText_ImeDone = 0x7f06000f;
        public static final int NeteaseMpay_Login_Widget_EditText_ImeNext = 0x7f06000e;
        public static final int NeteaseMpay_Theme_Base = 0x7f060004;
        public static final int NeteaseMpay_Theme_Base_Light = 0x7f060005;
        public static final int NeteaseMpay_Widget_EditText = 0x7f060015;
        public static final int SMSDialogStyle = 0x7f06001b;
        public static final int ShadowText = 0x7f060001;
        public static final int ShadowTitleText = 0x7f060002;
        public static final int Theme_UPPay = 0x7f060017;
        public static final int WhiteText = 0x7f06001a;
        public static final int LannoRiaSdkTheme = 0x7f060003;
        public static final int progressBar_Horizontal_update = 0x7f06001c;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleProgressBar.
           @see #CircleProgressBar_circleColor
           @see #CircleProgressBar_cpbRadius
           @see #CircleProgressBar_cpbStrokeWidth
           @see #CircleProgressBar_ringColor
         */
        public static final int[] CircleProgressBar = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#circleColor}
          attribute's value can be found in the {@link #CircleProgressBar} array.
        */
        public static final int CircleProgressBar_circleColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#cpbRadius}
          attribute's value can be found in the {@link #CircleProgressBar} array.
        */
        public static final int CircleProgressBar_cpbRadius = 0;
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#cpbStrokeWidth}
          attribute's value can be found in the {@link #CircleProgressBar} array.
        */
        public static final int CircleProgressBar_cpbStrokeWidth = 1;
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#ringColor}
          attribute's value can be found in the {@link #CircleProgressBar} array.
        */
        public static final int CircleProgressBar_ringColor = 3;
        /** Attributes that can be used with a FontAwesomeText.
           @see #FontAwesomeText_android_textSize
           @see #FontAwesomeText_android_textColor
           @see #FontAwesomeText_fa_icon
         */
        public static final int[] FontAwesomeText = {
            0x01010095, 0x01010098, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textSize}
          attribute's value can be found in the {@link #FontAwesomeText} array.
        */
        public static final int FontAwesomeText_android_textSize = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColor}
          attribute's value can be found in the {@link #FontAwesomeText} array.
        */
        public static final int FontAwesomeText_android_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#fa_icon}
          attribute's value can be found in the {@link #FontAwesomeText} array.
        */
        public static final int FontAwesomeText_fa_icon = 2;
        /** Attributes that can be used with a WeightedLinearLayout.
         @see #WeightedLinearLayout_majorWeight
         @see #WeightedLinearLayout_minorWeight
         */
        public static final int[] WeightedLinearLayout = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#majorWeight}
          attribute's value can be found in the {@link #WeightedLinearLayout} array.
        */
        public static final int WeightedLinearLayout_majorWeight = 0;
        /**
          <p>This symbol is the offset where the {@link com.lannoria.plugin.R.attr#minorWeight}
          attribute's value can be found in the {@link #WeightedLinearLayout} array.
        */
        public static final int WeightedLinearLayout_minorWeight = 1;
    }
}
