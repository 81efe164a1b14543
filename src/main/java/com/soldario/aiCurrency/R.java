package com.soldario.aiCurrency;

/** Our assets. */
public final class R {

    /** Strings. */
    public static final class string {
        public static final int setting_provider_tag = 0x7f060006;
        public static final int setting_decimal_tag = 0x7f060007;
        public static final int setting_automatically_tag = 0x7f060008;
        public static final int setting_try_next_tag = 0x7f060009;
        public static final int tab_sync_tag = 0x7f060004;
        public static final int tab_chart_tag = 0x7f060005;
        public static final int setting_category_provider = 0x7f06000a;
        public static final int setting_provider = 0x7f06000b;
        public static final int setting_decimal = 0x7f06000c;
        public static final int setting_automatically = 0x7f06000d;
        public static final int setting_try_next = 0x7f06000e;
        public static final int sqlCreateTables = 0x7f06000f;
        public static final int sqlCreateDefaults = 0x7f060010;
        public static final int sqlDeleteSQL = 0x7f060011;
        public static final int upgrade_from_00_to_01 = 0x7f060012;
        public static final int upgrade_from_01_to_02 = 0x7f060013;
        public static final int upgrade_from_02_to_03 = 0x7f060014;
        public static final int upgrade_from_03_to_04 = 0x7f060015;
        public static final int dlg_about_title = 0x7f060016;
        public static final int dlg_exit_title = 0x7f060017;
        public static final int dlg_exit_body = 0x7f060018;
        public static final int dlg_invalid_date_title = 0x7f060019;
        public static final int dlg_invalid_date_text = 0x7f06001a;
        public static final int dlg_updating_msg = 0x7f06001b;
        public static final int dlg_canceling_msg = 0x7f06001c;
        public static final int dlg_loading_msg = 0x7f06001d;
        public static final int dlg_activating_msg = 0x7f06001e;
        public static final int dlg_activation_failed_msg = 0x7f06001f;
        public static final int dlg_activation_succeeded_msg = 0x7f060020;
        public static final int dlg_connection_falied_msg = 0x7f060021;
        public static final int dlg_ready_msg = 0x7f060022;
        public static final int dlg_connecting_msg = 0x7f060023;
        public static final int dlg_downloading_msg = 0x7f060024;
        public static final int dlg_processing_msg = 0x7f060025;
        public static final int dlg_update_failed_msg = 0x7f060026;
        public static final int dlg_ok_btn_text = 0x7f060027;
        public static final int dlg_cancel_btn_text = 0x7f060028;
        public static final int dlg_change_rates_title = 0x7f060029;
        public static final int dlg_unavailable_rates_msg = 0x7f06002a;
        public static final int purchanse_btn_title = 0x7f06002e;
        public static final int reactivate_btn_title = 0x7f060045;
        public static final int synchronize_btn_title = 0x7f06002f;
        public static final int quit_btn_title = 0x7f060035;
        public static final int trial_version_details = 0x7f060034;
        public static final int exchange_provider = 0x7f060043;
        public static final int nbu_provider_name = 0x7f060042;
        public static final int ecb_provider_name = 0x7f060041;
        public static final int app_name = 0x7f060038;
        public static final int period_spinner_text = 0x7f06003a;
        public static final int rate_provider_alias = 0x7f06003c;
        public static final int date_button_label = 0x7f06003b;
        public static final int change_rates_btn_title = 0x7f06003d;
        public static final int activate_btn_title = 0x7f06002d;

        public static final int decimal_precision = 0x7f060044;
        public static final int auto_update = 0x7f060046;
        public static final int auto_update_text = 0x7f060047;
        public static final int try_next = 0x7f060048;
        public static final int try_next_text = 0x7f060049;

        public static final int about_title = 0x7f060060;
        public static final int about_version_text = 0x7f060062;
        public static final int about_help_btn_title = 0x7f060061;

