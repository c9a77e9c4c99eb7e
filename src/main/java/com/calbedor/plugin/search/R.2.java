package com.calbedor.plugin.search;

public final class R {

	public static final class string {
		public static final int back=1711669249;
		public static final int cancel=1711669250;
		public static final int comfirm=1711669252;
		public static final int search_empty_forbiddent=1711669260;
		public static final int search_history_text=1711669261;
		public static final int search_result_response=1711669262;
		public static final int search_result_response_video=1711669266;
		public static final int search_result_response_article=1711669263;
		public static final int search_result_response_content=1711669264;
		public static final int search_result_response_series=1711669265;
		public static final int search_edit_hittext_video=1711669259;
		public static final int search_edit_hittext_composite=1711669255;
		public static final int search_edit_hittext_series=1711669258;
		public static final int search_edit_hittext_mall=1711669257;
		public static final int search_edit_hittext_insideclub=1711669256;
		public static final int search_edit_hittext_club=1711669254;
		public static final int search_edit_hittext_article=1711669253;
		public static final int clear=1711669251;
		public static final int app_name= 1711669248;
	}

	public static final class layout {

		public static final int fragment_search = 1711472641;
		public static final int search_history  = 1711472642;

		public static final int ah_activity_search  = 1711472640;
	}

	public static final class drawable {
		
		public static final int search_edit_corners_grey = 1711407104; 
		public static final int search_list_item_selector = 1711407106; 
		public static final int searchbar_icon_search =1711407108; 
		public static final int searchbar_icon_clear =1711407107;
		public static final int search_history_item_right_property =1711407105;
	}

	public static final class color {

		public static final int color02 = 1711538176; 
		public static final int color04 = 1711538177; 
		public static final int color05 = 1711538178; 
		public static final int color07 = 1711538179;
		public static final int color08 = 1711538180; 
		public static final int color09 = 1711538181; 
		public static final int color14= 1711538182; 
		
	}

	public static final class dimen {

		public static final int font02 = 1711603712;
		public static final int font03 = 1711603713; 
		public static final int font04 = 1711603714;
		public static final int font05 = 1711603715;
		}

	public static final class id {

		
		public static final int fragment_search_topcontainer=1711734786;
		public static final int fragment_search_layout=1711734785;
		public static final int fragment_search_action_textview=1711734787;
		public static final int fragment_search_input_layout=1711734788;
		public static final int fragment_search_delete=1711734789;
		public static final int fragment_search_keyword_autocompleteview=1711734790;
		public static final int fragment_search_topcontainer_divider=1711734791;
		public static final int fragment_search_load_progress_bar=1711734792;
		public static final int fragment_search_loadingLayout=1711734794;
		public static final int fragment_search_result_web_view=1711734793;
		
		public static final int fragment_search_history_container=1711734795;
		public static final int fragment_search_history_top_container=1711734796;
		public static final int fragment_search_history_top_line=1711734797;
		public static final int fragment_search_history_delete=1711734798;
		public static final int fragment_search_history_bottom_line=1711734799;
		public static final int fragment_search_history_listview=1711734800;
		public static final int fragment_search_suggestion_listview=1711734801;
		public static final int ah_activity_search_container=1711734784;
		public static final int searchcontent=1711734802;
	}
	public static final class attr{

	}

}
