/*
 * Holds a fixed table of named int constants for dimension-type values, with no methods, no
 * mutable state and no required call order; code elsewhere refers to an entry by its field name
 * and gets the number beside it. Every field is public static final with a literal initializer, so
 * each is a compile-time constant, and the Java compiler copies the number into any class that
 * names the field rather than reading this class at run time. The values rise strictly from the
 * first field to the last, in several runs of consecutive numbers separated by gaps, so no two
 * fields here share a value.
 */
package com.facebook;

/**
 * Declared final so it cannot be subclassed; with no constructor written, Java supplies a public
 * no-argument one, but an instance adds nothing because every member is static. Because the
 * constants are inlined into callers, editing a value here changes nothing in already-compiled
 * classes until they are recompiled too, and callers built at different times can then disagree
 * about which number a name means.
 */
public final class R$dimen {
  /**
   * First run of consecutive values: the abc_ fields from here through
   * abc_text_size_title_material_toolbar count 72 and go from 2131099648 up to 2131099719, one
   * step per field in file order. Adding or removing a field in the middle of this run would only
   * keep it consecutive if every later value were renumbered, and callers compiled against the old
   * numbers would then hold stale ones.
   */
  public static final int abc_action_bar_content_inset_material = 2131099648;
  public static final int abc_action_bar_content_inset_with_nav = 2131099649;
  public static final int abc_action_bar_default_height_material = 2131099650;
  public static final int abc_action_bar_default_padding_end_material = 2131099651;
  public static final int abc_action_bar_default_padding_start_material = 2131099652;
  public static final int abc_action_bar_elevation_material = 2131099653;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131099654;
  public static final int abc_action_bar_overflow_padding_end_material = 2131099655;
  public static final int abc_action_bar_overflow_padding_start_material = 2131099656;
  public static final int abc_action_bar_progress_bar_size = 2131099657;
  public static final int abc_action_bar_stacked_max_height = 2131099658;
  public static final int abc_action_bar_stacked_tab_max_width = 2131099659;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099660;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131099661;
  public static final int abc_action_button_min_height_material = 2131099662;
  public static final int abc_action_button_min_width_material = 2131099663;
  public static final int abc_action_button_min_width_overflow_material = 2131099664;
  public static final int abc_alert_dialog_button_bar_height = 2131099665;
  public static final int abc_button_inset_horizontal_material = 2131099666;
  public static final int abc_button_inset_vertical_material = 2131099667;
  public static final int abc_button_padding_horizontal_material = 2131099668;
  public static final int abc_button_padding_vertical_material = 2131099669;
  public static final int abc_cascading_menus_min_smallest_width = 2131099670;
  public static final int abc_config_prefDialogWidth = 2131099671;
  public static final int abc_control_corner_material = 2131099672;
  public static final int abc_control_inset_material = 2131099673;
  public static final int abc_control_padding_material = 2131099674;
  public static final int abc_dialog_fixed_height_major = 2131099675;
  public static final int abc_dialog_fixed_height_minor = 2131099676;
  public static final int abc_dialog_fixed_width_major = 2131099677;
  public static final int abc_dialog_fixed_width_minor = 2131099678;
  public static final int abc_dialog_list_padding_vertical_material = 2131099679;
  public static final int abc_dialog_min_width_major = 2131099680;
  public static final int abc_dialog_min_width_minor = 2131099681;
  public static final int abc_dialog_padding_material = 2131099682;
  public static final int abc_dialog_padding_top_material = 2131099683;
  /**
   * abc_disabled_alpha_material_dark and abc_disabled_alpha_material_light are separate fields
   * from disabled_alpha_material_dark and disabled_alpha_material_light further down; their values
   * differ (2131099684 against 2131099821), so the similar names do not make them interchangeable.
   */
  public static final int abc_disabled_alpha_material_dark = 2131099684;
  public static final int abc_disabled_alpha_material_light = 2131099685;
  public static final int abc_dropdownitem_icon_width = 2131099686;
  public static final int abc_dropdownitem_text_padding_left = 2131099687;
  public static final int abc_dropdownitem_text_padding_right = 2131099688;
  public static final int abc_edit_text_inset_bottom_material = 2131099689;
  public static final int abc_edit_text_inset_horizontal_material = 2131099690;
  public static final int abc_edit_text_inset_top_material = 2131099691;
  public static final int abc_floating_window_z = 2131099692;
  public static final int abc_list_item_padding_horizontal_material = 2131099693;
  public static final int abc_panel_menu_list_width = 2131099694;
  public static final int abc_progress_bar_height_material = 2131099695;
  public static final int abc_search_view_preferred_height = 2131099696;
  public static final int abc_search_view_preferred_width = 2131099697;
  public static final int abc_seekbar_track_background_height_material = 2131099698;
  public static final int abc_seekbar_track_progress_height_material = 2131099699;
  public static final int abc_select_dialog_padding_start_material = 2131099700;
  public static final int abc_switch_padding = 2131099701;
  public static final int abc_text_size_body_1_material = 2131099702;
  public static final int abc_text_size_body_2_material = 2131099703;
  public static final int abc_text_size_button_material = 2131099704;
  public static final int abc_text_size_caption_material = 2131099705;
  public static final int abc_text_size_display_1_material = 2131099706;
  public static final int abc_text_size_display_2_material = 2131099707;
  public static final int abc_text_size_display_3_material = 2131099708;
  public static final int abc_text_size_display_4_material = 2131099709;
  public static final int abc_text_size_headline_material = 2131099710;
  public static final int abc_text_size_large_material = 2131099711;
  public static final int abc_text_size_medium_material = 2131099712;
  public static final int abc_text_size_menu_header_material = 2131099713;
  public static final int abc_text_size_menu_material = 2131099714;
  public static final int abc_text_size_small_material = 2131099715;
  public static final int abc_text_size_subhead_material = 2131099716;
  public static final int abc_text_size_subtitle_material_toolbar = 2131099717;
  public static final int abc_text_size_title_material = 2131099718;
  public static final int abc_text_size_title_material_toolbar = 2131099719;
  /**
   * Starts a new run after a gap: the previous field holds 2131099719 and this one 2131099747, a
   * jump of 28, and the three cardview_ fields then go up by one to 2131099749. The skipped
   * numbers are not assigned to any field in this class.
   */
  public static final int cardview_compat_inset_shadow = 2131099747;
  public static final int cardview_default_elevation = 2131099748;
  public static final int cardview_default_radius = 2131099749;
  /**
   * The com_facebook_ run has 23 fields with values 2131099756 through 2131099778, seven above the
   * end of the cardview_ run at 2131099749, and again each field is one more than the field before
   * it.
   */
  public static final int com_facebook_auth_dialog_corner_radius = 2131099756;
  public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131099757;
  public static final int com_facebook_button_corner_radius = 2131099758;
  public static final int com_facebook_button_login_corner_radius = 2131099759;
  public static final int com_facebook_likeboxcountview_border_radius = 2131099760;
  public static final int com_facebook_likeboxcountview_border_width = 2131099761;
  public static final int com_facebook_likeboxcountview_caret_height = 2131099762;
  public static final int com_facebook_likeboxcountview_caret_width = 2131099763;
  public static final int com_facebook_likeboxcountview_text_padding = 2131099764;
  public static final int com_facebook_likeboxcountview_text_size = 2131099765;
  public static final int com_facebook_likeview_edge_padding = 2131099766;
  public static final int com_facebook_likeview_internal_padding = 2131099767;
  public static final int com_facebook_likeview_text_size = 2131099768;
  /**
   * Three preset-size fields sit side by side with consecutive values (2131099769, 2131099770,
   * 2131099771); their order follows the names large, normal, small, not any size order, so
   * nothing may be inferred from which number is larger.
   */
  public static final int com_facebook_profilepictureview_preset_size_large = 2131099769;
  public static final int com_facebook_profilepictureview_preset_size_normal = 2131099770;
  public static final int com_facebook_profilepictureview_preset_size_small = 2131099771;
  public static final int com_facebook_share_button_compound_drawable_padding = 2131099772;
  public static final int com_facebook_share_button_padding_bottom = 2131099773;
  public static final int com_facebook_share_button_padding_left = 2131099774;
  public static final int com_facebook_share_button_padding_right = 2131099775;
  public static final int com_facebook_share_button_padding_top = 2131099776;
  public static final int com_facebook_share_button_text_size = 2131099777;
  public static final int com_facebook_tooltip_horizontal_padding = 2131099778;
  /**
   * A short run of two values, 2131099821 and 2131099822, separated from the com_facebook_ run
   * ending at 2131099778 by a gap of 43.
   */
  public static final int disabled_alpha_material_dark = 2131099821;
  public static final int disabled_alpha_material_light = 2131099822;
  /**
   * highlight_ and hint_ fields form one unbroken run from 2131099926 through 2131099932, seven
   * values, even though they carry two different name prefixes.
   */
  public static final int highlight_alpha_material_colored = 2131099926;
  public static final int highlight_alpha_material_dark = 2131099927;
  public static final int highlight_alpha_material_light = 2131099928;
  public static final int hint_alpha_material_dark = 2131099929;
  public static final int hint_alpha_material_light = 2131099930;
  public static final int hint_pressed_alpha_material_dark = 2131099931;
  public static final int hint_pressed_alpha_material_light = 2131099932;
  /**
   * Final run of 15 notification_ fields, 2131100033 through 2131100047; it is the only run whose
   * values pass 2131100000, and it ends the class.
   */
  public static final int notification_action_icon_size = 2131100033;
  public static final int notification_action_text_size = 2131100034;
  public static final int notification_big_circle_margin = 2131100035;
  public static final int notification_content_margin_start = 2131100036;
  public static final int notification_large_icon_height = 2131100037;
  public static final int notification_large_icon_width = 2131100038;
  public static final int notification_main_column_padding_top = 2131100039;
  public static final int notification_media_narrow_margin = 2131100040;
  public static final int notification_right_icon_size = 2131100041;
  public static final int notification_right_side_padding_top = 2131100042;
  public static final int notification_small_icon_background_padding = 2131100043;
  public static final int notification_small_icon_size_as_large = 2131100044;
  public static final int notification_subtext_size = 2131100045;
  public static final int notification_top_pad = 2131100046;
  /**
   * Last and largest value in the class; a new field placed after it with a higher number would
   * keep the rising order that holds from the first field to here.
   */
  public static final int notification_top_pad_large_text = 2131100047;
}
