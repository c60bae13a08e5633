package com.telmeno;

public final class R {
    public R() {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772272, 2130772273, 2130772274};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] MapAttrs = new int[]{2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294, 2130772295, 2130772296, 2130772297};
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int[] SignInButton = new int[]{2130772350, 2130772351, 2130772352};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        public styleable() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131165220;
        public static final int common_google_play_services_enable_text = 2131165221;
        public static final int common_google_play_services_enable_title = 2131165222;
        public static final int common_google_play_services_install_button = 2131165223;
        public static final int common_google_play_services_install_text_phone = 2131165224;
        public static final int common_google_play_services_install_text_tablet = 2131165225;
        public static final int common_google_play_services_install_title = 2131165226;
        public static final int common_google_play_services_notification_ticker = 2131165227;
        public static final int common_google_play_services_unknown_issue = 2131165228;
        public static final int common_google_play_services_unsupported_text = 2131165229;
        public static final int common_google_play_services_unsupported_title = 2131165230;
        public static final int common_google_play_services_update_button = 2131165231;
        public static final int common_google_play_services_update_text = 2131165232;
        public static final int common_google_play_services_update_title = 2131165233;
        public static final int common_google_play_services_updating_text = 2131165234;
        public static final int common_google_play_services_updating_title = 2131165235;
        public static final int common_open_on_phone = 2131165237;
        public static final int common_signin_button_text = 2131165238;
        public static final int common_signin_button_text_long = 2131165239;
        public static final int nao_cloud_maps_update_failed = 2131166261;
        public static final int nao_cloud_maps_update_success = 2131166262;
        public static final int nao_cloud_pdb_update_failed = 2131166263;
        public static final int nao_cloud_pdb_update_success = 2131166264;
        public static final int nao_service_sync_device_not_online = 2131166265;
        public static final int nao_service_sync_generate_pdb_on_progress = 2131166266;
        public static final int nao_service_sync_login_on_progress = 2131166267;
        public static final int nao_service_sync_update_pdb_on_progress = 2131166268;
        public static final int nao_service_sync_upload_error = 2131166269;
        public static final int nao_service_sync_upload_on_progress = 2131166270;

        public string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492879;

        public integer() {
        }
    }

    public static final class id {
        public static final int auto = 2131624011;
        public static final int none = 2131623984;
        public static final int normal = 2131623979;
        public static final int adjust_width = 2131624037;
        public static final int adjust_height = 2131624036;
        public static final int hybrid = 2131624038;
        public static final int satellite = 2131624039;
        public static final int terrain = 2131624040;
        public static final int standard = 2131624052;
        public static final int wide = 2131624053;
        public static final int dark = 2131624054;
        public static final int light = 2131624055;
        public static final int icon_only = 2131624051;

        public id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837788;
        public static final int common_google_signin_btn_icon_dark = 2130837789;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837790;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837791;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837792;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837793;
        public static final int common_google_signin_btn_icon_light = 2130837794;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837795;
        public static final int common_google_signin_btn_icon_light_focused = 2130837796;
        public static final int common_google_signin_btn_icon_light_normal = 2130837797;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837798;
        public static final int common_google_signin_btn_text_dark = 2130837799;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837800;
        public static final int common_google_signin_btn_text_dark_focused = 2130837801;
        public static final int common_google_signin_btn_text_dark_normal = 2130837802;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837803;
        public static final int common_google_signin_btn_text_light = 2130837804;
        public static final int common_google_signin_btn_text_light_disabled = 2130837805;
        public static final int common_google_signin_btn_text_light_focused = 2130837806;
        public static final int common_google_signin_btn_text_light_normal = 2130837807;
        public static final int common_google_signin_btn_text_light_pressed = 2130837808;
        public static final int common_ic_googleplayservices = 2130837809;

        public drawable() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131558623;
        public static final int common_google_signin_btn_text_dark_default = 2131558516;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558517;
        public static final int common_google_signin_btn_text_dark_focused = 2131558518;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558519;
        public static final int common_google_signin_btn_text_light = 2131558624;
        public static final int common_google_signin_btn_text_light_default = 2131558520;
        public static final int common_google_signin_btn_text_light_disabled = 2131558521;
        public static final int common_google_signin_btn_text_light_focused = 2131558522;
        public static final int common_google_signin_btn_text_light_pressed = 2131558523;

        public color() {
        }
    }

    public static final class attr {
        public static final int ambientEnabled = 2130772291;
        public static final int buttonSize = 2130772350;
        public static final int cameraBearing = 2130772276;
        public static final int cameraTargetLat = 2130772277;
        public static final int cameraTargetLng = 2130772278;
        public static final int cameraTilt = 2130772279;
        public static final int cameraZoom = 2130772280;
        public static final int circleCrop = 2130772274;
        public static final int colorScheme = 2130772351;
        public static final int imageAspectRatio = 2130772273;
        public static final int imageAspectRatioAdjust = 2130772272;
        public static final int liteMode = 2130772281;
        public static final int mapType = 2130772275;
        public static final int scopeUris = 2130772352;
        public static final int uiCompass = 2130772282;
        public static final int uiMapToolbar = 2130772290;
        public static final int uiRotateGestures = 2130772283;
        public static final int uiScrollGestures = 2130772284;
        public static final int uiTiltGestures = 2130772285;
        public static final int uiZoomControls = 2130772286;
        public static final int uiZoomGestures = 2130772287;
        public static final int useViewLifecycle = 2130772288;
        public static final int zOrderOnTop = 2130772289;

        public attr() {
        }
    }
}
