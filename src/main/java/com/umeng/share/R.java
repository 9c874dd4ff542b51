package com.umeng.share;

public final class R {
    public static final class anim {
        public static final int umeng_socialize_fade_in = 2130968600;
        public static final int umeng_socialize_fade_out = 2130968601;
        public static final int umeng_socialize_shareboard_animation_in = 2130968602;
        public static final int umeng_socialize_shareboard_animation_out = 2130968603;
        public static final int umeng_socialize_slide_in_from_bottom = 2130968604;
        public static final int umeng_socialize_slide_out_from_bottom = 2130968605;
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 0x7f070001;
        public static final int umeng_socialize_comments_bg = 0x7f070000;
        public static final int umeng_socialize_divider = 0x7f070004;
        public static final int umeng_socialize_edit_bg = 0x7f07000b;
        public static final int umeng_socialize_grid_divider_line = 0x7f07000c;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f070003;
        public static final int umeng_socialize_list_item_textcolor = 0x7f070002;
        public static final int umeng_socialize_text_friends_list = 0x7f070007;
        public static final int umeng_socialize_text_share_content = 0x7f070008;
        public static final int umeng_socialize_text_time = 0x7f070005;
        public static final int umeng_socialize_text_title = 0x7f070006;
        public static final int umeng_socialize_text_ucenter = 0x7f07000a;
        public static final int umeng_socialize_ucenter_bg = 0x7f070009;
    }

    public static final class dimen {
        public static final int alphabet_size = 0x7f080000;
        public static final int umeng_socialize_pad_window_height = 0x7f080001;
        public static final int umeng_socialize_pad_window_width = 0x7f080002;
    }

    public static final class drawable {
        public static final int umeng_socialize_at_button = 0x7f0200f6;
        public static final int umeng_socialize_at_normal = 0x7f0200f7;
        public static final int umeng_socialize_at_selected = 0x7f0200f8;
        public static final int umeng_socialize_douban_off = 0x7f0200f9;
        public static final int umeng_socialize_douban_on = 0x7f0200fa;
        public static final int umeng_socialize_follow_check = 0x7f0200fb;
        public static final int umeng_socialize_follow_off = 0x7f0200fc;
        public static final int umeng_socialize_follow_on = 0x7f0200fd;
        public static final int umeng_socialize_location_off = 0x7f0200fe;
        public static final int umeng_socialize_location_on = 0x7f0200ff;
        public static final int umeng_socialize_oauth_check = 0x7f020100;
        public static final int umeng_socialize_oauth_check_off = 0x7f020101;
        public static final int umeng_socialize_oauth_check_on = 0x7f020102;
        public static final int umeng_socialize_qq_off = 0x7f020103;
        public static final int umeng_socialize_qq_on = 0x7f020104;
        public static final int umeng_socialize_qzone_off = 0x7f020105;
        public static final int umeng_socialize_qzone_on = 0x7f020106;
        public static final int umeng_socialize_renren_off = 0x7f020107;
        public static final int umeng_socialize_renren_on = 0x7f020108;
        public static final int umeng_socialize_share_pic = 0x7f020109;
        public static final int umeng_socialize_shareboard_item_background = 0x7f02010a;
        public static final int umeng_socialize_sina_off = 0x7f02010b;
        public static final int umeng_socialize_sina_on = 0x7f02010c;
        public static final int umeng_socialize_title_back_bt = 0x7f02010d;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f02010e;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f02010f;
        public static final int umeng_socialize_title_right_bt = 0x7f020110;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f020111;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f020112;
        public static final int umeng_socialize_title_tab_button_left = 0x7f020113;
        public static final int umeng_socialize_title_tab_button_right = 0x7f020114;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f020115;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f020116;
        public static final int umeng_socialize_title_tab_right_normal = 0x7f020117;
        public static final int umeng_socialize_title_tab_right_pressed = 0x7f020118;
        public static final int umeng_socialize_tx_off = 0x7f020119;
        public static final int umeng_socialize_tx_on = 0x7f02011a;
        public static final int umeng_socialize_wechat = 0x7f02011b;
        public static final int umeng_socialize_wechat_gray = 0x7f02011c;
        public static final int umeng_socialize_wxcircle = 0x7f02011d;
        public static final int umeng_socialize_wxcircle_gray = 0x7f02011e;
        public static final int umeng_socialize_x_button = 0x7f02011f;
    }

    public static final class id {
        public static final int button1 = 0x7f09000e;
        public static final int umeng_socialize_follow = 0x7f0901c7;
        public static final int umeng_socialize_follow_check = 0x7f0901c8;
        public static final int umeng_socialize_follow_layout = 0x7f0901ce;
        public static final int umeng_socialize_location_ic = 0x7f0901d0;
        public static final int umeng_socialize_location_progressbar = 0x7f0901d1;
        public static final int umeng_socialize_share_at = 0x7f0901d2;
        public static final int umeng_socialize_share_bottom_area = 0x7f0901cd;
        public static final int umeng_socialize_share_edittext = 0x7f0901d6;
        public static final int umeng_socialize_share_location = 0x7f0901cf;
        public static final int umeng_socialize_share_previewImg = 0x7f0901d3;
        public static final int umeng_socialize_share_previewImg_progressbar = 0x7f0901d5;
        public static final int umeng_socialize_share_previewImg_remove = 0x7f0901d4;
        public static final int umeng_socialize_share_root = 0x7f0901cb;
        public static final int umeng_socialize_share_titlebar = 0x7f0901cc;
        public static final int umeng_socialize_share_word_num = 0x7f0901d7;
        public static final int umeng_socialize_shareboard_image = 0x7f0901d8;
        public static final int umeng_socialize_shareboard_pltform_name = 0x7f0901d9;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f0901da;
        public static final int umeng_socialize_title_bar_middleTv = 0x7f0901db;
        public static final int umeng_socialize_title_bar_middle_tab = 0x7f0901dc;
        public static final int umeng_socialize_title_bar_rightBt = 0x7f0901df;
        public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f0901e0;
        public static final int umeng_socialize_title_middle_left = 0x7f0901dd;
        public static final int umeng_socialize_title_middle_right = 0x7f0901de;
        public static final int umeng_socialize_titlebar = 0x7f0901c6;
        public static final int webView = 0x7f0901c9;
        public static final int progress_bar_parent = 0x7f0901ca;
    }

