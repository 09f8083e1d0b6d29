/*
 * Client-side handle to a card reader service reached over binder. Each command method forwards to
 * ICardReaderService and only logs a RemoteException, so callers get no sign of failure.
 * registerListener stores one CardReaderListener and registers a single binder stub, which relays
 * each service event unchanged to that listener when it is not null. As a Parcelable it carries
 * only the service binder, so a copy rebuilt from a parcel starts with no listener and must
 * register again.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public final class CardReader extends BaseParcelable {

    private static final String TAG = "CardReader";
    private static final int PARCEL_VERSION = 1;


    /**
     * Binder interface to the service. Every command and getCrypto call goes through it, and it is
     * the only state written to a parcel.
     */
    private final ICardReaderService mCardReaderService;
    /**
     * Read by every relay in the stub; replaced on each registerListener call, so only the latest
     * listener gets events.
     */
    private CardReaderListener mCardReaderListener = null;


    public static final Parcelable.Creator<CardReader> CREATOR = new Parcelable.Creator<CardReader>() {
        @Override
        public CardReader createFromParcel(Parcel source) {
            return new CardReader(source);
        }

        @Override
        public CardReader[] newArray(int size) {
            return new CardReader[size];
        }
    };


    /**
     * The service must be non-null, since every method dereferences it without a check.
     */
    public CardReader(ICardReaderService cardReaderService) {
        super(PARCEL_VERSION);
        mCardReaderService = cardReaderService;

    }


    /**
     * The listener is stored before the stub is registered, so an event sent right after
     * registration already finds it. The same stub object is registered on every call.
     */
    public void registerListener(CardReaderListener listener) {
        mCardReaderListener = listener;
        try {
            mCardReaderService.registerListener(mCardReaderServiceListener);
        } catch (RemoteException e) {
            Log.e(TAG, "registerListener: error", e);
        }
    }


    /**
     * Like every command method here, it logs and swallows RemoteException, so a dead service
     * looks like a call that did nothing.
     */
    public void startTransaction(TransactionInfo transactionInfo) {
        try {
            mCardReaderService.startTransaction(transactionInfo);
        } catch (RemoteException e) {
            Log.e(TAG, "startTransaction: error", e);
        }
    }


    /**
     * Passes the list to the service as given; no check for an empty or null list happens here.
     */
    public void selectApplication(List<ApplicationInfo> applications) {
        try {
            mCardReaderService.selectApplication(applications);
        } catch (RemoteException e) {
            Log.e(TAG, "selectApplication: error", e);
        }
    }


    public void updateTransactionInfo(TransactionInfo transactionInfo) {
        try {
            mCardReaderService.updateTransactionInfo(transactionInfo);
        } catch (RemoteException e) {
            Log.e(TAG, "updateTransactionInfo: error", e);
        }
    }


    public void startSensitiveDataEntry(TouchCoordinateInfo tci) {
        try {
            mCardReaderService.startSensitiveDataEntry(tci);
        } catch (RemoteException e) {
            Log.e(TAG, "startSensitiveDataEntry: error", e);
        }
    }


    public void startPinEntry(boolean amountConfirmed, TouchCoordinateInfo tci) {
        try {
            mCardReaderService.startPinEntry(amountConfirmed, tci);
        } catch (RemoteException e) {
            Log.e(TAG, "startPinEntry: error", e);
        }
    }


    public void submitOnlineAuthorizationResponse(OnlineAuthorizationResponse response) {
        try {
            mCardReaderService.submitOnlineAuthorizationResponse(response);
        } catch (RemoteException e) {
            Log.e(TAG, "submitOnlineAuthorizationResponse: error", e);
        }
    }


    public void finalizeTransaction() {
        try {
            mCardReaderService.finalizeTransaction();
        } catch (RemoteException e) {
            Log.e(TAG, "finalizeTransaction: error", e);
        }
    }


    public void cancelTransaction() {
        try {
            mCardReaderService.cancelTransaction();
        } catch (RemoteException e) {
            Log.e(TAG, "cancelTransaction: error", e);
        }
    }


    /**
     * Returns null both when the service hands back no handle and when the remote call fails. On
     * success the new Crypto receives the service together with the handle bytes.
     */
    public Crypto getCrypto(String keySlotName) {
        Crypto crypto = null;
        try {
            byte[] handle = mCardReaderService.openCrypto(keySlotName);
            if (handle != null) {
                crypto = new Crypto(mCardReaderService, handle);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getCrypto: error", e);
        }
        return crypto;
    }


    /**
     * Created once per CardReader and passed to the service by registerListener. Calls from
     * another process arrive on a binder thread, not the main thread, so listener methods run
     * there. Each relay checks for null because registerListener accepts a null listener.
     */
    private final ICardReaderServiceListener.Stub mCardReaderServiceListener = new ICardReaderServiceListener.Stub() {

        @Override
        public void onTimeoutNoCard() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onTimeoutNoCard();
            }
        }

        @Override
        public void onPleaseTryAgain() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onPleaseTryAgain();
            }
        }

        @Override
        public void onUseChipInstead() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onUseChipInstead();
            }
        }

        @Override
        public void onUseMsrInstead() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onUseMsrInstead();
            }
        }


        @Override
        public void onUpdateCtlsLeds(byte ledsState) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onUpdateCtlsLeds(ledsState);
            }
        }

        @Override
        public void onRequestSensitiveDataEntry(int entryType) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onRequestSensitiveDataEntry(entryType);
            }
        }

        @Override
        public void onSensitiveDataEntryStatus(int transactionStatus) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onSensitiveDataEntryStatus(transactionStatus);
            }
        }

        @Override
        public void onSensitiveDataEntryComplete(int userAction) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onSensitiveDataEntryComplete(userAction);
            }
        }

        @Override
        public void onCardDetected(byte cardType) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onCardDetected(cardType);
            }
        }

        // The list arrives already unmarshalled through ApplicationInfo.CREATOR.
        @Override
        public void onRequestApplicationSelection(List<ApplicationInfo> applications) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onRequestApplicationSelection(applications);
            }
        }

        @Override
        public void onRequestUpdatedTransactionInfo(CardData cardData) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onRequestUpdatedTransactionInfo(cardData);
            }
        }

        @Override
        public void onRequestPinEntry(PinEntryInfo pinEntryInfo) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onRequestPinEntry(pinEntryInfo);
            }
        }

        @Override
        public void onPinEntryStatus(int transactionStatus) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onPinEntryStatus(transactionStatus);
            }
        }

        // Passes on the encrypted PIN block and its KSN arrays exactly as received from the
        // service.
        @Override
        public void onPinEntryComplete(int userAction, byte[] pinBlockEnc, byte[] pinBlockKsn) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onPinEntryComplete(userAction, pinBlockEnc, pinBlockKsn);
            }
        }

        @Override
        public void onOfflinePinResult(boolean success, int sw) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onOfflinePinResult(success, sw);
            }
        }

        @Override
        public void onCardData(CardData cardData) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onCardData(cardData);
            }
        }

        @Override
        public void onRequestOnlineAuthorization() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onRequestOnlineAuthorization();
            }
        }

        @Override
        public void onTransactionApproved(CardData cardData) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onTransactionApproved(cardData);
            }

        }

        @Override
        public void onTransactionDeclined(CardData cardData) throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onTransactionDeclined(cardData);
            }
        }

        @Override
        public void onRemoveCard() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onRemoveCard();
            }
        }


        @Override
        public void onCardRemoved() throws RemoteException {
            if (mCardReaderListener != null) {
                mCardReaderListener.onCardRemoved();
            }
        }
    };


    /**
     * Rebuilds the service from the binder written by writeToParcel: asInterface returns the local
     * object within the same process and a proxy otherwise. The listener field stays null here.
     */
    protected CardReader(Parcel in) {
        super(in);
        mCardReaderService = ICardReaderService.Stub.asInterface(in.readStrongBinder());
    }


    /**
     * Writes only the service binder after the base data; neither the listener nor the stub is
     * parceled.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStrongBinder(mCardReaderService.asBinder());
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
