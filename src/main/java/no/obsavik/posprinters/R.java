package no.obsavik.posprinters;

public final class R {
    private R() {}

    public static final class array {
        public static final int barcode_types = 0x7f030000;
        public static final int cashdrawer_type = 0x7f030001;
        public static final int enabled_disabled = 0x7f030002;
        public static final int inverse_colors = 0x7f030003;
        public static final int kitchen_receipt_template = 0x7f030004;
        public static final int printer_format_list = 0x7f030005;
        public static final int printer_manufacturers = 0x7f030006;
        public static final int printer_status_list = 0x7f030007;
        public static final int sale_receipt_template = 0x7f030008;
        private array() {}
    }

    public static final class color {
        public static final int colorAccent = 0x7f06002f;
        public static final int colorPrimary = 0x7f060030;
        public static final int colorPrimaryDark = 0x7f060031;
        public static final int colorTextBlack = 0x7f060032;
        public static final int color_printer_subtitle_selector = 0x7f060033;
        public static final int color_printer_type_selector = 0x7f060034;
        public static final int ecom_connected_color = 0x7f06006e;
        public static final int ecom_disconnected_color = 0x7f06006f;
        public static final int ecom_offline_color = 0x7f060070;
        public static final int grey_100 = 0x7f060076;
        public static final int grey_1000 = 0x7f060077;
        public static final int grey_200 = 0x7f060078;
        public static final int grey_300 = 0x7f060079;
        public static final int grey_400 = 0x7f06007a;
        public static final int grey_50 = 0x7f06007b;
        public static final int grey_500 = 0x7f06007c;
        public static final int grey_600 = 0x7f06007d;
        private color() {}
    }

    public static final class dimen {
        public static final int activity_title_size = 0x7f070051;
        public static final int add_subnet_edit_text_size = 0x7f070052;
        public static final int chip_text_size = 0x7f070057;
        public static final int dialog_printer_name_text_size = 0x7f070093;
        public static final int dialog_subtitle_size = 0x7f070094;
        public static final int dialog_text_size = 0x7f070095;
        public static final int empty_printers_message_text_size = 0x7f070098;
        public static final int left_panel_size = 0x7f0700a6;
        public static final int main_page_content_margin_top = 0x7f07022b;
        public static final int print_details_dialog_button_padding = 0x7f07032e;
        public static final int print_details_dialog_button_size = 0x7f07032f;
        public static final int printer_description_text_size = 0x7f070330;
        public static final int printer_grid_badge_margin_left = 0x7f070331;
        public static final int printer_grid_badge_margin_top = 0x7f070332;
        public static final int printer_grid_item_badge_size = 0x7f070333;
        public static final int printer_grid_item_logo_size = 0x7f070334;
        public static final int printer_type_logo_size = 0x7f070335;
        public static final int printer_type_subtitle_text_size = 0x7f070336;
        public static final int printer_type_text_size = 0x7f070337;
        public static final int printer_types_list_margin_left = 0x7f070338;
        public static final int printers_divider_margin = 0x7f070339;
        public static final int selected_printers_list_margin_top = 0x7f07033a;
        public static final int selected_printers_list_padding = 0x7f07033b;
        public static final int selected_printers_margin_top = 0x7f07033c;
        public static final int selected_printers_panel_height = 0x7f07033d;
        public static final int toolbar_header_margin_top = 0x7f070342;
        private dimen() {}
    }