        public static final int about_button_ok = 0x7f060064;
        public static final int about_button_www = 0x7f060063;
        public static final int about_url = 0x7f060065;
        public static final int about_text = 0x7f060066;
        public static final int about_copyright = 0x7f060067;
        public static final int first_run_greeting = 0x7f060036;
        public static final int first_run_text = 0x7f060037;
        public static final int trial_version_text = 0x7f060033;
        public static final int dlg_purchase_help_title = 0x7f06002b;

        public static final int app_version = 0x7f060039;

        public static final int FROM_currency_text = 0x7f06005b;
        public static final int TO_currency_text = 0x7f06005c;

        public static final int date_button_format = 0x7f060050;
        public static final int chart_not_ready_title = 0x7f060051;
        public static final int chart_not_ready_text = 0x7f060052;
        public static final int not_ready_button_title = 0x7f060053;
        public static final int rate_update_failed = 0x7f060054;
        public static final int creeping_text_title = 0x7f06005a;
        public static final int license_expired_msg = 0x7f06005d;
        public static final int license_not_found_msg = 0x7f06005f;
        public static final int license_invalid_msg = 0x7f06005e;
        public static final int chart_types_submenu_header = 0x7f060055;

        public static final int chart_xaxis_lables_format = 0x7f060057;
        public static final int no_network_connection_message = 0x7f060058;
        public static final int no_wifi_network_connection_message = 0x7f060059;

        public static final int use_wifi = 0x7f06004e;
        public static final int use_wifi_text = 0x7f06004f;
        public static final int clear_database = 0x7f06004a;
        public static final int clear_database_text = 0x7f06004b;
        public static final int clear_btn_text = 0x7f06004c;
        public static final int clear_success_text = 0x7f06004d;

        public static final int tab_main = 0x7f060000;
        public static final int tab_sync = 0x7f060001;
        public static final int tab_chart = 0x7f060002;
        public static final int tab_main_tag = 0x7f060003;
        public static final int dlg_purchase_help_text = 0x7f06002c;
        public static final int license_dialog_header = 0x7f060030;
        public static final int license_dialog_text = 0x7f060031;
        public static final int license_dialog_text_android_market = 0x7f060032;
        public static final int unknown_rate_text = 0x7f06003e;
        public static final int unavailable_rate_text = 0x7f06003f;
        public static final int yahoo_provider_name = 0x7f060040;
        public static final int swap_currencies_menu_title = 0x7f060056;
    }

    /** Styleable definitions. */
    public static final class styleable {
        public static final int TabWidgetEx_dock = 0x00000000;
        public static final int[] TabWidgetEx = {0x7f010000};

        public static final int CreepingTextView_frequency = 0x00000000;
        public static final int CreepingTextView_text = 0x00000001;
        public static final int CreepingTextView_textColor = 0x00000002;
        public static final int CreepingTextView_textSize = 0x00000003;
        public static final int CreepingTextView_contentMargin = 0x00000004;
        public static final int CreepingTextView_textStyle = 0x00000005;
        public static final int[] CreepingTextView = {0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006};

    }

    /** Styles. */
    public static final class style {
        public static final int WrapContentLayout = 0x7f0a0000;

        public static final int FillParentLayout = 0x7f0a0001;

        public static final int CalculatorButtonStyle = 0x7f0a0003;

        public static final int aiCurrencyHeaderText = 0x7f0a0004;

        public static final int aiCurrenyText = 0x7f0a0005;

        public static final int CurrencyValueEditText = 0x7f0a0002;
    }

    /** Menu (options). */
    public static final class menu {
        public static final int currencies = 0x7f0b0000;
        public static final int main = 0x7f0b0001;
    }

