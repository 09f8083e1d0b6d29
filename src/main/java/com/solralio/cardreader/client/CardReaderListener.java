/*
 * Callbacks a client implements to follow a card reader transaction. CardReader relays each event
 * from the service to the matching method here with the same arguments, only while this listener
 * is the registered one.
 */
package com.solralio.cardreader.client;

import java.util.List;

public interface CardReaderListener {

    void onTimeoutNoCard();

    void onPleaseTryAgain();

    void onUseChipInstead();

    void onUseMsrInstead();

    void onUpdateCtlsLeds(byte ledsState);

    void onRequestSensitiveDataEntry(int entryType);

    void onSensitiveDataEntryStatus(int transactionStatus);

    void onSensitiveDataEntryComplete(int userAction);


    void onCardDetected(byte cardType);

    void onRequestApplicationSelection(List<ApplicationInfo> applications);

    void onRequestUpdatedTransactionInfo(CardData cardData);

    void onRequestPinEntry(PinEntryInfo pinEntryInfo);

    void onPinEntryStatus(int transactionStatus);

    /**
     * Both arrays come straight from the service callback, and CardReader does not copy them.
     */
    void onPinEntryComplete(int userAction, byte[] pinBlockEnc, byte[] pinBlockKsn);

    void onOfflinePinResult(boolean success, int sw);


    void onCardData(CardData cardData);

    void onRequestOnlineAuthorization();

    void onTransactionApproved(CardData cardData);

    void onTransactionDeclined(CardData cardData);

    void onRemoveCard();

    void onCardRemoved();
}
