/*
 * Reads terminal hardware and software facts out of an Intent's extras into a SystemInfo, using
 * keys that share one prefix. TerminalStatusSerialiser calls the single static reader on the same
 * Intent it reads itself, so both sets of keys sit side by side in one extras bundle.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class SystemInfoSerialiser extends IntentSerialiser
{
	/**
	 * TerminalStatusSerialiser declares the same prefix; if one copy changes and the other does
	 * not, the two readers look under different key families.
	 */
	private final static String TERMINAL_STATUS_PREFIX = "se.galdavel.posapplib.TERMINALSTATUS_";

	private final static String HARDWARE_MODEL = TERMINAL_STATUS_PREFIX + "HARDWARE_MODEL";
	private final static String HARDWARE_MODEL_REVISION = TERMINAL_STATUS_PREFIX + "HARDWARE_MODEL_REVISION";
	private final static String OPERATING_SYSTEM_VERSION = TERMINAL_STATUS_PREFIX + "OPERATING_SYSTEM_VERSION";
	private final static String FIRMWARE_VERSION = TERMINAL_STATUS_PREFIX + "FIRMWARE_VERSION";
	private final static String SERIAL_NUMBER = TERMINAL_STATUS_PREFIX + "SERIAL_NUMBER";
	private final static String PAYMENT_APPLICATION_VERSION = TERMINAL_STATUS_PREFIX + "PA_VERSION";
	private final static String HAS_BATTERY = TERMINAL_STATUS_PREFIX + "HAS_BATTERY";
	private final static String HAS_PRINTER = TERMINAL_STATUS_PREFIX + "HAS_PRINTER";
	private final static String IS_SECURE = TERMINAL_STATUS_PREFIX + "IS_SECURE";
	private final static String IS_ATTENDED = TERMINAL_STATUS_PREFIX + "IS_ATTENDED";

	/**
	 * Reads six strings with getString and four flags with getBool, passing true as the flag
	 * default. The argument order must match the SystemInfo constructor's parameter order, because
	 * all ten are positional.
	 */
	protected static SystemInfo readResponseFromIntent(Intent data)
	{
		//noinspection deprecation
		return new SystemInfo(
				getString(data, HARDWARE_MODEL),
				getString(data, HARDWARE_MODEL_REVISION),
				getString(data, OPERATING_SYSTEM_VERSION),
				getString(data, FIRMWARE_VERSION),
				getString(data, SERIAL_NUMBER),
				getString(data, PAYMENT_APPLICATION_VERSION),
				getBool(data, HAS_BATTERY, true),
				getBool(data, HAS_PRINTER, true),
				getBool(data, IS_SECURE, true),
				getBool(data, IS_ATTENDED, true));
	}
}