    public static final class drawable {
        public static final int chip_background_blue = 0x7f080083;
        public static final int chip_background_grey = 0x7f080084;
        public static final int circle_primary = 0x7f080085;
        public static final int ic_adb_black_24dp = 0x7f0800a0;
        public static final int ic_add_black_24dp = 0x7f0800a1;
        public static final int ic_bluetooth_black_24dp = 0x7f0800a8;
        public static final int ic_cash_register = 0x7f0800af;
        public static final int ic_channel_mosaic = 0x7f0800b0;
        public static final int ic_check_black_24dp = 0x7f0800b1;
        public static final int ic_close_black_24dp = 0x7f0800b6;
        public static final int ic_email_black_24dp = 0x7f0800b7;
        public static final int ic_info_squared = 0x7f0800bb;
        public static final int ic_label_black_24dp = 0x7f0800bd;
        public static final int ic_label_printer = 0x7f0800be;
        public static final int ic_network_black_24dp = 0x7f0800c6;
        public static final int ic_notification = 0x7f0800c7;
        public static final int ic_print_black_24dp = 0x7f0800c8;
        public static final int ic_printer_door_open = 0x7f0800c9;
        public static final int ic_printer_drawer_black_24dp = 0x7f0800ca;
        public static final int ic_printer_info_accent_24dp = 0x7f0800cb;
        public static final int ic_printer_info_black_24dp = 0x7f0800cc;
        public static final int ic_printer_settings_black_24dp = 0x7f0800cd;
        public static final int ic_receipt_black_24dp = 0x7f0800ce;
        public static final int ic_receipt_dollar = 0x7f0800cf;
        public static final int ic_refresh_black_24dp = 0x7f0800d0;
        public static final int ic_search_black_24dp = 0x7f0800d4;
        public static final int ic_serial_black_24dp = 0x7f0800d5;
        public static final int ic_settings = 0x7f0800d6;
        public static final int ic_usb_black_24dp = 0x7f0800d7;
        public static final int image_tint_selector = 0x7f0800d8;
        public static final int image_with_border = 0x7f0800d9;
        public static final int image_with_border_selector = 0x7f0800da;
        public static final int printer_type_selector_bg = 0x7f080125;
        public static final int subnet_list_divider = 0x7f080126;
        public static final int obsavik_background = 0x7f080127;
        public static final int obsavik_logo_circle = 0x7f080128;
        private drawable() {}
    }

