package com.lanretra;

public final class R {
	public static final class attr {
		public static final int arrow=0x7f01000c;
		public static final int progress_ring=0x7f01000d;
		public static final int txt_hint=0x7f01000e;
		public static final int pull_to_invoke=0x7f01000f;
		public static final int release_to_invoke=0x7f010010;

		public static final int LoadingImage=0x7f010011;
		public static final int LoadingProgress=0x7f010012;
		public static final int LoadingBg=0x7f010013;
		public static final int LoadingInfo=0x7f010014;

		public static final int pull_hint_view=0x7f010015;
		public static final int wait_hint_view=0x7f010016;
	}
	public static final class color {
		 public static final int pull_to_refresh_content_text=0x7f0c0021;
		 public static final int event_item_expire_text=0x7f0c0012;
	}
	public static final class dimen {
		 public static final int list_hintview_icontotext=0x7f07001c;
		 public static final int list_footer_loader_view_height=0x7f07001a;
		 public static final int list_hintview_txt_width=0x7f07001d;
		 public static final int list_hintview_height=0x7f07001b;
	}
	public static final class drawable {
		 public static final int a_common_overscroll_glow =0x7f020005;
		 public static final int a_common_list_hintview_pull_down=0x7f020000;
		 public static final int a_common_overscroll_edge =0x7f020004;
		 public static final int a_common_loadprogress_loading=0x7f020002;
		 public static final int a_common_no_data =0x7f020003;
		 public static final int a_common_loadprogress_bg=0x7f020001;
		 public static final int a_common_progress_animated=0x7f020006;
		 public static final int a_common_progress_circle=0x7f020007;
	}
	public static final class id {
		 public static final int list_header_hint_txt_hint=0x7f0d0020;
		 public static final int list_header_hint_arrow=0x7f0d001d;
		 public static final int list_header_hint_pull=0x7f0d001f;
		 public static final int list_header_hint_wait=0x7f0d0021;
		 public static final int progress=0x7f0d0022;
		 public static final int list_footer_loading_img=0x7f0d001a;
		 public static final int loading_progress=0x7f0d0025;
		 public static final int list_header_hint_progress_ring=0x7f0d001e;
		 public static final int loading_showimage=0x7f0d0023;
		 public static final int loading_info=0x7f0d0024;
		 public static final int list_footer_view=0x7f0d0018;
		 public static final int list_footer_loading=0x7f0d0019;
		 public static final int loading_bg=0x7f0d0026;
		 public static final int list_footer_no_more=0x7f0d001b;
		 public static final int list_footer_failed=0x7f0d001c;
		 public static final int progress_bar=0x7f0d00cd;
		 public static final int text_container=0x7f0d0145;
		 public static final int head_tipsTextView=0x7f0d0147;
		 public static final int head_contentLayout=0x7f0d0144;
		 public static final int head_arrowImageView=0x7f0d0146;
		 public static final int head_lastUpdatedTextView=0x7f0d0148;
	}
	public static final class layout {
		 public static final int a_common_list_footer_loader_view=0x7f030000;
		 public static final int a_common_loadprogress=0x7f030002;
		 public static final int pull_to_refresh_head=0x7f03005a;
		 public static final int a_common_list_header_hint=0x7f030001;
	}
	public static final class string {
		 public static final int a_list_hint_pullup_to_load_more=0x7f060057;
		 public static final int a_list_hint_pulldown_to_refresh=0x7f060056;
		 public static final int pull_to_refresh_release_label=0x7f060142;
		 public static final int a_list_hint_release_to_refresh=0x7f060059;
		 public static final int a_progress_loadfailed=0x7f06005b;
		 public static final int a_list_hint_loading=0x7f060055;
		 public static final int pull_to_refresh_pull_label=0x7f060141;
		 public static final int a_progress_loading=0x7f06005c;
		 public static final int a_progress_load_failed_status=0x7f06005a;
		 public static final int pull_to_refresh_loading_text=0x7f06013f;
		 public static final int a_list_hint_release_to_load_more=0x7f060058;
		 public static final int pull_to_refresh_overefresh_update=0x7f060140;
	}
	public static final class style {
		 public static final int progress_bar_circle=0x7f0a0075;
	}
	public static final class styleable {
		 public static final int[] ListPullnReleaseHintView = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010 };
		 public static final int[] LoadingProgress = {0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014 };
		 public static final int ListPullnReleaseHintView_pull_to_invoke=3;
		 public static final int ListPullnReleaseHintView_arrow=0;
		 public static final int ListPullnReleaseHintView_release_to_invoke=4;
		 public static final int ListPullnReleaseHintView_progress_ring=1;
		 public static final int ListPullnReleaseHintView_txt_hint=2;
		 public static final int LoadingProgress_LoadingBg=2;
		 public static final int LoadingProgress_LoadingImage=0;
		 public static final int LoadingProgress_LoadingProgress=1;
		 public static final int LoadingProgress_LoadingInfo=3;
		 public static final int[] PullnReleaseHintView = {
				0x7f010015, 0x7f010016 };
		 public static final int PullnReleaseHintView_pull_hint_view=0;
		 public static final int PullnReleaseHintView_wait_hint_view=1;
	}
}
