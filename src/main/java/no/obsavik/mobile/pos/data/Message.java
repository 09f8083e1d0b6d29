/*
 * Enum of message keys. ERROR_UNEXPECTED is its only constant.
 */
package no.obsavik.mobile.pos.data;

public enum Message {
    ERROR_UNEXPECTED
}
