/*
 * Shared string constants: preference and argument keys, credential field names, the service base
 * address and a FileProvider authority, all implicitly public static final.
 */
package no.obsavik.posprinters.helper;

public interface AppConstant {

    /**
     * A FileProvider only accepts this authority if it equals the one declared for that provider.
     */
    String FILE_PROVIDER = "no.obsavik.mobile.ticket.validator.FileProvider";

    String TOKEN = "token";
    String REFRESH_TOKEN = "refresh_token";
    String CLIENT_ID = "client_id";
    String ECOM_POS = "eCom1";
    String USERNAME = "username";
    String PASSWORD = "password";

    /**
     * The base address ends with a slash.
     */
    String BASE_URL = "https://print.example/";

    String ARG_APP_CLOSED = "ARG_APP_CLOSED";

    String USER = "esusoft_user";
    String ECOM_TOKEN = "esusoft_token";
    String AUTO_ACCEPT = "esusoft_auto_accept";
    String PLAY_AUDIO = "esusoft_play_audio";
    String AUTO_START = "esusoft_auto_start";
    String PRINT_SALES = "esusoft_print_sales";

}