    /** Layout definitions. */
    public static final class layout {
        public static final int act_splash = 0x7f030009;
        public static final int tab_indicator = 0x7f030013;
        public static final int act_main = 0x7f030003;
        public static final int act_purchase = 0x7f030008;
        public static final int spinner_item_currency = 0x7f030012;
        public static final int list_item_currency = 0x7f030010;
        public static final int dlg_purchase_help = 0x7f03000f;
        public static final int dlg_currencies = 0x7f03000c;
        public static final int dlg_change_rates = 0x7f03000b;
        public static final int rate_provider_spinner_item = 0x7f030011;
        public static final int dlg_date_picker = 0x7f03000d;
        public static final int dlg_calculator = 0x7f03000a;
        public static final int dlg_first_run = 0x7f03000e;
        public static final int act_page_main = 0x7f030006;
        public static final int act_about = 0x7f030000;
        public static final int act_page_preferences = 0x7f030007;
        public static final int act_page_chart_ready = 0x7f030005;
        public static final int act_page_chart_not_ready = 0x7f030004;
        public static final int act_licensing_activation = 0x7f030001;
        public static final int act_licensing_data_load = 0x7f030002;
    }

    /** View id's. */
    public static final class id {
        public static final int ivLogo = 0x7f0c003b;
        public static final int root = 0x7f0c000b;
        public static final int trial_version_layout = 0x7f0c0001;
        public static final int trial_version_text = 0x7f0c0002;
        public static final int hlpBtn = 0x7f0c0003;
        public static final int about_image = 0x7f0c0000;
        public static final int about_app_version = 0x7f0c0006;
        public static final int about_text_view = 0x7f0c0004;
        public static final int about_copyright = 0x7f0c0007;
        public static final int about_button_ok = 0x7f0c0008;
        public static final int about_button_www = 0x7f0c000a;
        public static final int changeRatesTable = 0x7f0c004e;
        public static final int curr1Image = 0x7f0c004f;
        public static final int curr1Text = 0x7f0c0050;
        public static final int curr1Value = 0x7f0c0051;
        public static final int curr2Image = 0x7f0c0052;
        public static final int curr2Text = 0x7f0c0053;
        public static final int curr2Value = 0x7f0c0054;
        public static final int curr3Image = 0x7f0c0055;
        public static final int curr3Text = 0x7f0c0056;
        public static final int curr3Value = 0x7f0c0057;
        public static final int etValue = 0x7f0c003c;
        public static final int btnCalcClear = 0x7f0c003e;
        public static final int btnCalcBackspace = 0x7f0c003d;
        public static final int btnCalc7 = 0x7f0c003f;
        public static final int btnCalc8 = 0x7f0c0041;
        public static final int btnCalc9 = 0x7f0c0044;
        public static final int btnCalcDot = 0x7f0c0043;
        public static final int btnCalcPlus = 0x7f0c004a;
        public static final int btnCalc4 = 0x7f0c0027;
        public static final int btnCalc5 = 0x7f0c0042;
        public static final int btnCalc6 = 0x7f0c0045;
        public static final int btnCalcMinus = 0x7f0c0049;
        public static final int btnCalc1 = 0x7f0c001e;
        public static final int btnCalc2 = 0x7f0c0021;
        public static final int btnCalc3 = 0x7f0c0024;
        public static final int btnCalcPlusMinus = 0x7f0c004b;
        public static final int btnCalc0 = 0x7f0c0040;
        public static final int btnCalc00 = 0x7f0c0046;
        public static final int btnCalcEqual = 0x7f0c004c;
        public static final int btnCalcOK = 0x7f0c004d;
        public static final int btnCalcMult = 0x7f0c0048;
        public static final int btnCalcDiv = 0x7f0c0047;
        public static final int edCurrValue1 = 0x7f0c001d;
        public static final int edCurrValue2 = 0x7f0c0020;
        public static final int edCurrValue3 = 0x7f0c0023;
        public static final int edCurrValue4 = 0x7f0c0026;
        public static final int btnChangeDate = 0x7f0c0028;
        public static final int spinner_currency_icon = 0x7f0c0060;
        public static final int spinner_currency_abbreviation = 0x7f0c0061;
        public static final int tab_header_icon_host = 0x7f0c0062;
        public static final int mnUpdate = 0x7f0c0063;
        public static final int mnHelp = 0x7f0c0064;
        public static final int mnAbout = 0x7f0c0065;
        public static final int mnExit = 0x7f0c0066;
        public static final int currency_icon = 0x7f0c005b;
        public static final int currency_abbreviation = 0x7f0c005c;
        public static final int currency_name = 0x7f0c005d;
        public static final int rate_provider_item_image = 0x7f0c005e;
        public static final int rate_provider_item_text = 0x7f0c005f;
        public static final int search_edit = 0x7f0c0058;
        public static final int currencies_list = 0x7f0c0059;
        public static final int device_id_txt = 0x7f0c005a;
        public static final int activate_btn = 0x7f0c000d;
        public static final int tvRatestoBase = 0x7f0c0029;
        public static final int changeRatesBtn = 0x7f0c002a;
        public static final int exchange_provider_label = 0x7f0c002b;
        public static final int exchange_provider_spinner = 0x7f0c002c;
        public static final int decimal_precision_label = 0x7f0c002d;
        public static final int decimal_precision_spinner = 0x7f0c002e;
        public static final int auto_update_checkbox = 0x7f0c0034;
        public static final int try_next_checkbox = 0x7f0c0032;
        public static final int purchase_info_layout = 0x7f0c002f;
        public static final int btn_preference_reactivate = 0x7f0c0030;
        public static final int fromCurrencySpinner = 0x7f0c0011;
        public static final int tvFrom = 0x7f0c0010;
        public static final int spCurr1 = 0x7f0c001c;
        public static final int spCurr2 = 0x7f0c001f;
        public static final int spCurr3 = 0x7f0c0022;
        public static final int spCurr4 = 0x7f0c0025;
        public static final int licensing_text = 0x7f0c000c;
        public static final int account_name = 0x7f0c0033;
        public static final int clear_button = 0x7f0c0036;
        public static final int clear_database_text = 0x7f0c0035;
        public static final int purchase_done_btn = 0x7f0c0038;
        public static final int webview = 0x7f0c0037;
        public static final int purchase_cancel_btn = 0x7f0c0039;
        public static final int use_wifi_checkbox = 0x7f0c0031;
        public static final int about_version = 0x7f0c0005;
        public static final int purchase_btn = 0x7f0c0009;
        public static final int vfSplash = 0x7f0c003a;
        public static final int tvTo = 0x7f0c0014;

