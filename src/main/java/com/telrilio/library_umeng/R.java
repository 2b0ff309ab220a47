package com.telrilio.library_umeng;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {}

    public static final int app_name=2131951647;
    public static final int share_canceled=2131951909;
    public static final int share_description_empty=2131951910;
    public static final int share_fail=2131951911;
    public static final int share_image_empty=2131951912;
    public static final int share_link_empty=2131951913;
    public static final int share_platform_empty=2131951914;
    public static final int share_start=2131951915;
    public static final int share_success=2131951916;
    public static final int share_thumbnail_image_empty=2131951917;
    public static final int share_title_empty=2131951918;
    public static final int umeng_socialize_sharetodouban=2131951968;
    public static final int umeng_socialize_sharetolinkin=2131951969;
    public static final int umeng_socialize_sharetorenren=2131951970;
    public static final int umeng_socialize_sharetosina=2131951971;
    public static final int umeng_socialize_sharetotencent=2131951972;
    public static final int umeng_socialize_sharetotwitter=2131951973;
  }

  public static final class drawable {
    private drawable() {}

    public static final int umeng_socialize_back_icon=2131231703;
    public static final int umeng_socialize_btn_bg=2131231704;
    public static final int umeng_socialize_copy=2131231705;
    public static final int umeng_socialize_copyurl=2131231706;
    public static final int umeng_socialize_delete=2131231707;
    public static final int umeng_socialize_edit_bg=2131231708;
    public static final int umeng_socialize_fav=2131231709;
    public static final int umeng_socialize_menu_default=2131231710;
    public static final int umeng_socialize_more=2131231711;
    public static final int umeng_socialize_share_music=2131231712;
    public static final int umeng_socialize_share_video=2131231713;
    public static final int umeng_socialize_share_web=2131231714;
    public static final int umeng_socialize_wechat=2131231715;
    public static final int umeng_socialize_wxcircle=2131231716;
  }

  public static final class layout {
    private layout() {}

    public static final int socialize_share_menu_item=2131558707;
    public static final int umeng_socialize_oauth_dialog=2131558777;
    public static final int umeng_socialize_share=2131558778;
  }

  public static final class id {
    private id() {}

    public static final int progress_bar_parent=2131362662;
    public static final int root=2131362722;
    public static final int socialize_image_view=2131362803;
    public static final int socialize_text_view=2131362804;
    public static final int umeng_back=2131363297;
    public static final int umeng_del=2131363298;
    public static final int umeng_image_edge=2131363299;
    public static final int umeng_share_btn=2131363300;
    public static final int umeng_share_icon=2131363301;
    public static final int umeng_socialize_follow=2131363302;
    public static final int umeng_socialize_follow_check=2131363303;
    public static final int umeng_socialize_share_bottom_area=2131363304;
    public static final int umeng_socialize_share_edittext=2131363305;
    public static final int umeng_socialize_share_titlebar=2131363306;
    public static final int umeng_socialize_share_word_num=2131363307;
    public static final int umeng_socialize_titlebar=2131363308;
    public static final int umeng_title=2131363309;
    public static final int umeng_web_title=2131363310;
    public static final int webView=2131363398;
  }

  public static final class style {
    private style() {}

    public static final int Theme_UMDefault=2132017826;
    public static final int umeng_socialize_popup_dialog=2132018319;
  }
}
