/*
 * Holds a fixed table of integer identifiers, one per name, in the nested ViewIds class, with no
 * behavior and no mutable state. The values run consecutively from 2131296256 to 2131296724, one
 * step per field in declaration order, so the 469 fields map to 469 distinct numbers. Most fields
 * are constant expressions, which callers copy into their own code at compile time. A smaller set
 * are blank finals filled in by the static block, so they are read from this class at run time,
 * and reading one first initializes ViewIds.
 */
package com.renvenor.sleepsounds;

/**
 * Final with no declared constructor, so Java supplies a public no-argument one. The class cannot
 * be subclassed but can still be instantiated, though an instance carries no state because every
 * member is static.
 */
public final class ResourceIds
{
	/**
	 * Static nested class, so a field is reached as ResourceIds.ViewIds.name without any
	 * ResourceIds instance. Being final, no other class can extend it. Each name may occur only
	 * once here, because Java rejects duplicate field names within a class.
	 */
	public static final class ViewIds
	{
		/**
		 * First entry and the base of the sequence: every later field equals 2131296256 plus its
		 * zero-based position in declaration order, so ALT is position 0 and SYM, five lines down,
		 * is 2131296261. Fields are ordered by character code, which puts the uppercase names
		 * ahead of all lowercase ones.
		 */
		public static final int ALT = 2131296256;
		public static final int CTRL = 2131296257;
		public static final int FUNCTION = 2131296258;
		public static final int META = 2131296259;
		public static final int SHIFT = 2131296260;
		public static final int SYM = 2131296261;
		/**
		 * At position 6 the value is 2131296256 + 6 = 2131296262; the digit after action places it
		 * before action_bar, because '0' has a lower character code than '_'.
		 */
		public static final int action0 = 2131296262;
		public static final int action_bar = 2131296263;
		public static final int action_bar_activity_content = 2131296264;
		public static final int action_bar_container = 2131296265;
		public static final int action_bar_root = 2131296266;
		public static final int action_bar_spinner = 2131296267;
		public static final int action_bar_subtitle = 2131296268;
		public static final int action_bar_title = 2131296269;
		public static final int action_container = 2131296270;
		public static final int action_context_bar = 2131296271;
		public static final int action_divider = 2131296272;
		public static final int action_image = 2131296273;
		public static final int action_menu_divider = 2131296274;
		public static final int action_menu_presenter = 2131296275;
		public static final int action_mode_bar = 2131296276;
		public static final int action_mode_bar_stub = 2131296277;
		public static final int action_mode_close_button = 2131296278;
		public static final int action_text = 2131296279;
		public static final int actions = 2131296280;
		public static final int activity_chooser_view_content = 2131296281;
		/**
		 * Blank final with no value here, so it is not a constant expression. Java requires
		 * exactly one assignment in the static block below, which sets it to 2131296282, the
		 * number between activity_chooser_view_content (2131296281) and ad_advertiser
		 * (2131296283). Callers read it from this class at run time, and it cannot serve as a
		 * switch case label.
		 */
		public static final int adContainer;
		/**
		 * Follows adContainer because uppercase 'C' sorts before '_'; position 27 gives 2131296256
		 * + 27 = 2131296283.
		 */
		public static final int ad_advertiser = 2131296283;
		public static final int ad_app_icon = 2131296284;
		public static final int ad_body = 2131296285;
		public static final int ad_call_to_action = 2131296286;
		public static final int ad_container = 2131296287;
		public static final int ad_headline = 2131296288;
		public static final int ad_image_view = 2131296289;
		public static final int ad_in_progress_label = 2131296290;
		public static final int ad_label = 2131296291;
		public static final int ad_media = 2131296292;
		public static final int ad_price = 2131296293;
		public static final int ad_stars = 2131296294;
		public static final int ad_store = 2131296295;
		public static final int add = 2131296296;
		public static final int adjust_height = 2131296297;
		public static final int adjust_width = 2131296298;
		public static final int alertTitle = 2131296299;
		public static final int all = 2131296300;
		public static final int always = 2131296301;
		public static final int android_pay = 2131296302;
		public static final int android_pay_dark = 2131296303;
		public static final int android_pay_light = 2131296304;
		public static final int android_pay_light_with_border = 2131296305;
		public static final int async = 2131296306;
		public static final int audio_list_view = 2131296307;
		public static final int auto = 2131296308;
		public static final int background_image_view = 2131296309;
		public static final int background_place_holder_image_view = 2131296310;
		public static final int barrier = 2131296311;
		public static final int beginning = 2131296312;
		public static final int blocking = 2131296313;
		public static final int blurred_background_image_view = 2131296314;
		public static final int book_now = 2131296315;
		public static final int bottom = 2131296316;
		/**
		 * Three consecutive blank finals; the static block gives them 2131296317, 2131296318 and
		 * 2131296319, filling the span between bottom (2131296316) and btnOk (2131296320).
		 * Removing or repeating any of those assignments makes the class fail to compile.
		 */
		public static final int btnAlarm;
		public static final int btnBack;
		public static final int btnDrawer;
		/**
		 * Constant expression again, at position 64, so 2131296256 + 64 = 2131296320. Any class
		 * that uses btnOk holds its own copy of that number from its last compilation, so a change
		 * here reaches those classes only once they are rebuilt.
		 */
		public static final int btnOk = 2131296320;
		public static final int btnPlay = 2131296321;
		public static final int btnRemove = 2131296322;
		public static final int btnReview = 2131296323;
		public static final int btnTextRemove = 2131296324;
		public static final int button = 2131296325;
		public static final int buttonPanel = 2131296326;
		public static final int button_0 = 2131296327;
		public static final int button_1 = 2131296328;
		public static final int button_2 = 2131296329;
		public static final int button_3 = 2131296330;
		public static final int button_play_pause_toggle = 2131296331;
		public static final int buyButton = 2131296332;
		public static final int buy_now = 2131296333;
		public static final int buy_with = 2131296334;
		public static final int buy_with_google = 2131296335;
		public static final int cancel_action = 2131296336;
		public static final int cast_button_type_closed_caption = 2131296337;
		public static final int cast_button_type_custom = 2131296338;
		public static final int cast_button_type_empty = 2131296339;
		public static final int cast_button_type_forward_30_seconds = 2131296340;
		public static final int cast_button_type_mute_toggle = 2131296341;
		public static final int cast_button_type_play_pause_toggle = 2131296342;
		public static final int cast_button_type_rewind_30_seconds = 2131296343;
		public static final int cast_button_type_skip_next = 2131296344;
		public static final int cast_button_type_skip_previous = 2131296345;
		public static final int cast_featurehighlight_help_text_body_view = 2131296346;
		public static final int cast_featurehighlight_help_text_header_view = 2131296347;
		public static final int cast_featurehighlight_view = 2131296348;
		/**
		 * Position 93, so 2131296256 + 93 = 2131296349, one above cast_featurehighlight_view and
		 * one below center.
		 */
		public static final int cast_notification_id = 2131296349;
		public static final int center = 2131296350;
		public static final int center_horizontal = 2131296351;
		public static final int center_vertical = 2131296352;
		public static final int chains = 2131296353;
		public static final int checkbox = 2131296354;
		public static final int chronometer = 2131296355;
		public static final int clMainContainer = 2131296356;
		public static final int clThemeContainer = 2131296357;
		public static final int classic = 2131296358;
		public static final int clip_horizontal = 2131296359;
		public static final int clip_vertical = 2131296360;
		public static final int collapseActionView = 2131296361;
		public static final int constraintLayout = 2131296362;
		public static final int constraintLayout2 = 2131296363;
		public static final int constraintLayout3 = 2131296364;
		public static final int contact = 2131296365;
		public static final int container = 2131296366;
		public static final int container_all = 2131296367;
		public static final int container_current = 2131296368;
		public static final int content = 2131296369;
		public static final int contentPanel = 2131296370;
		public static final int controllers = 2131296371;
		public static final int coordinator = 2131296372;
		public static final int crash_reporting_present = 2131296373;
		public static final int custom = 2131296374;
		public static final int customPanel = 2131296375;
		public static final int dark = 2131296376;
		public static final int date = 2131296377;
		public static final int decor_content_parent = 2131296378;
		public static final int default_activity_button = 2131296379;
		public static final int demote_common_words = 2131296380;
		public static final int demote_rfc822_hostnames = 2131296381;
		public static final int design_bottom_sheet = 2131296382;
		public static final int design_menu_item_action_area = 2131296383;
		public static final int design_menu_item_action_area_stub = 2131296384;
		public static final int design_menu_item_text = 2131296385;
		public static final int design_navigation_view = 2131296386;
		public static final int dimensions = 2131296387;
		public static final int direct = 2131296388;
		public static final int disableHome = 2131296389;
		public static final int donate_with = 2131296390;
		public static final int donate_with_google = 2131296391;
		/**
		 * Blank final given 2131296392 in the static block, the slot after donate_with_google
		 * (2131296391) and before editTitle (2131296393).
		 */
		public static final int drawerLayout;
		public static final int editTitle = 2131296393;
		public static final int edit_query = 2131296394;
		public static final int email = 2131296395;
		public static final int end = 2131296396;
		public static final int end_padder = 2131296397;
		public static final int end_text = 2131296398;
		public static final int enterAlways = 2131296399;
		public static final int enterAlwaysCollapsed = 2131296400;
		public static final int exitUntilCollapsed = 2131296401;
		public static final int exo_artwork = 2131296402;
		public static final int exo_buffering = 2131296403;
		public static final int exo_content_frame = 2131296404;
		public static final int exo_controller = 2131296405;
		public static final int exo_controller_placeholder = 2131296406;
		public static final int exo_duration = 2131296407;
		public static final int exo_error_message = 2131296408;
		public static final int exo_ffwd = 2131296409;
		public static final int exo_next = 2131296410;
		public static final int exo_overlay = 2131296411;
		public static final int exo_pause = 2131296412;
		public static final int exo_play = 2131296413;
		public static final int exo_position = 2131296414;
		public static final int exo_prev = 2131296415;
		public static final int exo_progress = 2131296416;
		public static final int exo_repeat_toggle = 2131296417;
		public static final int exo_rew = 2131296418;
		public static final int exo_shuffle = 2131296419;
		public static final int exo_shutter = 2131296420;
		public static final int exo_subtitles = 2131296421;
		public static final int exo_track_selection_view = 2131296422;
		public static final int expand_activities_button = 2131296423;
		public static final int expanded_controller_layout = 2131296424;
		public static final int expanded_menu = 2131296425;
		/**
		 * Blank final assigned 2131296426, the one value between expanded_menu (2131296425) and
		 * fill (2131296427), so no two fields share a number.
		 */
		public static final int favList;
		public static final int fill = 2131296427;
		public static final int fill_horizontal = 2131296428;
		public static final int fill_vertical = 2131296429;
		public static final int filled = 2131296430;
		public static final int fit = 2131296431;
		public static final int fixed = 2131296432;
		public static final int fixed_height = 2131296433;
		public static final int fixed_width = 2131296434;
		public static final int forever = 2131296435;
		public static final int ghost_view = 2131296436;
		public static final int glide_custom_view_target_tag = 2131296437;
		public static final int gone = 2131296438;
		public static final int google_wallet_classic = 2131296439;
		public static final int google_wallet_grayscale = 2131296440;
		public static final int google_wallet_monochrome = 2131296441;
		public static final int grayscale = 2131296442;
		public static final int group_divider = 2131296443;
		public static final int groups = 2131296444;
		public static final int holo_dark = 2131296445;
		public static final int holo_light = 2131296446;
		public static final int home = 2131296447;
		public static final int homeAsUp = 2131296448;
		public static final int html = 2131296449;
		public static final int hybrid = 2131296450;
		public static final int icon = 2131296451;
		public static final int icon_group = 2131296452;
		public static final int icon_only = 2131296453;
		public static final int icon_uri = 2131296454;
		public static final int icon_view = 2131296455;
		public static final int ifRoom = 2131296456;
		public static final int image = 2131296457;
		public static final int imageView = 2131296458;
		public static final int include = 2131296459;
		public static final int index_entity_types = 2131296460;
		public static final int info = 2131296461;
		public static final int instant_message = 2131296462;
		public static final int intent_action = 2131296463;
		public static final int intent_activity = 2131296464;
		public static final int intent_data = 2131296465;
		public static final int intent_data_id = 2131296466;
		public static final int intent_extra_data = 2131296467;
		public static final int invisible = 2131296468;
		public static final int italic = 2131296469;
		public static final int itemContainer = 2131296470;
		public static final int item_touch_helper_previous_elevation = 2131296471;
		public static final int ivBack = 2131296472;
		public static final int ivContainer = 2131296473;
		public static final int ivEqualizer = 2131296474;
		public static final int ivIcon = 2131296475;
		public static final int ivImage = 2131296476;
		public static final int ivSplash = 2131296477;
		/**
		 * Three blank finals in a row, set by the static block to 2131296478, 2131296479 and
		 * 2131296480 after ivSplash at 2131296477. A name that extends another by more characters
		 * sorts after it, which is why these follow ivSplash.
		 */
		public static final int ivSplashZ1;
		public static final int ivSplashZ2;
		public static final int ivSplashZ3;
		public static final int labeled = 2131296481;
		public static final int largeLabel = 2131296482;
		public static final int large_icon_uri = 2131296483;
		public static final int left = 2131296484;
		public static final int liAd = 2131296485;
		public static final int light = 2131296486;
		public static final int line1 = 2131296487;
		public static final int line3 = 2131296488;
		public static final int linearLayout = 2131296489;
		public static final int linearLayout2 = 2131296490;
		public static final int listMode = 2131296491;
		public static final int list_item = 2131296492;
		public static final int live_stream_indicator = 2131296493;
		public static final int live_stream_seek_bar = 2131296494;
		/**
		 * Blank final assigned 2131296495; it precedes llBottomTab (2131296496) because 'A' sorts
		 * before 'T'.
		 */
		public static final int llBottomAdd;
		public static final int llBottomTab = 2131296496;
		public static final int llContainer = 2131296497;
		/**
		 * llDrawer, llMix, llPlay and, after llRemove2, llTimer are blank finals taking 2131296498
		 * through 2131296500 and 2131296503. Between them, llRemove and llRemove2 keep their
		 * literal values 2131296501 and 2131296502.
		 */
		public static final int llDrawer;
		public static final int llMix;
		public static final int llPlay;
		public static final int llRemove = 2131296501;
		public static final int llRemove2 = 2131296502;
		public static final int llTimer;
		public static final int loading_indicator = 2131296504;
		public static final int logo_only = 2131296505;
		public static final int masked = 2131296506;
		public static final int match_global_nicknames = 2131296507;
		public static final int match_parent = 2131296508;
		public static final int media_actions = 2131296509;
		public static final int message = 2131296510;
		public static final int middle = 2131296511;
		/**
		 * Blank final set to 2131296512. Reading it is one of the accesses that initializes
		 * ViewIds and runs the static block. Reading a constant such as middle, two lines up, does
		 * not, because constant variables are resolved at compile time.
		 */
		public static final int middleTabLayout;
		public static final int mini = 2131296513;
		public static final int mixList;
		public static final int mixTabLayout = 2131296515;
		public static final int monochrome = 2131296516;
		public static final int mr_art = 2131296517;
		public static final int mr_chooser_list = 2131296518;
		public static final int mr_chooser_route_desc = 2131296519;
		public static final int mr_chooser_route_icon = 2131296520;
		public static final int mr_chooser_route_name = 2131296521;
		public static final int mr_chooser_title = 2131296522;
		public static final int mr_close = 2131296523;
		public static final int mr_control_divider = 2131296524;
		public static final int mr_control_play_pause = 2131296525;
		public static final int mr_control_subtitle = 2131296526;
		public static final int mr_control_title = 2131296527;
		public static final int mr_control_title_container = 2131296528;
		public static final int mr_custom_control = 2131296529;
		public static final int mr_default_control = 2131296530;
		public static final int mr_dialog_area = 2131296531;
		public static final int mr_expandable_area = 2131296532;
		public static final int mr_group_expand_collapse = 2131296533;
		public static final int mr_media_main_control = 2131296534;
		public static final int mr_name = 2131296535;
		public static final int mr_playback_control = 2131296536;
		public static final int mr_title_bar = 2131296537;
		public static final int mr_volume_control = 2131296538;
		public static final int mr_volume_group_list = 2131296539;
		public static final int mr_volume_item_icon = 2131296540;
		public static final int mr_volume_slider = 2131296541;
		public static final int mtrl_child_content_container = 2131296542;
		public static final int mtrl_internal_children_alpha_tag = 2131296543;
		public static final int multiply = 2131296544;
		public static final int nav_rating = 2131296545;
		public static final int nav_setting = 2131296546;
		public static final int nav_share = 2131296547;
		/**
		 * Blank final assigned 2131296548, between nav_share (2131296547) and
		 * navigation_header_container (2131296549); uppercase 'V' sorts before '_', so
		 * navigationView comes first.
		 */
		public static final int navigationView;
		public static final int navigation_header_container = 2131296549;
		public static final int never = 2131296550;
		public static final int none = 2131296551;
		public static final int normal = 2131296552;
		public static final int notification_background = 2131296553;
		public static final int notification_main_column = 2131296554;
		public static final int notification_main_column_container = 2131296555;
		public static final int npHour = 2131296556;
		public static final int npMinute = 2131296557;
		public static final int omnibox_title_section = 2131296558;
		public static final int omnibox_url_section = 2131296559;
		public static final int one = 2131296560;
		public static final int outline = 2131296561;
		public static final int packed = 2131296562;
		public static final int parallax = 2131296563;
		public static final int parent = 2131296564;
		public static final int parentPanel = 2131296565;
		public static final int parent_matrix = 2131296566;
		public static final int percent = 2131296567;
		public static final int pin = 2131296568;
		public static final int place_autocomplete_clear_button = 2131296569;
		public static final int place_autocomplete_powered_by_google = 2131296570;
		public static final int place_autocomplete_prediction_primary_text = 2131296571;
		public static final int place_autocomplete_prediction_secondary_text = 2131296572;
		public static final int place_autocomplete_progress = 2131296573;
		public static final int place_autocomplete_search_button = 2131296574;
		public static final int place_autocomplete_search_input = 2131296575;
		public static final int place_autocomplete_separator = 2131296576;
		public static final int plain = 2131296577;
		public static final int production = 2131296578;
		public static final int progressBar = 2131296579;
		public static final int progress_circular = 2131296580;
		public static final int progress_horizontal = 2131296581;
		public static final int progressshape = 2131296582;
		public static final int radio = 2131296583;
		public static final int rfc822 = 2131296584;
		public static final int right = 2131296585;
		public static final int right_icon = 2131296586;
		public static final int right_side = 2131296587;
		public static final int sandbox = 2131296588;
		public static final int satellite = 2131296589;
		public static final int save_image_matrix = 2131296590;
		public static final int save_non_transition_alpha = 2131296591;
		public static final int save_scale_type = 2131296592;
		public static final int sbSound = 2131296593;
		public static final int screen = 2131296594;
		public static final int scroll = 2131296595;
		public static final int scrollIndicatorDown = 2131296596;
		public static final int scrollIndicatorUp = 2131296597;
		public static final int scrollView = 2131296598;
		public static final int scrollable = 2131296599;
		public static final int search_badge = 2131296600;
		public static final int search_bar = 2131296601;
		public static final int search_button = 2131296602;
		public static final int search_close_btn = 2131296603;
		public static final int search_edit_frame = 2131296604;
		public static final int search_go_btn = 2131296605;
		public static final int search_mag_icon = 2131296606;
		public static final int search_plate = 2131296607;
		public static final int search_src_text = 2131296608;
		public static final int search_voice_btn = 2131296609;
		public static final int seek_bar = 2131296610;
		public static final int seek_bar_controls = 2131296611;
		public static final int select_dialog_listview = 2131296612;
		public static final int selected = 2131296613;
		/**
		 * Blank final given 2131296614 in the static block; showListView, five lines down, is
		 * likewise blank and receives 2131296619.
		 */
		public static final int selectedListView;
		public static final int selectionDetails = 2131296615;
		public static final int shortcut = 2131296616;
		public static final int showCustom = 2131296617;
		public static final int showHome = 2131296618;
		public static final int showListView;
		public static final int showTitle = 2131296620;
		public static final int slide = 2131296621;
		public static final int smallLabel = 2131296622;
		public static final int snackbar_action = 2131296623;
		public static final int snackbar_text = 2131296624;
		public static final int snap = 2131296625;
		public static final int snapMargins = 2131296626;
		public static final int spacer = 2131296627;
		public static final int split_action_bar = 2131296628;
		public static final int spread = 2131296629;
		public static final int spread_inside = 2131296630;
		public static final int src_atop = 2131296631;
		public static final int src_in = 2131296632;
		public static final int src_over = 2131296633;
		public static final int standard = 2131296634;
		public static final int start = 2131296635;
		public static final int start_text = 2131296636;
		public static final int status_bar_latest_event_content = 2131296637;
		public static final int status_text = 2131296638;
		public static final int stretch = 2131296639;
		public static final int strict_sandbox = 2131296640;
		public static final int submenuarrow = 2131296641;
		public static final int submit_area = 2131296642;
		public static final int subtitle_view = 2131296643;
		public static final int surface_view = 2131296644;
		public static final int tabMode = 2131296645;
		public static final int tab_host = 2131296646;
		public static final int tag_transition_group = 2131296647;
		public static final int tag_unhandled_key_event_manager = 2131296648;
		public static final int tag_unhandled_key_listeners = 2131296649;
		public static final int terrain = 2131296650;
		public static final int test = 2131296651;
		public static final int text = 2131296652;
		public static final int text1 = 2131296653;
		public static final int text2 = 2131296654;
		public static final int textSpacerNoButtons = 2131296655;
		public static final int textSpacerNoTitle = 2131296656;
		public static final int textStart = 2131296657;
		public static final int textTitle = 2131296658;
		public static final int textView = 2131296659;
		public static final int textView2 = 2131296660;
		public static final int textView3 = 2131296661;
		public static final int textView4 = 2131296662;
		public static final int text_input_password_toggle = 2131296663;
		public static final int text_list_view = 2131296664;
		public static final int textinput_counter = 2131296665;
		public static final int textinput_error = 2131296666;
		public static final int textinput_helper_text = 2131296667;
		public static final int texture_view = 2131296668;
		/**
		 * Blank final set to 2131296669, between texture_view (2131296668) and thing_proto
		 * (2131296670).
		 */
		public static final int themeList;
		public static final int thing_proto = 2131296670;
		public static final int time = 2131296671;
		public static final int title = 2131296672;
		public static final int titleDividerNoCustom = 2131296673;
		public static final int title_template = 2131296674;
		public static final int title_view = 2131296675;
		public static final int toolbar = 2131296676;
		public static final int top = 2131296677;
		public static final int topPanel = 2131296678;
		/**
		 * Blank final assigned 2131296679, one past topPanel and one before touch_outside.
		 */
		public static final int topTabLayout;
		public static final int touch_outside = 2131296680;
		public static final int transition_current_scene = 2131296681;
		public static final int transition_layout_save = 2131296682;
		public static final int transition_position = 2131296683;
		public static final int transition_scene_layoutid_cache = 2131296684;
		public static final int transition_transform = 2131296685;
		public static final int tvAdIcon = 2131296686;
		/**
		 * First of five blank finals among the tv names: tvAllRemove, tvFavSave, tvMixCount,
		 * tvPlayIcon and tvPlayText receive 2131296687, 2131296689, 2131296692, 2131296695 and
		 * 2131296696. The literal entries between them fill the remaining numbers.
		 */
		public static final int tvAllRemove;
		public static final int tvAppName = 2131296688;
		public static final int tvFavSave;
		public static final int tvFavSize = 2131296690;
		public static final int tvFavTitle = 2131296691;
		public static final int tvMixCount;
		public static final int tvMixIcon = 2131296693;
		public static final int tvMixText = 2131296694;
		public static final int tvPlayIcon;
		public static final int tvPlayText;
		public static final int tvPlayTitle = 2131296697;
		public static final int tvRemainTime = 2131296698;
		public static final int tvSetting = 2131296699;
		public static final int tvSoundHelp = 2131296700;
		public static final int tvSoundName = 2131296701;
		public static final int tvThemeTitle = 2131296702;
		public static final int tvTime1 = 2131296703;
		public static final int tvTime2 = 2131296704;
		public static final int tvTime3 = 2131296705;
		public static final int tvTime4 = 2131296706;
		public static final int tvTimerIcon = 2131296707;
		public static final int tvTimerText = 2131296708;
		public static final int tvTitle = 2131296709;
		public static final int uniform = 2131296710;
		public static final int unlabeled = 2131296711;
		public static final int up = 2131296712;
		public static final int url = 2131296713;
		public static final int useLogo = 2131296714;
		public static final int vMiddleLine = 2131296715;
		/**
		 * Last blank final, at position 460, so the static block sets it to 2131296256 + 460 =
		 * 2131296716. It comes after vMiddleLine because 'M' sorts before 'i', and before
		 * view_offset_helper because 'P' sorts before '_'.
		 */
		public static final int viewPager;
		public static final int view_offset_helper = 2131296717;
		public static final int visible = 2131296718;
		public static final int volume_item_container = 2131296719;
		public static final int wide = 2131296720;
		public static final int withText = 2131296721;
		public static final int wrap = 2131296722;
		public static final int wrap_content = 2131296723;
		/**
		 * Final entry at position 468, so 2131296256 + 468 = 2131296724. This is the largest value
		 * and is still below Integer.MAX_VALUE (2147483647), so every value here is a positive
		 * int.
		 */
		public static final int zoom = 2131296724;