    public static final class id {
        public static final int aboutVersion = 0x7f090011;
        public static final int about_logo = 0x7f090012;
        public static final int action_about = 0x7f090036;
        public static final int action_auto_accept = 0x7f090037;
        public static final int action_drawer_status = 0x7f090042;
        public static final int action_login = 0x7f090044;
        public static final int action_logout = 0x7f090045;
        public static final int action_open_drawer = 0x7f09004b;
        public static final int action_play_audio = 0x7f09004c;
        public static final int action_print_sales_receipt = 0x7f09004d;
        public static final int action_remove = 0x7f09004e;
        public static final int action_reset = 0x7f09004f;
        public static final int action_scan = 0x7f090050;
        public static final int action_search = 0x7f090051;
        public static final int action_select = 0x7f090052;
        public static final int action_status = 0x7f090053;
        public static final int action_switch_to_pos = 0x7f090054;
        public static final int action_test_receipt = 0x7f090055;
        public static final int action_unselect = 0x7f090057;
        public static final int all_printers_list = 0x7f090060;
        public static final int all_printers_view = 0x7f090061;
        public static final int button_add_printer = 0x7f090076;
        public static final int button_add_printer_manually = 0x7f090077;
        public static final int button_add_subnet = 0x7f090078;
        public static final int button_bar_printer = 0x7f090079;
        public static final int button_bluetooth = 0x7f09007a;
        public static final int button_close = 0x7f09007b;
        public static final int button_default_receipt = 0x7f09007c;
        public static final int button_delete_image = 0x7f09007d;
        public static final int button_drawer_status = 0x7f09007e;
        public static final int button_error = 0x7f09007f;
        public static final int button_get_status = 0x7f090080;
        public static final int button_kitchen_printers = 0x7f090081;
        public static final int button_label_printer = 0x7f090082;
        public static final int button_network = 0x7f090083;
        public static final int button_open_drawer = 0x7f090084;
        public static final int button_printer_drawer = 0x7f090085;
        public static final int button_printer_info = 0x7f090086;
        public static final int button_printer_label = 0x7f090087;
        public static final int button_printer_receipt = 0x7f090088;
        public static final int button_printer_settings = 0x7f090089;
        public static final int button_printer_template = 0x7f09008a;
        public static final int button_remove = 0x7f09008b;
        public static final int button_select_printer = 0x7f09008c;
        public static final int button_serial = 0x7f09008d;
        public static final int button_test = 0x7f09008e;
        public static final int button_test_receipt = 0x7f09008f;
        public static final int button_test_receipt_template = 0x7f090090;
        public static final int button_try_again = 0x7f090091;
        public static final int button_unselect_printer = 0x7f090092;
        public static final int button_upload_image = 0x7f090093;
        public static final int button_usb = 0x7f090094;
        public static final int check_print_all_lines = 0x7f09009e;
        public static final int check_print_alt_on_kitchen = 0x7f09009f;
        public static final int check_print_area = 0x7f0900a0;
        public static final int check_print_components = 0x7f0900a1;
        public static final int check_print_customer = 0x7f0900a2;
        public static final int check_print_description = 0x7f0900a3;
        public static final int check_print_giftcard_code = 0x7f0900a4;
        public static final int check_print_large_on_kitchen = 0x7f0900a5;
        public static final int check_print_line_notes = 0x7f0900a6;
        public static final int check_print_message_on_kitchen = 0x7f0900a7;
        public static final int check_print_shop_name = 0x7f0900a8;
        public static final int check_print_special_price = 0x7f0900a9;
        public static final int check_separate_receipt = 0x7f0900aa;
        public static final int container = 0x7f0900b6;
        public static final int download_apk = 0x7f0900d6;
        public static final int edit1 = 0x7f0900e2;
        public static final int edit_ip_address = 0x7f0900e3;
        public static final int edit_name = 0x7f0900e4;
        public static final int edit_offset_x = 0x7f0900e5;
        public static final int edit_offset_y = 0x7f0900e6;
        public static final int edit_operations_delay = 0x7f0900e7;
        public static final int edit_port = 0x7f0900e8;
        public static final int edit_print_location = 0x7f0900e9;
        public static final int edit_print_width = 0x7f0900ea;
        public static final int edit_receipt_copies = 0x7f0900ec;
        public static final int empty_view = 0x7f0900f0;
        public static final int empty_view_all_printers = 0x7f0900f1;
        public static final int empty_view_selected_printers = 0x7f0900f2;
        public static final int error_view = 0x7f0900f8;
        public static final int fab_add = 0x7f0900fd;
        public static final int fragment_root = 0x7f09010d;
        public static final int header = 0x7f090116;
        public static final int image_bluetooth = 0x7f09012a;
        public static final int image_network = 0x7f09012b;
        public static final int image_printer_logo = 0x7f09012c;
        public static final int image_printer_type = 0x7f09012d;
        public static final int image_serial = 0x7f09012e;
        public static final int image_test = 0x7f09012f;
        public static final int image_usb = 0x7f090130;
        public static final int left_panel = 0x7f09013e;
        public static final int login_btn = 0x7f090147;
        public static final int login_email = 0x7f090148;
        public static final int login_loading_indicator = 0x7f090149;
        public static final int login_password = 0x7f09014a;
        public static final int login_shop = 0x7f09014b;
        public static final int panel_drawer = 0x7f0901ae;
        public static final int panel_info = 0x7f0901af;
        public static final int panel_label = 0x7f0901b0;
        public static final int panel_print_logo = 0x7f0901b1;
        public static final int panel_receipt = 0x7f0901b2;
        public static final int panel_settings = 0x7f0901b3;
        public static final int panel_template = 0x7f0901b4;
        public static final int printer_barcode_view = 0x7f0901c7;
        public static final int printer_search_toolbar = 0x7f0901c8;
        public static final int printers_list = 0x7f0901c9;
        public static final int progress = 0x7f0901ca;
        public static final int right_panel = 0x7f0901da;
        public static final int selected_printers_list = 0x7f0901f7;
        public static final int selected_printers_view = 0x7f0901f8;
        public static final int spinner_barcode_type = 0x7f090208;
        public static final int spinner_cash_drawer = 0x7f090209;
        public static final int spinner_inverse_color = 0x7f09020a;
        public static final int spinner_kitchen_receipt_template = 0x7f09020b;
        public static final int spinner_manufacturer = 0x7f09020c;
        public static final int spinner_printer_format = 0x7f09020d;
        public static final int spinner_sale_receipt_template = 0x7f09020e;
        public static final int subnet_list = 0x7f090223;
        public static final int tabs = 0x7f090226;
        public static final int text1 = 0x7f090235;
        public static final int textView = 0x7f09023c;
        public static final int textView2 = 0x7f09023d;
        public static final int text_bar_printers = 0x7f09023e;
        public static final int text_configured_printers_title = 0x7f09023f;
        public static final int text_default_printers = 0x7f090240;
        public static final int text_description = 0x7f090241;
        public static final int text_device_subnet = 0x7f090242;
        public static final int text_ecom_status = 0x7f090243;
        public static final int text_empty = 0x7f090244;
        public static final int text_error = 0x7f090245;
        public static final int text_ip_address = 0x7f090249;
        public static final int text_ip_address_label = 0x7f09024a;
        public static final int text_kitchen_printers = 0x7f09024b;
        public static final int text_label_printers = 0x7f09024c;
        public static final int text_mac_address = 0x7f09024d;
        public static final int text_mac_address_label = 0x7f09024e;
        public static final int text_manufacturer = 0x7f09024f;
        public static final int text_name = 0x7f090250;
        public static final int text_selected_printers_title = 0x7f090251;
        public static final int text_status = 0x7f090252;
        public static final int text_title = 0x7f090253;
        public static final int text_type = 0x7f090254;
        public static final int text_version = 0x7f090255;
        public static final int toolbar = 0x7f090264;
        public static final int view_cash_drawer = 0x7f090278;
        public static final int view_inverse_color = 0x7f090279;
        public static final int view_label_offset = 0x7f09027a;
        public static final int view_op_delay = 0x7f09027c;
        public static final int view_print_all_lines = 0x7f09027d;
        public static final int view_print_alt_on_kitchen = 0x7f09027e;
        public static final int view_print_area = 0x7f09027f;
        public static final int view_print_components = 0x7f090280;
        public static final int view_print_customer = 0x7f090281;
        public static final int view_print_description = 0x7f090282;
        public static final int view_print_giftcard_code = 0x7f090283;
        public static final int view_print_large_on_kitchen = 0x7f090284;
        public static final int view_print_line_notes = 0x7f090285;
        public static final int view_print_location = 0x7f090286;
        public static final int view_print_message_on_kitchen = 0x7f090287;
        public static final int view_print_special_price = 0x7f090288;
        public static final int view_print_width = 0x7f090289;
        public static final int view_receipt_copies = 0x7f09028a;
        public static final int view_separate_servings = 0x7f09028b;
        public static final int view_shop_name = 0x7f09028c;
        private id() {}
    }

