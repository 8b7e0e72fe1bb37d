package com.google.android.gms.appindexing;

public final class R {

    public static final class styleable {
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        static {
            LoadingImageView = new int[]{R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        }
    }

    public static final class attr {
        public static final int circleCrop = 2130837580;
        public static final int imageAspectRatio = 2130837671;
        public static final int imageAspectRatioAdjust = 2130837672;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2130968624;
        public static final int common_signin_btn_dark_text_default = 2130968625;
        public static final int common_signin_btn_dark_text_disabled = 2130968626;
        public static final int common_signin_btn_dark_text_focused = 2130968627;
        public static final int common_signin_btn_dark_text_pressed = 2130968628;
        public static final int common_signin_btn_default_background = 2130968629;
        public static final int common_signin_btn_light_text_default = 2130968630;
        public static final int common_signin_btn_light_text_disabled = 2130968631;
        public static final int common_signin_btn_light_text_focused = 2130968632;
        public static final int common_signin_btn_light_text_pressed = 2130968633;
        public static final int common_signin_btn_text_dark = 2130968634;
        public static final int common_signin_btn_text_light = 2130968635;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099742;
        public static final int common_ic_googleplayservices = 2131099743;
    }

    public static final class id {
        public static final int adjust_height = 2131165205;
        public static final int adjust_width = 2131165206;
        public static final int none = 2131165722;
        public static final int normal = 2131165723;
        public static final int wrap_content = 2131166200;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230727;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131492899;
        public static final int auth_google_play_services_client_google_display_name = 2131492900;
        public static final int common_android_wear_notification_needs_update_text = 2131492906;
        public static final int common_android_wear_update_text = 2131492907;
        public static final int common_android_wear_update_title = 2131492908;
        public static final int common_google_play_services_api_unavailable_text = 2131492909;
        public static final int common_google_play_services_enable_button = 2131492910;
        public static final int common_google_play_services_enable_text = 2131492911;
        public static final int common_google_play_services_enable_title = 2131492912;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131492913;
        public static final int common_google_play_services_install_button = 2131492914;
        public static final int common_google_play_services_install_text_phone = 2131492915;
        public static final int common_google_play_services_install_text_tablet = 2131492916;
        public static final int common_google_play_services_install_title = 2131492917;
        public static final int common_google_play_services_invalid_account_text = 2131492918;
        public static final int common_google_play_services_invalid_account_title = 2131492919;
        public static final int common_google_play_services_needs_enabling_title = 2131492920;
        public static final int common_google_play_services_network_error_text = 2131492921;
        public static final int common_google_play_services_network_error_title = 2131492922;
        public static final int common_google_play_services_notification_needs_update_title = 2131492923;
        public static final int common_google_play_services_notification_ticker = 2131492924;
        public static final int common_google_play_services_sign_in_failed_text = 2131492925;
        public static final int common_google_play_services_sign_in_failed_title = 2131492926;
        public static final int common_google_play_services_unknown_issue = 2131492927;
        public static final int common_google_play_services_unsupported_text = 2131492928;
        public static final int common_google_play_services_unsupported_title = 2131492929;
        public static final int common_google_play_services_update_button = 2131492930;
        public static final int common_google_play_services_update_text = 2131492931;
        public static final int common_google_play_services_update_title = 2131492932;
        public static final int common_google_play_services_updating_text = 2131492933;
        public static final int common_google_play_services_updating_title = 2131492934;
        public static final int common_open_on_phone = 2131492935;
    }

    public static final class style {
    }

    public static final class raw {
    }
}