		/**
		 * Runs once, when ViewIds is initialized, and assigns the 27 blank finals. The statements
		 * follow declaration order, but none reads another field, so their order does not change
		 * any result.
		 */
		static
		{
			// Each line is the single assignment Java demands for its blank final. A second
			// assignment to the same field, or a field left unassigned, is a compile error.
			adContainer = 2131296282;
			btnAlarm = 2131296317;
			btnBack = 2131296318;
			btnDrawer = 2131296319;
			drawerLayout = 2131296392;
			favList = 2131296426;
			// The three ivSplashZ fields take consecutive numbers because their declarations are
			// adjacent in the sorted sequence.
			ivSplashZ1 = 2131296478;
			ivSplashZ2 = 2131296479;
			ivSplashZ3 = 2131296480;
			llBottomAdd = 2131296495;
			llDrawer = 2131296498;
			llMix = 2131296499;
			llPlay = 2131296500;
			llTimer = 2131296503;
			middleTabLayout = 2131296512;
			mixList = 2131296514;
			// Assigned here rather than at its declaration, yet 2131296548 still equals 2131296256
			// plus its declaration position 292, so the sequence stays gap-free.
			navigationView = 2131296548;
			selectedListView = 2131296614;
			showListView = 2131296619;
			themeList = 2131296669;
			topTabLayout = 2131296679;
			tvAllRemove = 2131296687;
			tvFavSave = 2131296689;
			tvMixCount = 2131296692;
			tvPlayIcon = 2131296695;
			tvPlayText = 2131296696;
			// Final statement of the block. Once it completes, every field in ViewIds holds its
			// value, and later reads of the blank finals return the numbers set here.
			viewPager = 2131296716;
		}
	}

}