        public static final int toCurrencySpinner = 2131492885;
        public static final int up_chart_arrow = 2131492889;
        public static final int left_chart_arrow = 2131492887;
        public static final int right_chart_arrow = 2131492888;
        public static final int down_chart_arrow = 2131492890;
        public static final int creeping_text = 2131492891;

        public static final int chartView = 2131492886;
        public static final int spChartRange = 2131492883;
        public static final int chart_range_element = 2131492882;
        public static final int chart_not_ready_btn = 2131492879;
        public static final int exit_btn = 2131492878;
    }

    public static final class xml {
        public static final int chart_config = 2131034112;
    }

    /** Common imges. */
    public static final class drawable {

        public static final int usd_curr = 0x7f0200b7;
        public static final int eur_curr = 0x7f020038;
        public static final int uah_curr = 0x7f0200b4;
        public static final int rub_curr = 0x7f02008c;
        public static final int all_curr = 0x7f020001;
        public static final int qar_curr = 0x7f020089;
        public static final int dzd_curr = 0x7f020034;
        public static final int ars_curr = 0x7f02000a;
        public static final int aud_curr = 0x7f02000b;
        public static final int bob_curr = 0x7f020018;
        public static final int bmd_curr = 0x7f020016;
        public static final int btn_curr = 0x7f02001b;
        public static final int inr_curr = 0x7f020057;
        public static final int bwp_curr = 0x7f020024;
        public static final int brl_curr = 0x7f020019;
        public static final int hkd_curr = 0x7f020040;
        public static final int gbp_curr = 0x7f02003a;
        public static final int bhd_curr = 0x7f020014;
        public static final int bif_curr = 0x7f020015;
        public static final int ron_curr = 0x7f02008b;
        public static final int hnl_curr = 0x7f020041;
        public static final int gnf_curr = 0x7f02003e;
        public static final int aed_curr = 0x7f020000;
        public static final int cad_curr = 0x7f020027;
        public static final int gtq_curr = 0x7f02003f;
        public static final int gmd_curr = 0x7f02003d;
        public static final int sar_curr = 0x7f02008e;
        public static final int htg_curr = 0x7f020043;
        public static final int hrk_curr = 0x7f020042;
        public static final int iqd_curr = 0x7f020058;
        public static final int idr_curr = 0x7f020055;
        public static final int zwd_curr = 0x7f0200c1;
        public static final int eek_curr = 0x7f020035;
        public static final int egp_curr = 0x7f020036;
        public static final int czk_curr = 0x7f020030;
        public static final int chf_curr = 0x7f020029;
        public static final int jpy_curr = 0x7f02005d;
        public static final int ang_curr = 0x7f020002;
        public static final int aoa_curr = 0x7f020003;
        public static final int bam_curr = 0x7f02000f;
        public static final int bdt_curr = 0x7f020011;
        public static final int bbd_curr = 0x7f020010;
        public static final int bgl_curr = 0x7f020012;
        public static final int bgn_curr = 0x7f020013;
        public static final int bsd_curr = 0x7f02001a;

