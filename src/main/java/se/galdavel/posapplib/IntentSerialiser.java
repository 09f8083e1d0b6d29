package se.galdavel.posapplib;

import android.content.Intent;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Super class for static methods for message serialisation/deserialisation to/from Intent instances.
 * 
 *
 */
abstract class IntentSerialiser {
	
	protected static final String PREFIX = "se.galdavel.posapplib.";	/*< Prefix for intent extra names. */
	
	/**
	 * Get String value from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @return Value of extra.
	 */
	protected static String getString(Intent intent, String name) {
		// Any failure while reading the extra is reported as null, the same as a missing extra.
		try {
			return intent.getStringExtra(name);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get String array from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @return Value of extra.
	 */
	protected static String[] getStringArray(Intent intent, String name) {
		try {
			return intent.getStringArrayExtra(name);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Get integer from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @param defaultValue Value to provide if read opertion fails.
	 * @return Value of extra.
	 */
	protected static int getInt(Intent intent, String name, int defaultValue) {
		try {
			// A missing extra gives null, which parseInt rejects with NumberFormatException, so
			// the result is defaultValue. Example: "42" gives 42, and "4.2" gives defaultValue.
			return Integer.parseInt(getString(intent, name));
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Get long integer from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @param defaultValue Value to provide if read opertion fails.
	 * @return Value of extra.
	 */
	protected static long getLong(Intent intent, String name, long defaultValue) {
		try {
			// Same rule as getInt: missing or non-integer text gives defaultValue.
			return Long.parseLong(getString(intent, name));
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	static private DateFormat iso8601 = null;
	
	/**
	 * Get Date from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @return Value of extra.
	 */
	static Date getDate(Intent intent, String name) {
		// The shared format is built on first use and reused on later calls.
		if (iso8601 == null)
		{
			// Expects seven fraction digits and a literal Z. The time is interpreted as UTC.
			iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
			iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		
		final String value = getString(intent, name);
		if (value == null) {
			return null;
		}
		try {
			// Fraction digits past the third are dropped, so the fraction is read as milliseconds.
			return iso8601.parse(value.replaceFirst("(\\.\\d{3})\\d+", "$1"));
		}
		catch (ParseException e) {
			// Unparseable text gives null, as a missing extra does.
			return null;
		}
	}

	/**
	 * Get double from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @param defaultValue Value to provide if read opertion fails.
	 * @return Value of extra.
	 */
	static double getDouble(Intent intent, String name, double defaultValue) {
		final String value = getString(intent, name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value);
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Get Enum value from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @param enumClass Class to instantiate Enum from.
	 * @return Value of extra.
	 */
	protected static <T extends Enum<T>> T getEnum(Intent intent, String name, Class<T> enumClass) {
		final String value = getString(intent, name);
		// A name matching no constant throws IllegalArgumentException instead of returning null.
		// This includes the empty string written for a null enum.
		return value != null ? Enum.valueOf(enumClass, value) : null;
	}

	/**
	 * Get Enum array from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @return Value of extra.
	 */
	protected static <T extends Enum<T>> Enum<T>[] getEnumArray(Intent intent, String name, Class<T> enumClass) {
		Enum t [] = null;
		String[] stringArray = getStringArray(intent, name);
		if(stringArray != null){
			// Array.newInstance creates an array of the concrete enum type, so callers can cast
			// the result to T[].
			t = (Enum[]) Array.newInstance(enumClass, stringArray.length);
			int i = 0;
			for(String string : stringArray){
				t[i++] = Enum.valueOf(enumClass, string);
			}
		}
		return t;
	}
	
	/**
	 * Get boolean from an Intent.
	 * 
	 * @param intent Intent to read from.
	 * @param name Extra name to read.
	 * @return Value of extra.
	 */
	protected static boolean getBool(Intent intent, String name, boolean defaultValue) {
		try {
			// A missing extra, or text other than "true" or "false" in any case, gives defaultValue.
			final String value = getString(intent, name);
			if (value == null || !(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
				return defaultValue;
			}
			return Boolean.parseBoolean(value);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Store string value in Intent.
	 * 
	 * @param intent Intent to write to.
	 * @param name Extra name to write.
	 * @param value Value to store.
	 */
	protected static void put(Intent intent, String name, String value) {
		intent.putExtra(name, value);
	}

	/**
	 * Store string array in Intent.
	 * 
	 * @param intent Intent to write to.
	 * @param name Extra name to write.
	 * @param value Value to store.
	 */
	protected static void put(Intent intent, String name, String[] value) {
		intent.putExtra(name, value);
	}
	
	/**
	 * Store integer in Intent.
	 * 
	 * @param intent Intent to write to.
	 * @param name Extra name to write.
	 * @param value Value to store.
	 */
	protected static void put(Intent intent, String name, long value) {
		// Numbers are stored as decimal strings to match getInt and getLong. Example: 1500 is
		// stored as "1500".
		put(intent, name, Long.toString(value));
	}
	
	/**
	 * Store Enum array in Intent.
	 * 
	 * @param intent Intent to write to.
	 * @param name Extra name to write.
	 * @param value Value to store.
	 */
	protected static <T extends Enum<T>> void put(Intent intent, String name, T[] value) {
		if(value != null){
			String[] stringArray = new String[value.length];
			int i = 0;
			for(Enum<?> k : value){
				stringArray[i++] = k.name();
			}
			put(intent, name, stringArray);
		}
		else
		{
			// A null array is stored as an empty string, not as a string array.
			put(intent, name, "");
		}
	}
	
	/**
	 * Store Enum in Intent.
	 * 
	 * @param intent Intent to write to.
	 * @param name Extra name to write.
	 * @param value Value to store.
	 */
	protected static <T extends Enum<T>> void put(Intent intent, String name, T value) {
		if(value != null){
			put(intent, name, value.name());
		}
		else
		{
			put(intent, name, "");
		}
	}

	/**
	 * Store boolean in Intent.
	 * 
	 * @param intent Intent to write to.
	 * @param name Extra name to write.
	 * @param value Value to store.
	 */
	protected static void put(Intent intent, String name, boolean value) {
		// Stored as the text "true" or "false", which getBool reads back.
		intent.putExtra(name, String.valueOf(value));
	}
}