    public static final class layout {
        public static final int activity = 0x7f030000;
        public static final int umeng_socialize_oauth_dialog = 0x7f030087;
        public static final int umeng_socialize_post_share = 0x7f030088;
        public static final int umeng_socialize_shareboard_item = 0x7f030089;
        public static final int umeng_socialize_titile_bar = 0x7f03008a;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int pull_to_refresh_pull_label = 0x7f050001;
        public static final int pull_to_refresh_release_label = 0x7f050002;
        public static final int pull_to_refresh_refreshing_label = 0x7f050003;
        public static final int pull_to_refresh_tap_label = 0x7f050004;
        public static final int umeng_socialize_network_break_alert = 0x7f050005;
        public static final int umeng_socialize_back = 0x7f050008;
        public static final int umeng_socialize_comment = 0x7f050006;
        public static final int umeng_socialize_comment_detail = 0x7f050007;
        public static final int umeng_socialize_near_At = 0x7f050009;
        public static final int umeng_socialize_friends = 0x7f05000a;
        public static final int umeng_socialize_send = 0x7f05000b;
        public static final int umeng_socialize_tip_blacklist = 0x7f05000c;
        public static final int umeng_socialize_tip_loginfailed = 0x7f05000d;
        public static final int umeng_socialize_msg_sec = 0x7f05000e;
        public static final int umeng_socialize_msg_min = 0x7f05000f;
        public static final int umeng_socialize_msg_hor = 0x7f050010;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f050011;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f050012;
        public static final int umeng_socialize_share_content = 0x7f050013;
        public static final int umeng_socialize_login_qq = 0x7f050014;
        public static final int umeng_socialize_login = 0x7f050015;
        public static final int umeng_socialize_text_choose_account = 0x7f050016;
        public static final int umeng_socialize_text_authorize = 0x7f050017;
        public static final int umeng_socialize_text_unauthorize = 0x7f050018;
        public static final int umeng_socialize_text_ucenter = 0x7f050019;
        public static final int umeng_socialize_text_login_fail = 0x7f05001a;
        public static final int umeng_socialize_text_comment_hint = 0x7f05001b;
        public static final int umeng_socialize_text_friend_list = 0x7f05001c;
        public static final int umeng_socialize_text_visitor = 0x7f05001d;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f05001e;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f05001f;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f050020;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f050021;
        public static final int umeng_socialize_text_waitting = 0x7f050022;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f050023;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f050024;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f050025;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f050026;
        public static final int umeng_socialize_text_waitting_qq = 0x7f050027;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f050028;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f050029;
        public static final int umeng_socialize_text_waitting_message = 0x7f05002a;
        public static final int umeng_socialize_text_loading_message = 0x7f05002b;
        public static final int umeng_socialize_text_tencent_key = 0x7f05002c;
        public static final int umeng_socialize_text_sina_key = 0x7f05002d;
        public static final int umeng_socialize_text_qq_key = 0x7f05002e;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f05002f;
        public static final int umeng_socialize_text_renren_key = 0x7f050030;
        public static final int umeng_socialize_text_douban_key = 0x7f050031;
        public static final int umeng_socialize_text_weixin_key = 0x7f050032;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f050033;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f050034;
        public static final int umeng_example_home_btn_plus = 0x7f050035;
        public static final int umeng_socialize_content_hint = 0x7f050037;
        public static final int umeng_socialize_text_waitting_share = 0x7f050036;
        public static final int umeng_socialize_cancel_btn_str = 0x7f050038;
        public static final int umeng_socialize_send_btn_str = 0x7f050039;
        public static final int umeng_socialize_img_des = 0x7f05003a;
        public static final int umeng_socialize_share = 0x7f05003b;
        public static final int com_facebook_loading = 0x7f05003c;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
        public static final int Theme_UMDialog = 0x7f06000a;
        public static final int Theme_UMDefault = 0x7f06000b;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f060002;
        public static final int umeng_socialize_action_bar_item_im = 0x7f060003;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f060004;
        public static final int umeng_socialize_divider = 0x7f06000c;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f060005;
        public static final int umeng_socialize_popup_dialog = 0x7f060006;
        public static final int umeng_socialize_dialog_animations = 0x7f060007;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f060008;
        public static final int umeng_socialize_shareboard_animation = 0x7f060009;
        public static final int umeng_socialize_list_item = 0x7f06000d;
        public static final int umeng_socialize_edit_padding = 0x7f06000e;
    }
}
