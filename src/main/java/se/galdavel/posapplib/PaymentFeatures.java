/*
 * Payment feature options, from voice referral to empty tip, as enum constants.
 */
package se.galdavel.posapplib;

public enum PaymentFeatures {
      VOICE_REFERRAL
    , WAIT_FOR_CARD_REMOVAL
    , DCC
    , PIN_BYPASS
    , TIPPING
    , EMPTY_TIP
}
