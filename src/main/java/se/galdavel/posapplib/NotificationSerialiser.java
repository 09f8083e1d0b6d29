/*
 * Converts NotificationData to and from two intent extras, one for display text and one for the
 * event name, which readFromIntent parses back into a NotificationEvent.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class NotificationSerialiser extends IntentSerialiser {
	private static final String DISPLAY_TEXT	=	PREFIX + "DISPLAY_TEXT";
	private static final String NOTIFICATION_EVENT	=	PREFIX + "NOTOFICATION_EVENT";
	
	protected static NotificationData readFromIntent(Intent intent) {
		final NotificationData notificationData = new NotificationData();
		notificationData.setInfo(getString(intent, DISPLAY_TEXT));
		notificationData.setEvent(getEnum(intent, NOTIFICATION_EVENT, NotificationEvent.class));
		return notificationData;
	}
	
	protected static void writeToIntent(NotificationData notificationData, Intent intent) {
		// Null text is written as "" and a null event as DISPLAY_UPDATE, so the reader always
		// finds a valid event name.
		put(intent, DISPLAY_TEXT, notificationData.getInfo() == null ? "" : notificationData.getInfo());
		put(intent, NOTIFICATION_EVENT, notificationData.getEvent() == null ? NotificationEvent.DISPLAY_UPDATE : notificationData.getEvent());
	}
}