    public static final class layout {
        public static final int activity_login = 0x7f0c001c;
        public static final int activity_main_categories = 0x7f0c001d;
        public static final int activity_print = 0x7f0c001e;
        public static final int activity_printer_details = 0x7f0c001f;
        public static final int activity_printer_search = 0x7f0c0020;
        public static final int activity_printers = 0x7f0c0021;
        public static final int chip_layout = 0x7f0c0022;
        public static final int dialog_about = 0x7f0c0035;
        public static final int dialog_add_printer = 0x7f0c0036;
        public static final int dialog_add_subnet_view = 0x7f0c0037;
        public static final int dialog_printer_details = 0x7f0c0038;
        public static final int fragment_printers = 0x7f0c003a;
        public static final int printer_details_drawer = 0x7f0c0092;
        public static final int printer_details_info = 0x7f0c0093;
        public static final int printer_details_label = 0x7f0c0094;
        public static final int printer_details_receipt = 0x7f0c0095;
        public static final int printer_details_settings = 0x7f0c0096;
        public static final int printer_details_template = 0x7f0c0097;
        public static final int printer_grid_item = 0x7f0c0098;
        public static final int printer_header_item = 0x7f0c0099;
        public static final int printer_search_grid_item = 0x7f0c009a;
        public static final int printers_list_header = 0x7f0c009b;
        private layout() {}
    }

    public static final class menu {
        public static final int menu_main = 0x7f0e0001;
        public static final int menu_printer_details = 0x7f0e0002;
        public static final int menu_printers = 0x7f0e0003;
        public static final int menu_search = 0x7f0e0004;
        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_round = 0x7f0f0001;
        private mipmap() {}
    }

    public static final class raw {
        public static final int beep = 0x7f110000;
        public static final int disconnected = 0x7f110001;
        public static final int order_coming = 0x7f110002;
        private raw() {}
    }

