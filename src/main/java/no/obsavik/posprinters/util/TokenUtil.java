/*
 * Reads the payload of a dot-separated token. The second segment is URL-safe Base64-decoded and
 * parsed as UTF-8 JSON into TokenData, and hasExpired compares its exp field with the current
 * time.
 */
package no.obsavik.posprinters.util;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.obsavik.posprinters.ecom_data.model.TokenData;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import no.obsavik.mobile.pos.json.Json;

public class TokenUtil {

    public static boolean hasExpired(String token) {
        TokenData tokenData = decoded(token);
        // A token that cannot be decoded counts as expired.
        if (tokenData == null) return true;

        // exp is in seconds, and multiplying by 1000L turns it into milliseconds, so 90 becomes
        // 90000.
        Date expireDate = new Date( tokenData.getExp() * 1000L);
        Date today = new Date();

        /// check if expired date is before today
        return expireDate.before(today);
    }

    @Nullable
    public static TokenData decoded(String token) {
        try {
            String[] split = token.split("\\.");
            return getTokenData(split[1]);
        } catch (Exception e) {
            return null;
        }
    }

    private static TokenData getTokenData(String payload) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(payload, Base64.URL_SAFE);
        String decodedString = new String(decodedBytes, "UTF-8");
        return Json.fromJson(decodedString, TokenData.class);
    }
}
