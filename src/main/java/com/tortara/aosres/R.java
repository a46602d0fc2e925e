package com.tortara.aosres;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int gcm_game_icon = 2131231148;
        public static final int gcm_notification_icon = 2131231149;
        public static final int gcm_notification_large_icon = 2131231150;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951722;
        public static final int gcm_defaultSenderId = 2131951898;
        public static final int google_api_key = 2131951899;
        public static final int google_app_id = 2131951900;
        public static final int marble_alarm_msg = 2131951942;
        public static final int pp_app_id = 2131952343;
        public static final int pp_app_key = 2131952346;
        public static final int pp_app_secret = 2131952348;
        public static final int pp_facebook_app_id = 2131952404;
        public static final int pp_facebook_client_token = 2131952405;
        public static final int pp_google_app_id = 2131952424;
        public static final int pp_naver_app_callback = 2131952474;
        public static final int pp_naver_app_id = 2131952475;
        public static final int pp_naver_app_name = 2131952476;
        public static final int pp_naver_app_secret = 2131952477;
        public static final int project_id = 2131952583;

        private string() {
        }
    }
}
