package androidx.work;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903221;
        public static final int fontProviderAuthority = 2130903223;
        public static final int fontProviderCerts = 2130903224;
        public static final int fontProviderFetchStrategy = 2130903225;
        public static final int fontProviderFetchTimeout = 2130903226;
        public static final int fontProviderPackage = 2130903227;
        public static final int fontProviderQuery = 2130903228;
        public static final int fontStyle = 2130903229;
        public static final int fontWeight = 2130903231;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
        public static final int enable_system_alarm_service_default = 2130968579;
        public static final int enable_system_job_service_default = 2130968580;
        public static final int workmanager_test_configuration = 2130968581;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034182;
        public static final int notification_icon_bg_color = 2131034183;
        public static final int ripple_material_light = 2131034193;
        public static final int secondary_text_default_material_light = 2131034195;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099723;
        public static final int compat_button_inset_vertical_material = 2131099724;
        public static final int compat_button_padding_horizontal_material = 2131099725;
        public static final int compat_button_padding_vertical_material = 2131099726;
        public static final int compat_control_corner_material = 2131099727;
        public static final int notification_action_icon_size = 2131099747;
        public static final int notification_action_text_size = 2131099748;
        public static final int notification_big_circle_margin = 2131099749;
        public static final int notification_content_margin_start = 2131099750;
        public static final int notification_large_icon_height = 2131099751;
        public static final int notification_large_icon_width = 2131099752;
        public static final int notification_main_column_padding_top = 2131099753;
        public static final int notification_media_narrow_margin = 2131099754;
        public static final int notification_right_icon_size = 2131099755;
        public static final int notification_right_side_padding_top = 2131099756;
        public static final int notification_small_icon_background_padding = 2131099757;
        public static final int notification_small_icon_size_as_large = 2131099758;
        public static final int notification_subtext_size = 2131099759;
        public static final int notification_top_pad = 2131099760;
        public static final int notification_top_pad_large_text = 2131099761;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165372;
        public static final int notification_bg = 2131165373;
        public static final int notification_bg_low = 2131165374;
        public static final int notification_bg_low_normal = 2131165375;
        public static final int notification_bg_low_pressed = 2131165376;
        public static final int notification_bg_normal = 2131165377;
        public static final int notification_bg_normal_pressed = 2131165378;
        public static final int notification_icon_background = 2131165379;
        public static final int notification_template_icon_bg = 2131165380;
        public static final int notification_template_icon_low_bg = 2131165381;
        public static final int notification_tile_bg = 2131165382;
        public static final int notify_panel_notification_icon_bg = 2131165383;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230755;
        public static final int action_divider = 2131230757;
        public static final int action_image = 2131230758;
        public static final int action_text = 2131230764;
        public static final int actions = 2131230765;
        public static final int async = 2131230778;
        public static final int blocking = 2131230789;
        public static final int chronometer = 2131230808;
        public static final int forever = 2131230866;
        public static final int icon = 2131230886;
        public static final int icon_group = 2131230887;
        public static final int info = 2131230895;
        public static final int italic = 2131230907;
        public static final int line1 = 2131230925;
        public static final int line3 = 2131230926;
        public static final int normal = 2131230958;
        public static final int notification_background = 2131230959;
        public static final int notification_main_column = 2131230960;
        public static final int notification_main_column_container = 2131230961;
        public static final int right_icon = 2131231005;
        public static final int right_side = 2131231006;
        public static final int text = 2131231064;
        public static final int text2 = 2131231066;
        public static final int time = 2131231070;
        public static final int title = 2131231071;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361883;
        public static final int notification_action_tombstone = 2131361884;
        public static final int notification_template_custom_big = 2131361885;
        public static final int notification_template_icon_group = 2131361886;
        public static final int notification_template_part_chronometer = 2131361887;
        public static final int notification_template_part_time = 2131361888;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558669;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624186;
        public static final int TextAppearance_Compat_Notification_Info = 2131624187;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624188;
        public static final int TextAppearance_Compat_Notification_Time = 2131624189;
        public static final int TextAppearance_Compat_Notification_Title = 2131624190;
        public static final int Widget_Compat_NotificationActionContainer = 2131624297;
        public static final int Widget_Compat_NotificationActionText = 2131624298;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903221, 2130903229, 2130903230, 2130903231, 2130903487};
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}