        public static final int arrow_up = 0x7f020009;
        public static final int arrow_down = 0x7f020006;
        public static final int arrow_left = 0x7f020007;
        public static final int arrow_right = 0x7f020008;
        public static final int clp_curr = 0x7f02002a;
        public static final int cop_curr = 0x7f02002c;
        public static final int crc_curr = 0x7f02002d;
        public static final int cdf_curr = 0x7f020028;
        public static final int cny_curr = 0x7f02002b;
        public static final int cup_curr = 0x7f02002e;
        public static final int cyp_curr = 0x7f02002f;
        public static final int dop_curr = 0x7f020032;
        public static final int etb_curr = 0x7f020037;
        public static final int gel_curr = 0x7f02003b;
        public static final int ghc_curr = 0x7f02003c;
        public static final int fjd_curr = 0x7f020039;
        public static final int dkk_curr = 0x7f020031;
        public static final int jmd_curr = 0x7f02005b;
        public static final int kes_curr = 0x7f02005e;
        public static final int krw_curr = 0x7f020061;
        public static final int kwd_curr = 0x7f020062;
        public static final int kyd_curr = 0x7f020063;
        public static final int kzt_curr = 0x7f020064;
        public static final int lsl_curr = 0x7f020069;
        public static final int ltl_curr = 0x7f02006a;
        public static final int lvl_curr = 0x7f02006b;
        public static final int mad_curr = 0x7f02006c;
        public static final int mdl_curr = 0x7f02006d;
        public static final int mga_curr = 0x7f02006e;
        public static final int mkd_curr = 0x7f02006f;
        public static final int mnt_curr = 0x7f020070;
        public static final int mop_curr = 0x7f020071;
        public static final int mro_curr = 0x7f020072;
        public static final int mtl_curr = 0x7f020073;
        public static final int mur_curr = 0x7f020074;
        public static final int mvr_curr = 0x7f020075;
        public static final int mwk_curr = 0x7f020076;
        public static final int mxn_curr = 0x7f020077;
        public static final int myr_curr = 0x7f020078;
        public static final int mzn_curr = 0x7f020079;
        public static final int nad_curr = 0x7f02007a;
        public static final int ngn_curr = 0x7f02007b;
        public static final int nio_curr = 0x7f02007c;
        public static final int nok_curr = 0x7f02007d;
        public static final int npr_curr = 0x7f02007f;
        public static final int nzd_curr = 0x7f020080;
        public static final int omr_curr = 0x7f020081;
        public static final int pab_curr = 0x7f020082;
        public static final int pen_curr = 0x7f020083;
        public static final int pgk_curr = 0x7f020084;
        public static final int php_curr = 0x7f020085;
        public static final int pkr_curr = 0x7f020086;
        public static final int vuv_curr = 0x7f0200bc;
        public static final int yer_curr = 0x7f0200be;
        public static final int wst_curr = 0x7f0200bd;
        public static final int vnd_curr = 0x7f0200bb;
        public static final int uyu_curr = 0x7f0200b8;
        public static final int uzs_curr = 0x7f0200b9;
        public static final int ugx_curr = 0x7f0200b5;
        public static final int ttd_curr = 0x7f0200b0;
        public static final int tnd_curr = 0x7f0200ae;
        public static final int top_curr = 0x7f0200af;
        public static final int thb_curr = 0x7f0200ad;
        public static final int twd_curr = 0x7f0200b2;
        public static final int tzs_curr = 0x7f0200b3;

