package com.branolix.textvoice;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static final int agree_btn = 2131755264;

        public static final int agree_exit = 2131755265;

        public static final int agreement_title_content = 2131755266;

        public static final int bgm = 2131755267;

        public static final int bgm_file = 2131755268;

        public static final int bgm_model = 2131755269;

        public static final int cancel = 2131755270;

        public static final int clear_text = 2131755271;

        public static final int download_voice = 2131755272;

        public static final int exit_btn = 2131755273;

        public static final int menu = 2131755274;

        public static final int ok = 2131755275;

        public static final int origin_speech_title = 2131755276;

        public static final int settings_text = 2131755277;

        public static final int settings_title = 2131755278;

        public static final int share_url = 2131755279;

        public static final int voice_style = 2131755280;
        public static final int help_text = 2131755328;

        public static final int agree = 2131755035;

        public static final int agreement = 2131755036;

        public static final int agreement_title = 2131755037;

        public static final int app_name = 2131755039;

        public static final int bgm_title = 2131755041;

        public static final int dialog_agree_button = 2131755053;

        public static final int dialog_bgm = 2131755054;

        public static final int dialog_cancel_button = 2131755055;

        public static final int dialog_confirm_button = 2131755056;

        public static final int dialog_disagree_button = 2131755057;

        public static final int dialog_dismiss_button = 2131755058;

        public static final int dialog_exit_button = 2131755059;

        public static final int dialog_gene = 2131755060;

        public static final int dialog_proceed_button = 2131755061;

        public static final int dialog_style = 2131755062;

        public static final int dialog_title = 2131755063;

        public static final int document_edit = 2131755064;

        public static final int document_title = 2131755065;

        public static final int document_view = 2131755066;

        public static final int drawer_convert = 2131755067;

        public static final int drawer_document = 2131755068;

        public static final int drawer_exit = 2131755069;

        public static final int drawer_help = 2131755070;

        public static final int drawer_language = 2131755071;

        public static final int drawer_privacy = 2131755072;

        public static final int drawer_recognition = 2131755073;

        public static final int drawer_secret = 2131755074;

        public static final int edit_content = 2131755076;

        public static final int help_link = 2131755081;

        public static final int help_title = 2131755082;

        public static final int language_add_title = 2131755088;

        public static final int language_title = 2131755089;

        public static final int loading = 2131755090;

        public static final int msg_delete = 2131755106;

        public static final int msg_error_blank = 2131755107;

        public static final int msg_error_lang = 2131755108;

        public static final int msg_error_permission = 2131755109;

        public static final int msg_error_premium = 2131755110;

        public static final int msg_error_price = 2131755111;

        public static final int msg_error_working = 2131755112;

        public static final int msg_file_error = 2131755113;

        public static final int msg_key_error = 2131755114;

        public static final int msg_net = 2131755115;

        public static final int msg_net_error = 2131755116;

        public static final int msg_no_code = 2131755117;

        public static final int msg_none = 2131755118;

        public static final int msg_not_ready = 2131755119;

        public static final int msg_pay_cancel = 2131755120;

        public static final int msg_pay_error = 2131755121;

        public static final int msg_pay_order = 2131755122;

        public static final int msg_pay_success = 2131755123;

        public static final int msg_play_stop = 2131755124;

        public static final int msg_privacy_warning = 2131755125;

        public static final int msg_speech_confirm = 2131755126;

        public static final int msg_sps_complete = 2131755127;

        public static final int msg_success_clear = 2131755128;

        public static final int msg_success_save = 2131755129;

        public static final int msg_success_update = 2131755130;

        public static final int msg_syn_finish = 2131755131;

        public static final int msg_task_busy = 2131755132;

        public static final int msg_wait_error = 2131755133;

        public static final int msg_wechat_error = 2131755134;

        public static final int pay_btn = 2131755179;

        public static final int payment_alipay = 2131755180;

        public static final int payment_wechat = 2131755181;

        public static final int permission_grant = 2131755182;

        public static final int permission_setting = 2131755183;

        public static final int price_selected = 2131755184;

        public static final int price_title = 2131755185;

        public static final int secret_code = 2131755187;

        public static final int secret_title = 2131755188;

        public static final int share_file_subject = 2131755190;

        public static final int speaker_permission = 2131755191;

        public static final int speech_lang = 2131755192;

        public static final int speech_title = 2131755193;

        public static final int speech_voice = 2131755194;

        public static final int theme_switch = 2131755198;

        public static final int tos_title = 2131755199;

        public static final int transId = 2131755200;

        public static final int translator_content = 2131755201;

        public static final int translator_from = 2131755202;

        public static final int translator_title = 2131755203;

        public static final int translator_to = 2131755204;
    }

    public static final class layout {

        private layout() {}

        public static final int activity_wxpay_entry = 2131427356;
    }

    public static final class style {

        private style() {}

        public static final int Theme_AppSplash = 2131820961;

        public static final int Theme_VoiceTrans = 2131821020;

        public static final int Theme_VoiceTrans_AppBarOverlay = 2131821021;

        public static final int Theme_VoiceTrans_NoActionBar = 2131821022;

        public static final int Theme_VoiceTrans_PopupOverlay = 2131821023;
    }

    public static final class drawable {

        private drawable() {}

        public static final int ic_clear = 2131165440;

        public static final int ic_coins = 2131165441;

        public static final int ic_dld = 2131165442;

        public static final int ic_music = 2131165443;

        public static final int ic_share = 2131165444;

        public static final int ic_action_name = 2131165296;

        public static final int ic_launcher_background = 2131165299;

        public static final int ic_launcher_foreground = 2131165300;

        public static final int ic_stat_name = 2131165305;

        public static final int logo = 2131165307;

        public static final int splash_content = 2131165340;
    }

    public static final class mipmap {

        private mipmap() {}

        public static final int ic_launcher = 2131558400;

        public static final int ic_launcher_foreground = 2131558401;

        public static final int ic_launcher_round = 2131558402;
    }

    public static final class color {

        private color() {}

        public static final int black = 2131034145;

        public static final int green_300 = 2131034205;

        public static final int green_500 = 2131034206;

        public static final int purple_200 = 2131034306;

        public static final int purple_500 = 2131034307;

        public static final int purple_700 = 2131034308;

        public static final int teal_200 = 2131034322;

        public static final int teal_700 = 2131034323;

        public static final int white = 2131034331;

        public static final int price_active = 2131034296;

        public static final int price_default = 2131034297;
    }

    public static final class xml {

        private xml() {}

        public static final int provider_paths = 2131951616;
    }
}
