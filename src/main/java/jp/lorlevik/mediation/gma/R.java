package jp.lorlevik.mediation.gma;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int adSize = 0x7f020022;
        public static final int adSizes = 0x7f020023;
        public static final int adUnitId = 0x7f020024;
        public static final int font = 0x7f02009a;
        public static final int fontProviderAuthority = 0x7f02009c;
        public static final int fontProviderCerts = 0x7f02009d;
        public static final int fontProviderFetchStrategy = 0x7f02009e;
        public static final int fontProviderFetchTimeout = 0x7f02009f;
        public static final int fontProviderPackage = 0x7f0200a0;
        public static final int fontProviderQuery = 0x7f0200a1;
        public static final int fontStyle = 0x7f0200a2;
        public static final int fontWeight = 0x7f0200a4;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 0x7f030000;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 0x7f040062;
        public static final int notification_icon_bg_color = 0x7f040063;
        public static final int notification_material_background_media_default_color = 0x7f040064;
        public static final int primary_text_default_material_dark = 0x7f040069;
        public static final int ripple_material_light = 0x7f04006f;
        public static final int secondary_text_default_material_dark = 0x7f040070;
        public static final int secondary_text_default_material_light = 0x7f040071;
    }
    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 0x7f050060;
        public static final int compat_button_inset_vertical_material = 0x7f050061;
        public static final int compat_button_padding_horizontal_material = 0x7f050062;
        public static final int compat_button_padding_vertical_material = 0x7f050063;
        public static final int compat_control_corner_material = 0x7f050064;
        public static final int notification_action_icon_size = 0x7f050072;
        public static final int notification_action_text_size = 0x7f050073;
        public static final int notification_big_circle_margin = 0x7f050074;
        public static final int notification_content_margin_start = 0x7f050075;
        public static final int notification_large_icon_height = 0x7f050076;
        public static final int notification_large_icon_width = 0x7f050077;
        public static final int notification_main_column_padding_top = 0x7f050078;
        public static final int notification_media_narrow_margin = 0x7f050079;
        public static final int notification_right_icon_size = 0x7f05007a;
        public static final int notification_right_side_padding_top = 0x7f05007b;
        public static final int notification_small_icon_background_padding = 0x7f05007c;
        public static final int notification_small_icon_size_as_large = 0x7f05007d;
        public static final int notification_subtext_size = 0x7f05007e;
        public static final int notification_top_pad = 0x7f05007f;
        public static final int notification_top_pad_large_text = 0x7f050080;
    }
    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 0x7f0600a4;
        public static final int notification_bg = 0x7f0600a5;
        public static final int notification_bg_low = 0x7f0600a6;
        public static final int notification_bg_low_normal = 0x7f0600a7;
        public static final int notification_bg_low_pressed = 0x7f0600a8;
        public static final int notification_bg_normal = 0x7f0600a9;
        public static final int notification_bg_normal_pressed = 0x7f0600aa;
        public static final int notification_icon_background = 0x7f0600ab;
        public static final int notification_template_icon_bg = 0x7f0600ac;
        public static final int notification_template_icon_low_bg = 0x7f0600ad;
        public static final int notification_tile_bg = 0x7f0600ae;
        public static final int notify_panel_notification_icon_bg = 0x7f0600af;
    }
    public static final class id {
        private id() {}
        public static final int action0 = 0x7f070006;
        public static final int action_container = 0x7f07000e;
        public static final int action_divider = 0x7f070010;
        public static final int action_image = 0x7f070011;
        public static final int action_text = 0x7f070017;
        public static final int actions = 0x7f070018;
        public static final int async = 0x7f070020;
        public static final int blocking = 0x7f070024;
        public static final int cancel_action = 0x7f07002e;
        public static final int chronometer = 0x7f070034;
        public static final int end_padder = 0x7f07004f;
        public static final int forever = 0x7f07006f;
        public static final int icon = 0x7f070073;
        public static final int icon_group = 0x7f070074;
        public static final int info = 0x7f070078;
        public static final int italic = 0x7f07007a;
        public static final int line1 = 0x7f07007e;
        public static final int line3 = 0x7f07007f;
        public static final int media_actions = 0x7f070082;
        public static final int normal = 0x7f070089;
        public static final int notification_background = 0x7f07008a;
        public static final int notification_main_column = 0x7f07008b;
        public static final int notification_main_column_container = 0x7f07008c;
        public static final int right_icon = 0x7f070097;
        public static final int right_side = 0x7f070098;
        public static final int status_bar_latest_event_content = 0x7f0700b5;
        public static final int text = 0x7f0700bd;
        public static final int text2 = 0x7f0700be;
        public static final int time = 0x7f0700c2;
        public static final int title = 0x7f0700c3;
    }
    public static final class integer {
        private integer() {}
        public static final int cancel_button_image_alpha = 0x7f080002;
        public static final int google_play_services_version = 0x7f080004;
        public static final int status_bar_notification_info_maxnum = 0x7f080005;
    }
    public static final class layout {
        private layout() {}
        public static final int notification_action = 0x7f09002c;
        public static final int notification_action_tombstone = 0x7f09002d;
        public static final int notification_media_action = 0x7f09002e;
        public static final int notification_media_cancel_action = 0x7f09002f;
        public static final int notification_template_big_media = 0x7f090030;
        public static final int notification_template_big_media_custom = 0x7f090031;
        public static final int notification_template_big_media_narrow = 0x7f090032;
        public static final int notification_template_big_media_narrow_custom = 0x7f090033;
        public static final int notification_template_custom_big = 0x7f090034;
        public static final int notification_template_icon_group = 0x7f090035;
        public static final int notification_template_lines_media = 0x7f090036;
        public static final int notification_template_media = 0x7f090037;
        public static final int notification_template_media_custom = 0x7f090038;
        public static final int notification_template_part_chronometer = 0x7f090039;
        public static final int notification_template_part_time = 0x7f09003a;
    }
    public static final class string {
        private string() {}
        public static final int common_google_play_services_unknown_issue = 0x7f0c0047;
        public static final int s1 = 0x7f0c0073;
        public static final int s2 = 0x7f0c0074;
        public static final int s3 = 0x7f0c0075;
        public static final int s4 = 0x7f0c0076;
        public static final int s5 = 0x7f0c0077;
        public static final int s6 = 0x7f0c0078;
        public static final int s7 = 0x7f0c0079;
        public static final int status_bar_notification_info_overflow = 0x7f0c007b;
    }
    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 0x7f0d00fb;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00fc;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d00fd;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00fe;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d00ff;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0100;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0101;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0102;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0103;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0104;
        public static final int Theme_IAPTheme = 0x7f0d011f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0172;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d0173;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] AdsAttrs = { 0x7f020022, 0x7f020023, 0x7f020024 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = { 0x7f02009c, 0x7f02009d, 0x7f02009e, 0x7f02009f, 0x7f0200a0, 0x7f0200a1 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 0x7f02009a, 0x7f0200a2, 0x7f0200a3, 0x7f0200a4, 0x7f020142 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