        public static final int button_calculator_pressed = 0x7f02001d;
        public static final int stripline_start_bg = 0x7f02009d;
        public static final int stripline_end_bg = 0x7f02009c;
        public static final int tab_selected = 0x7f0200a9;
        public static final int tab_selected_bar_left = 0x7f0200aa;
        public static final int tab_selected_bar_right = 0x7f0200ab;
        public static final int tab_unselected = 0x7f0200ac;
        public static final int tab_press = 0x7f0200a6;
        public static final int tab_press_bar_left = 0x7f0200a7;
        public static final int tab_press_bar_right = 0x7f0200a8;
        public static final int tab_focus = 0x7f0200a2;
        public static final int tab_focus_bar_left = 0x7f0200a3;
        public static final int tab_focus_bar_right = 0x7f0200a4;
        public static final int tab_indicator = 0x7f0200a5;

        public static final int app_icon = 0x7f020004;
        public static final int app_icon_32 = 0x7f020005;
        public static final int awg_curr = 0x7f02000c;
        public static final int background_panel = 0x7f02000d;
        public static final int background_splash = 0x7f02000e;
        public static final int bnd_curr = 0x7f020017;
        public static final int button_calculator = 0x7f02001c;
        public static final int button_clear_color = 0x7f0200c6;
        public static final int button_equals_color = 0x7f0200c5;
        public static final int button_normal = 0x7f02001e;
        public static final int button_normal_green = 0x7f02001f;
        public static final int button_normal_red = 0x7f020020;
        public static final int button_ok_color = 0x7f0200c4;
        public static final int button_pressed = 0x7f020021;
        public static final int button_pressed_green = 0x7f020022;
        public static final int button_pressed_red = 0x7f020023;
        public static final int button_simple_color = 0x7f0200c3;
        public static final int byr_curr = 0x7f020025;
        public static final int bzd_curr = 0x7f020026;
        public static final int down = 0x7f020033;
        public static final int huf_curr = 0x7f020044;
        public static final int ico_about = 0x7f020045;
        public static final int ico_activate = 0x7f020046;
        public static final int ico_calculate = 0x7f020047;
        public static final int ico_calendar = 0x7f020048;
        public static final int ico_chart = 0x7f020049;
        public static final int ico_currencies = 0x7f02004a;
        public static final int ico_ecb = 0x7f02004b;
        public static final int ico_edit = 0x7f02004c;
        public static final int ico_exit = 0x7f02004d;
        public static final int ico_help = 0x7f02004e;
        public static final int ico_nbu = 0x7f02004f;
        public static final int ico_preferences = 0x7f020050;
        public static final int ico_purchase = 0x7f020051;
        public static final int ico_swap = 0x7f020052;
        public static final int ico_sync = 0x7f020053;
        public static final int ico_yahoo = 0x7f020054;
        public static final int ils_curr = 0x7f020056;
        public static final int irr_curr = 0x7f020059;
        public static final int isk_curr = 0x7f02005a;
        public static final int jod_curr = 0x7f02005c;
        public static final int kgs_curr = 0x7f02005f;
        public static final int kmf_curr = 0x7f020060;
        public static final int lbp_curr = 0x7f020065;
        public static final int lkr_curr = 0x7f020066;
        public static final int logo = 0x7f020067;
        public static final int logo_about = 0x7f020068;
        public static final int none = 0x7f02007e;
        public static final int pln_curr = 0x7f020087;
        public static final int pyg_curr = 0x7f020088;
        public static final int rol_curr = 0x7f02008a;
        public static final int rwf_curr = 0x7f02008d;
        public static final int sbd_curr = 0x7f02008f;
        public static final int scr_curr = 0x7f020090;
        public static final int sdd_curr = 0x7f020091;
        public static final int sek_curr = 0x7f020092;
        public static final int selector_button_calculator = 0x7f020093;
        public static final int selector_button_green = 0x7f020094;
        public static final int selector_button_neutral = 0x7f020095;
        public static final int selector_button_red = 0x7f020096;
        public static final int sgd_curr = 0x7f020097;
        public static final int sit_curr = 0x7f020098;
        public static final int skk_curr = 0x7f020099;
        public static final int sll_curr = 0x7f02009a;
        public static final int std_curr = 0x7f02009b;
        public static final int svc_curr = 0x7f02009e;
        public static final int szl_curr = 0x7f02009f;
        public static final int tab_bottom_left = 0x7f0200a0;
        public static final int tab_bottom_right = 0x7f0200a1;
        public static final int tur_curr = 0x7f0200b1;
        public static final int united_curr = 0x7f0200b6;
        public static final int veb_curr = 0x7f0200ba;
        public static final int zar_curr = 0x7f0200bf;
        public static final int zmk_curr = 0x7f0200c0;
        public static final int zwn_curr = 0x7f0200c2;
    }

