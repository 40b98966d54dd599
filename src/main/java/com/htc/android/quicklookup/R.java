package com.htc.android.quicklookup;

public final class R {
    public static final class drawable {
        public static final int common_b_inputfield_progress=0x7f020000;
        public static final int default_video_poster=0x7f020001;
        public static final int icon_menu_back=0x7f020002;
        public static final int icon_menu_forward=0x7f020003;
        public static final int icon_menu_select_language=0x7f020004;
        public static final int quick_lookup=0x7f020005;
        public static final int search_dropdown_background_htc=0x7f020006;
    }
    public static final class layout {
        public static final int custom_screen=0x7f030000;
        public static final int google_translate=0x7f030001;
        public static final int htc_search_box=0x7f030002;
        public static final int language_select1=0x7f030003;
        public static final int language_select2=0x7f030004;
        public static final int main=0x7f030005;
        public static final int tab_switch_view=0x7f030006;
        public static final int video_loading_progress=0x7f030007;
        public static final int webview=0x7f030008;
    }
    public static final class menu {
        public static final int lookup=0x7f080000;
    }
    public static final class string {

        public static final int app_name=0x7f060000;
        public static final int wikipedia_caption=0x7f060001;
        public static final int google_search_caption=0x7f060002;
        public static final int youtube_caption=0x7f060003;
        public static final int google_translate_caption=0x7f060004;
        public static final int google_dictionary_caption=0x7f060005;
        public static final int loading=0x7f060007;
        public static final int title_lookup=0x7f060006;
        public static final int translating=0x7f060008;
        public static final int language_detecting=0x7f060009;
        public static final int select_language=0x7f06000a;
        public static final int forward=0x7f06000b;
        public static final int stopping=0x7f06000c;
        public static final int src_spinner_str=0x7f06000d;
        public static final int target_spinner_str=0x7f06000e;
        public static final int auto_detect=0x7f06000f;
        public static final int start_translate=0x7f060010;
        public static final int checkbox_quick_translation=0x7f060011;
        public static final int loading_video=0x7f060012;
        public static final int cancel=0x7f060013;
        public static final int menu_preferences=0x7f060014;
    }
    public static final class style {
        public static final int QuickLookupTheme=0x7f070000;
        public static final int titleBarStyle=0x7f070001;
        public static final int titleBarShadowStyle=0x7f070002;
    }
    public static final class attr {
    }
    public static final class id {
        public static final int fullscreen_custom_content=0x7f090000;
        public static final int main_content=0x7f090001;
        public static final int src_lang_spinner=0x7f090002;
        public static final int translate_edit=0x7f090003;
        public static final int target_lang_spinner=0x7f090004;
        public static final int translated_text=0x7f090005;
        public static final int check1=0x7f090006;
        public static final int start_translate_btn=0x7f090007;
        public static final int rt_btn=0x7f090008;
        public static final int title=0x7f090009;
        public static final int url_edit=0x7f09000a;
        public static final int clear_btn=0x7f09000b;
        public static final int stub=0x7f09000c;
        public static final int subTree=0x7f09000d;
        public static final int progress_indicator=0x7f09000e;
        public static final int webview=0x7f09000f;
        public static final int back_menu_id=0x7f090010;
        public static final int forward_menu_id=0x7f090011;
        public static final int select_sanguage_menu_id=0x7f090012;
    }
    public static final class dimen {
        public static final int wikipedia_verticle_offset=0x7f050001;
        public static final int google_diction_verticle_offset = 0x7f050000;
        public static final int youtube_verticle_offset=0x7f050002;
        public static final int google_search_verticle_offset = 0x7f050003;
        public static final int search_box_layout_height=0x7f050004;
    }
    public static final class color {
    	public static final int white=0x7f040000;
    	public static final int black=0x7f040001;
    	public static final int light_gray=0x7f040002;
    	public static final int gray=0x7f040003;
    	public static final int dark_gray=0x7f040004;
    	public static final int htc_gray=0x7f040005;
    }
}
