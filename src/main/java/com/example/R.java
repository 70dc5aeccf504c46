package com.example;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int fast_fade_in = 0x7f010018;
        public static int fast_fade_out = 0x7f010019;
        public static int slide_in_up = 0x7f01001b;
        public static int slide_out_down = 0x7f01001c;
    }

    public static final class color {
        private color() {}

        public static int accent_gold = 0x7f060019;
        public static int brand_purple = 0x7f060023;
        public static int dark_background = 0x7f06002e;
        public static int nav_item_tint = 0x7f060045;
        public static int primary_emerald = 0x7f06004a;
        public static int primary_light_emerald = 0x7f06004b;
        public static int splash_background = 0x7f060058;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_account_header = 0x7f080054;
        public static int bg_driver_pattern = 0x7f080055;
        public static int bg_noise_texture = 0x7f080056;
        public static int bg_passenger_card = 0x7f080057;
        public static int car_avatar = 0x7f080060;
        public static int car_avatar_suv = 0x7f080061;
        public static int car_left = 0x7f080062;
        public static int driver_avatar = 0x7f080065;
        public static int driver_cover_custom = 0x7f080066;
        public static int driver_illustration = 0x7f080067;
        public static int ic_about_app = 0x7f08006a;
        public static int ic_account_verification = 0x7f08006b;
        public static int ic_app_logo = 0x7f08006c;
        public static int ic_available_seat = 0x7f08006d;
        public static int ic_beta_badge = 0x7f08006e;
        public static int ic_bottom_nav_home_filled = 0x7f08006f;
        public static int ic_bottom_nav_home_outlined = 0x7f080070;
        public static int ic_bottom_nav_notifications_filled = 0x7f080071;
        public static int ic_bottom_nav_notifications_outlined = 0x7f080072;
        public static int ic_bottom_nav_profile_filled = 0x7f080073;
        public static int ic_bottom_nav_profile_outlined = 0x7f080074;
        public static int ic_bottom_nav_trips_filled = 0x7f080075;
        public static int ic_bottom_nav_trips_outlined = 0x7f080076;
        public static int ic_change_password = 0x7f08007d;
        public static int ic_custom_center = 0x7f08007e;
        public static int ic_custom_logo = 0x7f08007f;
        public static int ic_driver = 0x7f080080;
        public static int ic_driver_add_trip = 0x7f080081;
        public static int ic_driver_earnings = 0x7f080082;
        public static int ic_driver_flexible_schedule = 0x7f080083;
        public static int ic_driver_income_growth = 0x7f080084;
        public static int ic_driver_my_trips = 0x7f080085;
        public static int ic_driver_rating = 0x7f080086;
        public static int ic_driver_trusted_passengers = 0x7f080087;
        public static int ic_launcher_background = 0x7f080088;
        public static int ic_launcher_foreground = 0x7f080089;
        public static int ic_launcher_logo_white = 0x7f08008a;
        public static int ic_launcher_padded = 0x7f08008b;
        public static int ic_license_plate = 0x7f08008c;
        public static int ic_license_plate_new = 0x7f08008d;
        public static int ic_logo_manfia = 0x7f08008e;
        public static int ic_logout_outline = 0x7f08008f;
        public static int ic_lucide_file_check = 0x7f080090;
        public static int ic_lucide_headset = 0x7f080091;
        public static int ic_lucide_info = 0x7f080092;
        public static int ic_lucide_log_out = 0x7f080093;
        public static int ic_lucide_settings = 0x7f080094;
        public static int ic_lucide_share = 0x7f080095;
        public static int ic_lucide_shield_check = 0x7f080096;
        public static int ic_lucide_user = 0x7f080097;
        public static int ic_manafea_suv_left = 0x7f080098;
        public static int ic_nav_home = 0x7f080099;
        public static int ic_nav_profile = 0x7f08009a;
        public static int ic_nav_trips = 0x7f08009b;
        public static int ic_notifications = 0x7f08009c;
        public static int ic_privacy_policy = 0x7f08009d;
        public static int ic_profile_card = 0x7f08009e;
        public static int ic_real_road = 0x7f08009f;
        public static int ic_role_driver = 0x7f0800a0;
        public static int ic_role_passenger = 0x7f0800a1;
        public static int ic_route_distance = 0x7f0800a2;
        public static int ic_settings = 0x7f0800a3;
        public static int ic_share_app = 0x7f0800a4;
        public static int ic_splash_first_frame = 0x7f0800a5;
        public static int ic_splash_icon_centered = 0x7f0800a6;
        public static int ic_splash_transparent = 0x7f0800a7;
        public static int ic_stat_notification = 0x7f0800a8;
        public static int ic_steering_wheel = 0x7f0800a9;
        public static int ic_switch_driver = 0x7f0800aa;
        public static int ic_terms_conditions = 0x7f0800ab;
        public static int ic_user_driver_3d = 0x7f0800ac;
        public static int ic_user_passenger_3d = 0x7f0800ad;
        public static int ic_whatsapp = 0x7f0800ae;
        public static int ic_whatsapp_support = 0x7f0800af;
        public static int img_character_phone = 0x7f0800b1;
        public static int img_driver_signup_hero = 0x7f0800b2;
        public static int img_onboarding_car_1 = 0x7f0800b3;
        public static int img_onboarding_pin_1 = 0x7f0800b4;
        public static int img_onboarding_shield_1 = 0x7f0800b5;
        public static int img_plants = 0x7f0800b6;
        public static int img_wall = 0x7f0800b7;
        public static int manafea_intercity_splash_bg = 0x7f0800b8;
        public static int noise_tile = 0x7f0800b9;
        public static int onboarding_driver_center = 0x7f0800c7;
        public static int onboarding_driver_left = 0x7f0800c8;
        public static int onboarding_driver_right = 0x7f0800c9;
        public static int onboarding_passenger_center = 0x7f0800ca;
        public static int onboarding_passenger_left = 0x7f0800cb;
        public static int onboarding_passenger_right = 0x7f0800cc;
        public static int passenger_bg = 0x7f0800cd;
        public static int passenger_notch = 0x7f0800ce;
        public static int profile_photo = 0x7f0800cf;
        public static int sel_nav_home = 0x7f0800d0;
        public static int slider_01 = 0x7f0800d1;
        public static int slider_02 = 0x7f0800d2;
        public static int slider_03 = 0x7f0800d3;
        public static int splash_gradient_bg = 0x7f0800d4;
        public static int splash_loading_track = 0x7f0800d5;
        public static int splash_starting_bg = 0x7f0800d6;
    }

    public static final class font {
        private font() {}

        public static int almarai_bold = 0x7f090000;
        public static int almarai_extrabold = 0x7f090001;
        public static int almarai_light = 0x7f090002;
        public static int almarai_regular = 0x7f090003;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
        public static int slider_03 = 0x7f0d0002;
    }

    public static final class raw {
        private raw() {}

        public static int id_scan_tutorial = 0x7f0e0000;
        public static int manafea_account = 0x7f0e0001;
        public static int manafea_guest_lock = 0x7f0e0002;
        public static int manafea_logo_scan = 0x7f0e0003;
        public static int manafea_my_trips_ticket = 0x7f0e0004;
        public static int manafea_notifications = 0x7f0e0005;
        public static int manafea_slider_03 = 0x7f0e0006;
        public static int manafea_splash = 0x7f0e0007;
        public static int manafea_support_headset = 0x7f0e0008;
        public static int mode_switch_transition = 0x7f0e0009;
        public static int radar_car_scanning = 0x7f0e000a;
        public static int role_transition = 0x7f0e000b;
        public static int splash_video = 0x7f0e000c;
        public static int success_bell = 0x7f0e000d;
        public static int wheel_tick = 0x7f0e000e;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;
    }

    public static final class style {
        private style() {}

        public static int EdgeToEdgeFloatingDialogTheme = 0x7f1000a9;
        public static int EdgeToEdgeFloatingDialogWindowTheme = 0x7f1000aa;
        public static int Theme_App_Starting = 0x7f100100;
        public static int Theme_Manafe = 0x7f100117;
        public static int Theme_SplashActivity = 0x7f100118;
        public static int Theme_SplashActivity_Main = 0x7f100119;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int network_security_config = 0x7f120002;
    }
}