    /** Animations. */
    public static final class anim {

        /** Arrow animation for chart screen */
        public static final int up_arrow_animation = 0x7f040003;

        public static final int down_arrow_animation = 0x7f040000;

        public static final int left_arrow_animation = 0x7f040001;

        public static final int right_arrow_animation = 0x7f040002;
    }

    /** Dimensions. */
    public static final class dimen {

        public static final int avtivation_dlg_text_size = 0x7f090000;

    }

    /** Common colors */
    public static final class color {

        public static final int gray = 0x7f080000;

        public static final int editable_text_color = 0x7f080001;

        public static final int white_text_color = 0x7f080002;

        public static final int custom_currency_text_color = 0x7f080003;

        public static final int price_up_candle_color = 0x7f080004;

        public static final int price_downl_candle_color = 0x7f080005;

        public static final int greeting_color = 0x7f080006;

    }

    public static final class array {

        public static final int precisions = 0x7f070000;

        public static final int precisions_values = 0x7f070001;

        public static final int report_period = 0x7f070002;

    }

    public static final class attr {

        /*The dock position*/
        public static final int dock = 0x7f010000;

        /*Activation frequency*/
        public static final int frequency = 0x7f010001;

        /*Default text*/
        public static final int text = 0x7f010002;

        /*textColor*/
        public static final int textColor = 0x7f010003;

        /*textSize*/
        public static final int textSize = 0x7f010004;

        /*contentMargin*/
        public static final int contentMargin = 0x7f010005;

        /*textStyle*/
        public static final int textStyle = 0x7f010006;
    }
}
