package com.calbedor.plugin.search;

public final class R {
    public static final class string {
        public static final int app_name=0x66060000;
        public static final int back=0x66060001;
        public static final int cancel=0x66060002;
        public static final int clear=0x66060003;
        public static final int comfirm=0x66060004;
        public static final int search_empty_forbiddent=0x66060005;
        public static final int search_history_text=0x66060006;
        public static final int search_result_response=0x66060007;
        public static final int search_result_response_article=0x66060008;
        public static final int search_result_response_content=0x66060009;
        public static final int search_result_response_series=0x6606000a;
        public static final int search_result_response_video=0x6606000b;
        public static final int search_edit_hittext_article=0x66060005;
        public static final int search_edit_hittext_club=0x66060006;
        public static final int search_edit_hittext_composite=0x66060007;
        public static final int search_edit_hittext_insideclub=0x66060008;
        public static final int search_edit_hittext_mall=0x66060009;
        public static final int search_edit_hittext_series=0x6606000a;
        public static final int search_edit_hittext_video=0x6606000b;
    }
    public static final class layout {
        public static final int search_fragment_layout=0x66030000;
        public static final int search_fragment_rnlayout=0x66030001;
        public static final int search_main_layout=0x66030002;
        public static final int search_main_rnlayout=0x66030003;
        public static final int search_port_item=0x66030004;
        public static final int search_rnfragment_layout=0x66030005;
        public static final int search_rnfragment_layout1=0x66030006;
        public static final int search_rnfragment_layout2=0x66030007;
        public static final int search_tip_item=0x66030008;
        public static final int test_main=0x66030009;
        public static final int ah_activity_search=0x66030000;
        public static final int fragment_search=0x66030001;
        public static final int search_history=0x66030002;
    }
    public static final class id {
        public static final int ah_activity_search_container=0x6607000e;
        public static final int arrow=0x66070013;
        public static final int arrowLayout=0x66070012;
        public static final int fl_layout=0x66070011;
        public static final int fragment_search_action_textview=0x66070002;
        public static final int fragment_search_click_region=0x66070004;
        public static final int fragment_search_history_web_view=0x6607000a;
        public static final int fragment_search_input_layout=0x66070003;
        public static final int fragment_search_keyword_animation_view=0x66070007;
        public static final int fragment_search_keyword_autocompleteview=0x66070006;
        public static final int fragment_search_layout=0x66070000;
        public static final int fragment_search_loadingLayout=0x6607000b;
        public static final int fragment_search_result_web_view=0x66070009;
        public static final int fragment_search_suggestion_listview=0x6607000c;
        public static final int fragment_search_topcontainer=0x66070001;
        public static final int fragment_search_topcontainer_divider=0x66070008;
        public static final int fragment_searchbar_takephoto_or_clear=0x66070005;
        public static final int hsv_content=0x66070017;
        public static final int hsv_layout=0x66070016;
        public static final int icon=0x66070014;
        public static final int label_layout=0x66070018;
        public static final int rnContainer=0x6607000d;
        public static final int rn_middle_view=0x66070010;
        public static final int rn_result_view=0x6607000f;
        public static final int searchcontent=0x66070015;
        public static final int test_main_btn01=0x6607001b;
        public static final int test_main_btn02=0x6607001c;
        public static final int test_main_btn03=0x6607001d;
        public static final int test_main_btn04=0x6607001e;
        public static final int test_main_btn05=0x6607001f;
        public static final int test_main_btn06=0x66070020;
        public static final int test_main_btn07=0x66070021;
        public static final int tv_lable1=0x6607001a;
        public static final int tv_lable2=0x66070019;
        public static final int fragment_search_delete=0x66070005;
        public static final int fragment_search_history_bottom_line=0x6607000f;
        public static final int fragment_search_history_container=0x6607000b;
        public static final int fragment_search_history_delete=0x6607000e;
        public static final int fragment_search_history_listview=0x66070010;
        public static final int fragment_search_history_top_container=0x6607000c;
        public static final int fragment_search_history_top_line=0x6607000d;
        public static final int fragment_search_load_progress_bar=0x66070008;
    }
    public static final class drawable {
        public static final int focu_imge_deault=0x66020000;
        public static final int search_border=0x66020001;
        public static final int search_edit_corners_grey=0x66020002;
        public static final int search_history_item_right_property=0x66020003;
        public static final int search_list_item_selector=0x66020004;
        public static final int search_port_label1=0x66020005;
        public static final int search_port_label2=0x66020006;
        public static final int searchbar_icon_clear=0x66020007;
        public static final int searchbar_icon_photo=0x66020008;
        public static final int searchbar_icon_photo_pressed=0x66020009;
        public static final int searchbar_icon_search=0x6602000a;
        public static final int searchbar_take_photo_selector=0x6602000b;
        public static final int shape_cursor_color=0x6602000c;
    }
    public static final class dimen {
        public static final int font02=0x66050000;
        public static final int font03=0x66050001;
        public static final int font04=0x66050002;
        public static final int font05=0x66050003;
    }
    public static final class color {
        public static final int color02=0x66040000;
        public static final int color04=0x66040001;
        public static final int color05=0x66040002;
        public static final int color07=0x66040003;
        public static final int color08=0x66040004;
        public static final int color09=0x66040005;
        public static final int color14=0x66040006;
        public static final int color15=0x66040007;
        public static final int color16=0x66040008;
    }
    public static final class attr {
    }
}
