/*
 * Sends every log call to two places, an SLF4J logger and Android's Log, so one call reaches both
 * outputs; methods without a tag use the fixed tag below.
 */
package no.obsavik.posprinters.domain;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class L {

    private static final String TAG = "Obsavik";

    private static final Logger logger = LoggerFactory.getLogger(L.class);

    private L() {}

    public static void d(String msg) {
        logger.debug(msg);
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // SLF4J takes no tag, so the tag is folded into the text, e.g. tag "Net" and msg "down"
        // give "Net -> down".
        logger.debug(tag + " -> " + msg);
        Log.d(tag, msg);
    }

    public static void e(Class<?> clazz, String msg, Exception e) {
        // clazz.toString() gives "class " plus the full class name, which serves as both prefix
        // and Android tag.
        logger.error(clazz.toString() + " -> " + msg, e);
        Log.e(clazz.toString(), msg, e);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logger.error(tag + " -> " + msg, tr);
        Log.e(tag, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        logger.error("Error -> " + msg, tr);
        Log.e(TAG, msg, tr);
    }

    public static void e(Throwable tr) {
        logger.error("Error", tr);
        // Android's Log.e needs a message, so an empty one is passed alongside the throwable.
        Log.e(TAG, "", tr);
    }

}
