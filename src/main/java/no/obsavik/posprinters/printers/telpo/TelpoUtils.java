/*
 * Identifies Telpo hardware in two ways: isTelpoDevice checks Build.MODEL against a fixed model
 * list, while getTelpoModel reads a system property and tries a second property name when the
 * first is empty.
 */
package no.obsavik.posprinters.printers.telpo;

import android.os.Build;
import android.text.TextUtils;

import com.common.apiutil.util.SystemUtil;

public class TelpoUtils {

    public static final String[] TELPO_MODELS = {
        "TPS680P", "C2", "M10", "C8", "C9", "C9D", "C9DE", "T20", "M1", "M1K", "M1KC",
        "M8", "M8P", "M8 for arm64", "M10 for arm64"
    };

    public static boolean isTelpoDevice() {
        String model = Build.MODEL;
        if (model == null) return false;
        for (String m : TELPO_MODELS) {
            // The match is exact and case-sensitive, so "m8" or "M8 Pro" would not count.
            if (model.equals(m)) return true;
        }
        return false;
    }

    public static String getTelpoModel() {
        String internalModel = SystemUtil.getProperty("ro.sys.internal.model", "");
        // TextUtils.isEmpty treats both null and "" as empty, so either result moves on to the
        // second property.
        if (TextUtils.isEmpty(internalModel)) {
            internalModel = SystemUtil.getProperty("ro.internal.model", "");
        }
        return internalModel;
    }
}