    public static final class string {
        public static final int about = 0x7f12001b;
        public static final int action_sign_in = 0x7f12001c;
        public static final int add_manually = 0x7f12001d;
        public static final int add_printer = 0x7f12001e;
        public static final int add_subnet = 0x7f12001f;
        public static final int allow_ignore_optimization_battery = 0x7f120022;
        public static final int api_url = 0x7f120025;
        public static final int app_name = 0x7f120026;
        public static final int auto_accept = 0x7f12002b;
        public static final int auto_start = 0x7f12002c;
        public static final int bar_printer = 0x7f12002d;
        public static final int barcode_type = 0x7f12002e;
        public static final int bluetooth = 0x7f12002f;
        public static final int bluetooth_printer = 0x7f120030;
        public static final int bluetooth_printers = 0x7f120031;
        public static final int cancel = 0x7f120040;
        public static final int cash_drawer_type = 0x7f120045;
        public static final int chars = 0x7f120050;
        public static final int configured_printers = 0x7f120065;
        public static final int connecting_to_printer = 0x7f120066;
        public static final int default_printer = 0x7f12006f;
        public static final int default_receipt_printer = 0x7f120070;
        public static final int delete_receipt_logo = 0x7f120071;
        public static final int device_built_in_printer = 0x7f12007d;
        public static final int device_file_printer = 0x7f12007e;
        public static final int device_log_printer = 0x7f12007f;
        public static final int dialog_update_app_message = 0x7f120080;
        public static final int done = 0x7f120083;
        public static final int drawer_status_closed = 0x7f120084;
        public static final int drawer_status_open = 0x7f120085;
        public static final int drawer_status_unknown = 0x7f120086;
        public static final int ecom_status_connected = 0x7f120087;
        public static final int ecom_status_disconnected = 0x7f120088;
        public static final int ecom_status_offline = 0x7f120089;
        public static final int email = 0x7f12008a;
        public static final int email_printer = 0x7f12008b;
        public static final int email_printers = 0x7f12008c;
        public static final int error_bluetooth_disabled = 0x7f12008f;
        public static final int error_bluetooth_not_available = 0x7f120090;
        public static final int error_no_network_connection = 0x7f120092;
        public static final int error_try_again = 0x7f120093;
        public static final int failed_to_get_drawer_status_error = 0x7f12009c;
        public static final int failed_to_open_drawer = 0x7f12009d;
        public static final int failed_to_open_drawer_error = 0x7f12009e;
        public static final int file_exported_successfully = 0x7f12009f;
        public static final int find_printer = 0x7f1200a0;
        public static final int generic_error_message = 0x7f1200a4;
        public static final int generic_printer = 0x7f1200a5;
        public static final int get_drawer_status = 0x7f1200a6;
        public static final int help_email_title = 0x7f1200ac;
        public static final int hwaddr_address_param = 0x7f1200af;
        public static final int internal_printers = 0x7f1200b6;
        public static final int invalid_password = 0x7f1200b7;
        public static final int invalid_shop = 0x7f1200b8;
        public static final int invalid_subnet = 0x7f1200b9;
        public static final int invalid_username = 0x7f1200ba;
        public static final int inverse_color = 0x7f1200bb;
        public static final int ip_address_param = 0x7f1200be;
        public static final int kitchen_printer = 0x7f1200c2;
        public static final int kitchen_printers = 0x7f1200c3;
        public static final int kitchen_receipt = 0x7f1200c4;
        public static final int kitchen_receipt_copies_count = 0x7f1200c5;
        public static final int label_printer = 0x7f1200c7;
        public static final int large_text_kitchen = 0x7f1200c8;
        public static final int location = 0x7f1200cd;
        public static final int login = 0x7f1200ce;
        public static final int login_failed = 0x7f1200cf;
        public static final int login_success = 0x7f1200d0;
        public static final int logout = 0x7f1200d1;
        public static final int main_page_title = 0x7f1200e2;
        public static final int manufacturer_param = 0x7f1200e4;
        public static final int message_no_printers_configured = 0x7f1200fb;
        public static final int network = 0x7f12013c;
        public static final int network_printer = 0x7f12013d;
        public static final int network_printers = 0x7f12013e;
        public static final int no = 0x7f12013f;
        public static final int no_order_found = 0x7f120141;
        public static final int no_printer_selected = 0x7f120142;
        public static final int no_printers_found = 0x7f120143;
        public static final int no_printers_selected = 0x7f120144;
        public static final int ok = 0x7f120148;
        public static final int open_drawer = 0x7f120149;
        public static final int operations_delay = 0x7f12014a;
        public static final int order_accept_fail = 0x7f12014b;
        public static final int order_accept_success = 0x7f12014c;
        public static final int permission_denied = 0x7f12015d;
        public static final int play_audio = 0x7f120163;
        public static final int print_all_lines = 0x7f12016b;
        public static final int print_alternative_kitchen = 0x7f12016c;
        public static final int print_area = 0x7f12016d;
        public static final int print_bundle_zero_price = 0x7f12016e;
        public static final int print_customer = 0x7f12016f;
        public static final int print_description = 0x7f120170;
        public static final int print_giftcard_code = 0x7f120171;
        public static final int print_kitchen_message = 0x7f120172;
        public static final int print_line_notes = 0x7f120173;
        public static final int print_sales_receipt = 0x7f120174;
        public static final int print_shop_name = 0x7f120175;
        public static final int print_special_price = 0x7f120176;
        public static final int print_test_receipt = 0x7f120177;
        public static final int printer_already_added = 0x7f120178;
        public static final int printer_format = 0x7f120179;
        public static final int printers_selected = 0x7f12017a;
        public static final int printing = 0x7f12017b;
        public static final int printing_bar_failed = 0x7f12017c;
        public static final int printing_error_notification_desc = 0x7f12017d;
        public static final int printing_error_toast_msg = 0x7f12017e;
        public static final int printing_kitchen_failed = 0x7f12017f;
        public static final int printing_sale_failed = 0x7f120180;
        public static final int prompt_email = 0x7f120182;
        public static final int prompt_password = 0x7f120183;
        public static final int prompt_shop = 0x7f120184;
        public static final int receipt_image_remove_failed = 0x7f120189;
        public static final int receipt_image_removed = 0x7f12018a;
        public static final int receipt_image_upload_failed = 0x7f12018b;
        public static final int receipt_image_uploaded = 0x7f12018c;
        public static final int receipt_width = 0x7f12018d;
        public static final int refresh = 0x7f12018f;
        public static final int remove_printer = 0x7f120192;
        public static final int remove_subnet = 0x7f120193;
        public static final int remove_subnet_message = 0x7f120194;
        public static final int request_status = 0x7f120195;
        public static final int reset = 0x7f120197;
        public static final int retrying = 0x7f120198;
        public static final int sale_receipt = 0x7f12019d;
        public static final int scanning_subnets = 0x7f1201a4;
        public static final int search = 0x7f1201a5;
        public static final int search_complete = 0x7f1201a6;
        public static final int search_printers = 0x7f1201a8;
        public static final int seconds = 0x7f1201ad;
        public static final int select = 0x7f1201ae;
        public static final int selected_printers = 0x7f1201af;
        public static final int send_logs = 0x7f1201b0;
        public static final int separate_receipts_servings = 0x7f1201b1;
        public static final int serial = 0x7f1201b2;
        public static final int serial_printer = 0x7f1201b3;
        public static final int serial_printers = 0x7f1201b4;
        public static final int server_error = 0x7f1201b5;
        public static final int server_url = 0x7f1201b6;
        public static final int set_test_status = 0x7f1201b7;
        public static final int status_cover_open = 0x7f1201c3;
        public static final int status_error_value = 0x7f1201c4;
        public static final int status_no_paper = 0x7f1201c5;
        public static final int status_paper_near_end = 0x7f1201c6;
        public static final int status_ready = 0x7f1201c7;
        public static final int status_unknown_value = 0x7f1201c8;
        public static final int subnet_ip_address_hint = 0x7f1201c9;
        public static final int test = 0x7f1201d4;
        public static final int test_printers = 0x7f1201d5;
        public static final int title_activity_login = 0x7f1201db;
        public static final int try_again = 0x7f1201ed;
        public static final int turn_on_bluetooth = 0x7f1201ee;
        public static final int unselect = 0x7f1201f1;
        public static final int upload_receipt_logo = 0x7f1201f2;
        public static final int usb = 0x7f1201f3;
        public static final int usb_printer = 0x7f1201f4;
        public static final int usb_printers = 0x7f1201f5;
        public static final int version = 0x7f1201fc;
        public static final int warning_app_closed = 0x7f1201fe;
        public static final int yes = 0x7f120202;
        private string() {}
    }

    public static final class style {
        public static final int AccentColoredButton = 0x7f130000;
        public static final int ActionBar_CustomToolbar = 0x7f130001;
        public static final int AppTheme = 0x7f13000d;
        public static final int Default_Spinner = 0x7f130126;
        public static final int LightEditText = 0x7f130127;
        public static final int PrintActivityTheme = 0x7f130169;
        public static final int SearchTabLayout = 0x7f13017b;
        public static final int SearchTabText = 0x7f13017c;
        public static final int Toolbar_TitleText = 0x7f130313;
        private style() {}
    }

    public static final class xml {
        public static final int paths = 0x7f150002;
        public static final int provider_paths = 0x7f150003;
        public static final int usb_device_filter = 0x7f150004;
        private xml() {}
    }

}
