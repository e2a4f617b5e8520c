package com.cyrinix.magazine.main;

/** Auto-generated: DO NOT EDIT */
public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int about = 2130837504;
		public static final int addbookmark = 2130837505;
		public static final int audio_bac = 2130837506;
		public static final int audio_play = 2130837507;
		public static final int audioplay = 2130837508;
		public static final int author_content_bg = 2130837509;
		public static final int author_title_bg = 2130837510;
		public static final int back = 2130837511;
		public static final int back_disable = 2130837512;
		public static final int bg_remain = 2130837513;
		public static final int bg_used = 2130837514;
		public static final int bookmark = 2130837515;
		public static final int bookmarklogo = 2130837516;
		public static final int cancelsearch = 2130837517;
		public static final int delete = 2130837518;
		public static final int dosearch = 2130837519;
		public static final int hidebookmark = 2130837520;
		public static final int icon = 2130837521;
		public static final int left_shadow = 2130837522;
		public static final int load = 2130837523;
		public static final int mute = 2130837524;
		public static final int mute_disable = 2130837525;
		public static final int next = 2130837526;
		public static final int next_disable = 2130837527;
		public static final int pause = 2130837528;
		public static final int play = 2130837529;
		public static final int progress_bg = 2130837530;
		public static final int replay_audio = 2130837531;
		public static final int replay_audio_disable = 2130837532;
		public static final int right_shadow = 2130837533;
		public static final int search = 2130837534;
		public static final int search_bg = 2130837535;
		public static final int search_disable = 2130837536;
		public static final int send_mail_bg = 2130837537;
		public static final int start_button = 2130837538;
		public static final int tab_author = 2130837539;
		public static final int tab_blog = 2130837540;
		public static final int tab_contact = 2130837541;
		public static final int tab_index = 2130837542;
		public static final int thumb_bg = 2130837543;
		public static final int thumbnail = 2130837544;
		public static final int toolbar_bg = 2130837545;
		public static final int unmute = 2130837546;
		public static final int unmute_disable = 2130837547;
		public static final int video = 2130837548;
		public static final int widethumbnail = 2130837549;
	}

	public static final class id {
		public static final int author_content = 2131099660;
		public static final int author_info_content = 2131099649;
		public static final int author_info_title = 2131099648;
		public static final int blog_content = 2131099662;
		public static final int btn_about = 2131099677;
		public static final int btn_addbookmark = 2131099672;
		public static final int btn_back = 2131099679;
		public static final int btn_background = 2131099669;
		public static final int btn_bookmark = 2131099670;
		public static final int btn_cancel_bookmark = 2131099651;
		public static final int btn_cancel_search = 2131099684;
		public static final int btn_hidebookmark = 2131099671;
		public static final int btn_mute = 2131099674;
		public static final int btn_next = 2131099680;
		public static final int btn_replay_audio = 2131099675;
		public static final int btn_search = 2131099676;
		public static final int btn_wallpaper = 2131099673;
		public static final int contact_user_email = 2131099664;
		public static final int cove_image = 2131099658;
		public static final int item_logo = 2131099653;
		public static final int item_text = 2131099655;
		public static final int item_title = 2131099654;
		public static final int item_trash = 2131099656;
		public static final int main_doubleview = 2131099667;
		public static final int main_singleview = 2131099668;
		public static final int result_content = 2131099652;
		public static final int start_button = 2131099665;
		public static final int tab_author = 2131099659;
		public static final int tab_blog = 2131099661;
		public static final int tab_contact = 2131099663;
		public static final int tab_cover = 2131099657;
		public static final int text_bookmark = 2131099650;
		public static final int text_index = 2131099681;
		public static final int text_search = 2131099683;
		public static final int thumb_doubleview = 2131099678;
		public static final int thumb_singleview = 2131099682;
		public static final int top_layout = 2131099666;
		public static final int video = 2131099685;
	}

	public static final class layout {
		public static final int author_item = 2130903040;
		public static final int bookmark = 2130903041;
		public static final int bookmark_item = 2130903042;
		public static final int cover = 2130903043;
		public static final int main = 2130903044;
		public static final int search = 2130903045;
		public static final int search_item = 2130903046;
		public static final int video = 2130903047;
	}

	public static final class raw {
		public static final int flipsound = 2130968576;
	}

	public static final class string {
		public static final int app_name = 2131034112;
		public static final int bitmap_outoutmemory = 2131034120;
		public static final int button_author = 2131034129;
		public static final int button_blog = 2131034131;
		public static final int button_cancel = 2131034116;
		public static final int button_contact = 2131034132;
		public static final int button_cover = 2131034130;
		public static final int button_ok = 2131034115;
		public static final int button_return = 2131034117;
		public static final int button_start = 2131034128;
		public static final int delete_bookmark = 2131034137;
		public static final int demo_message = 2131034114;
		public static final int demo_title = 2131034113;
		public static final int error_linkedpage = 2131034126;
		public static final int error_need_sdcard = 2131034125;
		public static final int error_title = 2131034124;
		public static final int error_video = 2131034139;
		public static final int first_page = 2131034118;
		public static final int input_alert = 2131034123;
		public static final int input_page = 2131034122;
		public static final int last_page = 2131034119;
		public static final int need_title = 2131034138;
		public static final int page_not_ready = 2131034121;
		public static final int page_title_format = 2131034127;
		public static final int title_add_bookmark = 2131034136;
		public static final int title_bookmark = 2131034135;
		public static final int title_desc = 2131034134;
		public static final int title_website = 2131034133;
	}
}
