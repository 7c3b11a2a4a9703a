/*
 * Holds a fixed table of named int constants for drawable-type values, which code elsewhere refers
 * to by field name; there are no methods, no mutable state and no required call order. Each field
 * is public static final with a literal initializer, so it is a compile-time constant that Java
 * copies into every class referencing it, and it may also be used where constant expressions are
 * required, such as switch case labels. The values rise strictly in file order, in four runs of
 * consecutive numbers with gaps between them, so every field has a distinct value.
 */
package com.facebook;

/**
 * Final and static-only: Java gives it a public no-argument constructor because none is declared,
 * but an instance carries no data. Since callers get inlined copies of the numbers, a changed
 * value here reaches them only when they are recompiled, and a value reused by two fields would
 * make any switch over these constants fail to compile with a duplicate case label.
 */
public final class R$drawable {
  /**
   * First run: the 83 abc_ fields from here through abc_vector_test take 2131165184 through
   * 2131165266, exactly one apart in file order (83 fields, 266 − 184 + 1 = 83 values), so no
   * number inside the run is unused.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
  public static final int abc_action_bar_item_background_material = 2131165185;
  public static final int abc_btn_borderless_material = 2131165186;
  public static final int abc_btn_check_material = 2131165187;
  /**
   * Names ending in _000 and _015 (and later _00001 and _00012, _000 and _005) are separate fields
   * with consecutive values, 2131165188 and 2131165189 here; the numeric suffixes are part of the
   * names only and are not related to the values.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
  public static final int abc_btn_colored_material = 2131165190;
  public static final int abc_btn_default_mtrl_shape = 2131165191;
  public static final int abc_btn_radio_material = 2131165192;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
  public static final int abc_cab_background_internal_bg = 2131165197;
  public static final int abc_cab_background_top_material = 2131165198;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
  public static final int abc_control_background_material = 2131165200;
  public static final int abc_dialog_material_background = 2131165201;
  public static final int abc_edit_text_material = 2131165202;
  public static final int abc_ic_ab_back_material = 2131165203;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
  public static final int abc_ic_clear_material = 2131165205;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
  public static final int abc_ic_go_search_api_material = 2131165207;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
  public static final int abc_ic_menu_overflow_material = 2131165210;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
  public static final int abc_ic_search_api_material = 2131165214;
  public static final int abc_ic_star_black_16dp = 2131165215;
  public static final int abc_ic_star_black_36dp = 2131165216;
  public static final int abc_ic_star_black_48dp = 2131165217;
  public static final int abc_ic_star_half_black_16dp = 2131165218;
  public static final int abc_ic_star_half_black_36dp = 2131165219;
  public static final int abc_ic_star_half_black_48dp = 2131165220;
  public static final int abc_ic_voice_search_api_material = 2131165221;
  public static final int abc_item_background_holo_dark = 2131165222;
  public static final int abc_item_background_holo_light = 2131165223;
  public static final int abc_list_divider_mtrl_alpha = 2131165224;
  public static final int abc_list_focused_holo = 2131165225;
  public static final int abc_list_longpressed_holo = 2131165226;
  public static final int abc_list_pressed_holo_dark = 2131165227;
  public static final int abc_list_pressed_holo_light = 2131165228;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
  public static final int abc_list_selector_background_transition_holo_light = 2131165230;
  public static final int abc_list_selector_disabled_holo_dark = 2131165231;
  public static final int abc_list_selector_disabled_holo_light = 2131165232;
  public static final int abc_list_selector_holo_dark = 2131165233;
  public static final int abc_list_selector_holo_light = 2131165234;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
  public static final int abc_popup_background_mtrl_mult = 2131165236;
  public static final int abc_ratingbar_indicator_material = 2131165237;
  public static final int abc_ratingbar_material = 2131165238;
  public static final int abc_ratingbar_small_material = 2131165239;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
  public static final int abc_seekbar_thumb_material = 2131165245;
  public static final int abc_seekbar_tick_mark_material = 2131165246;
  public static final int abc_seekbar_track_material = 2131165247;
  public static final int abc_spinner_mtrl_am_alpha = 2131165248;
  public static final int abc_spinner_textfield_background_material = 2131165249;
  public static final int abc_switch_thumb_material = 2131165250;
  public static final int abc_switch_track_mtrl_alpha = 2131165251;
  public static final int abc_tab_indicator_material = 2131165252;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
  public static final int abc_text_cursor_material = 2131165254;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165255;
  public static final int abc_text_select_handle_left_mtrl_light = 2131165256;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165257;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165258;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165259;
  public static final int abc_text_select_handle_right_mtrl_light = 2131165260;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
  public static final int abc_textfield_default_mtrl_alpha = 2131165262;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_material = 2131165265;
  /**
   * Closes the abc_ run at 2131165266; the next field jumps to 2131166033, a gap of 767 numbers
   * that no field in this class uses.
   */
  public static final int abc_vector_test = 2131165266;
  /**
   * The com_facebook_ run has 28 fields, 2131166033 through 2131166060, one step per field,
   * covering auth dialog, button, profile picture and tooltip names in that order.
   */
  public static final int com_facebook_auth_dialog_background = 2131166033;
  public static final int com_facebook_auth_dialog_cancel_background = 2131166034;
  public static final int com_facebook_auth_dialog_header_background = 2131166035;
  public static final int com_facebook_button_background = 2131166036;
  public static final int com_facebook_button_icon = 2131166037;
  public static final int com_facebook_button_icon_blue = 2131166038;
  public static final int com_facebook_button_icon_white = 2131166039;
  public static final int com_facebook_button_like_background = 2131166040;
  public static final int com_facebook_button_like_icon_selected = 2131166041;
  public static final int com_facebook_button_login_background = 2131166042;
  public static final int com_facebook_button_login_logo = 2131166043;
  public static final int com_facebook_button_login_silver_background = 2131166044;
  public static final int com_facebook_button_send_background = 2131166045;
  public static final int com_facebook_button_send_icon_blue = 2131166046;
  public static final int com_facebook_button_send_icon_white = 2131166047;
  /**
   * com_facebook_close sits in the middle of the com_facebook_ run with 2131166048, so its value
   * depends on its position in the run rather than on anything in its name.
   */
  public static final int com_facebook_close = 2131166048;
  public static final int com_facebook_favicon_blue = 2131166049;
  public static final int com_facebook_profile_picture_blank_portrait = 2131166050;
  public static final int com_facebook_profile_picture_blank_square = 2131166051;
  public static final int com_facebook_send_button_icon = 2131166052;
  /**
   * The eight tooltip fields come in two sets of four with matching suffixes (background,
   * bottomnub, topnub, xout), black at 2131166053 to 2131166056 and blue at 2131166057 to
   * 2131166060; the same suffix is always four apart between the two sets.
   */
  public static final int com_facebook_tooltip_black_background = 2131166053;
  public static final int com_facebook_tooltip_black_bottomnub = 2131166054;
  public static final int com_facebook_tooltip_black_topnub = 2131166055;
  public static final int com_facebook_tooltip_black_xout = 2131166056;
  public static final int com_facebook_tooltip_blue_background = 2131166057;
  public static final int com_facebook_tooltip_blue_bottomnub = 2131166058;
  public static final int com_facebook_tooltip_blue_topnub = 2131166059;
  public static final int com_facebook_tooltip_blue_xout = 2131166060;
  /**
   * messenger_ fields form a run of 9 values, 2131166572 through 2131166580, starting 512 above
   * the last com_facebook_ value of 2131166060.
   */
  public static final int messenger_bubble_large_blue = 2131166572;
  public static final int messenger_bubble_large_white = 2131166573;
  public static final int messenger_bubble_small_blue = 2131166574;
  public static final int messenger_bubble_small_white = 2131166575;
  public static final int messenger_button_blue_bg_round = 2131166576;
  public static final int messenger_button_blue_bg_selector = 2131166577;
  public static final int messenger_button_send_round_shadow = 2131166578;
  public static final int messenger_button_white_bg_round = 2131166579;
  public static final int messenger_button_white_bg_selector = 2131166580;
  /**
   * The last run, 12 fields from 2131166584 to 2131166595, begins three above the end of the
   * messenger_ run (2131166580), so 2131166581 to 2131166583 are not held by any field here.
   */
  public static final int notification_action_background = 2131166584;
  public static final int notification_bg = 2131166585;
  public static final int notification_bg_low = 2131166586;
  public static final int notification_bg_low_normal = 2131166587;
  public static final int notification_bg_low_pressed = 2131166588;
  public static final int notification_bg_normal = 2131166589;
  public static final int notification_bg_normal_pressed = 2131166590;
  public static final int notification_icon_background = 2131166591;
  public static final int notification_template_icon_bg = 2131166592;
  public static final int notification_template_icon_low_bg = 2131166593;
  public static final int notification_tile_bg = 2131166594;
  /**
   * The largest value in this class; notify_panel_notification_icon_bg ends the notification run
   * even though its prefix differs from the notification_ fields before it.
   */
  public static final int notify_panel_notification_icon_bg = 2131166595;
}
