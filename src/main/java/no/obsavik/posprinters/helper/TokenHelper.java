/*
 * Reads a JWT payload: decode splits on dots, Base64URL-decodes the middle segment and maps its
 * JSON to Token; hasExpired compares that token's exp with the current time.
 */
package no.obsavik.posprinters.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.data.domain.login.Token;

public class TokenHelper {

    /** Check token expiry */
    public static boolean hasExpired(String jwt) {

        Token token = decode(jwt);

        // A token that cannot be decoded counts as expired.
        if(token == null) {
            return true;
        }

        // exp is in seconds, and 1000L converts it to milliseconds in long arithmetic, so
        // 1700000000 becomes 1700000000000.
        Date expire = new Date(token.getExp() * 1000L);
        Date now = new Date();

        return expire.before(now);
    }

    public static Token decode(String jwt) {
        try {
            String[] parts = jwt.split("\\.");
            return getTokenData(parts[1]);
        } catch (Exception e) {
            return null;
        }
    }

    private static Token getTokenData(String tokenStr) throws UnsupportedEncodingException {

        byte[] decodedBytes = Base64.decode(tokenStr, Base64.URL_SAFE);

        String bodyString = new String(decodedBytes, "UTF-8");

        return Json.fromJson(bodyString, Token.class);
    }
}
