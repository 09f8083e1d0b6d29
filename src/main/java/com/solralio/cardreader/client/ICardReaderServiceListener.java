/*
 * Defines the callback contract a card reader service uses to report progress to a client, and
 * carries each callback across process boundaries over Android Binder. Stub is the receiving end:
 * it sits in the client's process, reads each incoming Parcel and calls the matching abstract
 * method, which a subclass implements. Proxy is the sending end: it turns each method call into a
 * Parcel and a transaction code on a remote IBinder. Both ends must agree on three things: the
 * descriptor string, the code number for each method, and the order and form of the values
 * written.
 */
package com.solralio.cardreader.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because, when it is called through a Proxy, the call goes
 * over Binder and can fail if the other process has died or the transaction cannot be delivered.
 */
public interface ICardReaderServiceListener extends IInterface {
    void onTimeoutNoCard() throws RemoteException;

    void onPleaseTryAgain() throws RemoteException;

    void onUseChipInstead() throws RemoteException;

    void onUseMsrInstead() throws RemoteException;

    void onUpdateCtlsLeds(byte ctlsLedsState) throws RemoteException;

    void onRequestSensitiveDataEntry(int info) throws RemoteException;

    void onSensitiveDataEntryStatus(int status) throws RemoteException;

    void onSensitiveDataEntryComplete(int status) throws RemoteException;

    void onCardDetected(byte mediaTypes) throws RemoteException;

    void onRequestApplicationSelection(List<ApplicationInfo> applications) throws RemoteException;

    void onRequestUpdatedTransactionInfo(CardData cardData) throws RemoteException;

    void onRequestPinEntry(PinEntryInfo pinEntryInfo) throws RemoteException;

    void onPinEntryStatus(int status) throws RemoteException;

    void onPinEntryComplete(int status, byte[] newKsn, byte[] pinBlock) throws RemoteException;

    void onOfflinePinResult(boolean result, int bytesUsed) throws RemoteException;

    void onCardData(CardData cardData) throws RemoteException;

    void onRequestOnlineAuthorization() throws RemoteException;

    void onTransactionApproved(CardData cardData) throws RemoteException;

    void onTransactionDeclined(CardData cardData) throws RemoteException;

    void onRemoveCard() throws RemoteException;

    void onCardRemoved() throws RemoteException;

    /**
     * A client subclasses Stub, implements the callbacks, and hands the object (as an IBinder) to
     * the service. Binder then dispatches incoming calls through onTransact, typically on a Binder
     * thread rather than the main thread.
     */
    public abstract static class Stub extends Binder implements ICardReaderServiceListener {
        /**
         * This token is written first by every Proxy call and checked first by every onTransact
         * case, so both sides must use the identical string. Here it is repeated as a literal
         * throughout the file, so any change must be made at every occurrence.
         */
        private static final String DESCRIPTOR = "com.solralio.cardreader.client.ICardReaderServiceListener";
        /**
         * Each code must equal both the number Proxy passes to transact and the case label in
         * onTransact for the same method. Renumbering only one side would make a call run a
         * different callback, or read the Parcel with the wrong layout.
         */
        static final int TRANSACTION_onTimeoutNoCard = 1;
        static final int TRANSACTION_onPleaseTryAgain = 2;
        static final int TRANSACTION_onUseChipInstead = 3;
        static final int TRANSACTION_onUseMsrInstead = 4;
        static final int TRANSACTION_onUpdateCtlsLeds = 5;
        static final int TRANSACTION_onRequestSensitiveDataEntry = 6;
        static final int TRANSACTION_onSensitiveDataEntryStatus = 7;
        static final int TRANSACTION_onSensitiveDataEntryComplete = 8;
        static final int TRANSACTION_onCardDetected = 9;
        static final int TRANSACTION_onRequestApplicationSelection = 10;
        static final int TRANSACTION_onRequestUpdatedTransactionInfo = 11;
        static final int TRANSACTION_onRequestPinEntry = 12;
        static final int TRANSACTION_onPinEntryStatus = 13;
        static final int TRANSACTION_onPinEntryComplete = 14;
        static final int TRANSACTION_onOfflinePinResult = 15;
        static final int TRANSACTION_onCardData = 16;
        static final int TRANSACTION_onRequestOnlineAuthorization = 17;
        static final int TRANSACTION_onTransactionApproved = 18;
        static final int TRANSACTION_onTransactionDeclined = 19;
        static final int TRANSACTION_onRemoveCard = 20;
        static final int TRANSACTION_onCardRemoved = 21;

        /**
         * Registering this object under the descriptor is what lets queryLocalInterface in
         * asInterface find it. A caller in the same process then gets the object itself instead of
         * a Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.solralio.cardreader.client.ICardReaderServiceListener");
        }

        /**
         * A null binder yields null. A binder that lives in the same process and was registered
         * under this descriptor is returned directly, so calls skip parceling. Any other binder is
         * wrapped in a new Proxy, whose calls are sent as transactions.
         */
        public static ICardReaderServiceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                return iin != null && iin instanceof ICardReaderServiceListener ? (ICardReaderServiceListener) iin : new Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true once a known code is handled. No case writes anything into reply, because
         * every Proxy call sends without a reply parcel.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Checks that the caller wrote the same interface token first. Without this
                    // check, a Parcel meant for another interface could be read with this
                    // interface's layout.
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onTimeoutNoCard();
                    return true;
                case 2:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onPleaseTryAgain();
                    return true;
                case 3:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onUseChipInstead();
                    return true;
                case 4:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onUseMsrInstead();
                    return true;
                case 5:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // Reads a single byte, matching the writeByte in Proxy.onUpdateCtlsLeds.
                    // Reading it as an int would consume the wrong number of bytes.
                    byte ctlsLedsState = data.readByte();
                    this.onUpdateCtlsLeds(ctlsLedsState);
                    return true;
                case 6:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    int entryInfo = data.readInt();
                    this.onRequestSensitiveDataEntry(entryInfo);
                    return true;
                case 7:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    int entryStatus = data.readInt();
                    this.onSensitiveDataEntryStatus(entryStatus);
                    return true;
                case 8:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    int entryCompleteStatus = data.readInt();
                    this.onSensitiveDataEntryComplete(entryCompleteStatus);
                    return true;
                case 9:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    byte mediaTypes = data.readByte();
                    this.onCardDetected(mediaTypes);
                    return true;
                case 10:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // Rebuilds the list with ApplicationInfo.CREATOR, the inverse of
                    // writeTypedList in the Proxy. If the sender passed a null list, the Parcel
                    // carries a length of -1 and this returns null, so the implementation must
                    // accept a null list.
                    List<ApplicationInfo> applications = data.createTypedArrayList(ApplicationInfo.CREATOR);
                    this.onRequestApplicationSelection(applications);
                    return true;
                case 11:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    CardData updateCardData;
                    // The sender writes an int marker before the object: 1 when a CardData
                    // follows, 0 for null. Only a non-zero marker causes CardData to be read, so a
                    // null argument arrives as null without any object data in the Parcel. The
                    // same pattern appears in cases 12, 16, 18 and 19.
                    if (data.readInt() != 0) {
                        updateCardData = CardData.CREATOR.createFromParcel(data);
                    } else {
                        updateCardData = null;
                    }

                    this.onRequestUpdatedTransactionInfo(updateCardData);
                    return true;
                case 12:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    PinEntryInfo pinEntryInfo;
                    if (0 != data.readInt()) {
                        pinEntryInfo = PinEntryInfo.CREATOR.createFromParcel(data);
                    } else {
                        pinEntryInfo = null;
                    }

                    this.onRequestPinEntry(pinEntryInfo);
                    return true;
                case 13:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    int pinStatus = data.readInt();
                    this.onPinEntryStatus(pinStatus);
                    return true;
                case 14:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    int pinCompleteStatus = data.readInt();
                    // The two arrays must be read in the same order they were written: newKsn
                    // first, then pinBlock. createByteArray returns null when the sender wrote a
                    // null array, so either argument may be null.
                    byte[] newKsn = data.createByteArray();
                    byte[] pinBlock = data.createByteArray();
                    this.onPinEntryComplete(pinCompleteStatus, newKsn, pinBlock);
                    return true;
                case 15:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // A boolean travels as an int, 1 for true and 0 for false, as written by
                    // Proxy.onOfflinePinResult. Any non-zero value is read as true. bytesUsed is
                    // read after it, which matches the write order.
                    boolean offlinePinResult = 0 != data.readInt();
                    int bytesUsed = data.readInt();
                    this.onOfflinePinResult(offlinePinResult, bytesUsed);
                    return true;
                case 16:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    CardData cardData;
                    if (0 != data.readInt()) {
                        cardData = CardData.CREATOR.createFromParcel(data);
                    } else {
                        cardData = null;
                    }

                    this.onCardData(cardData);
                    return true;
                case 17:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onRequestOnlineAuthorization();
                    return true;
                case 18:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    CardData approvedCardData;
                    if (0 != data.readInt()) {
                        approvedCardData = CardData.CREATOR.createFromParcel(data);
                    } else {
                        approvedCardData = null;
                    }

                    this.onTransactionApproved(approvedCardData);
                    return true;
                case 19:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    CardData declinedCardData;
                    if (0 != data.readInt()) {
                        declinedCardData = CardData.CREATOR.createFromParcel(data);
                    } else {
                        declinedCardData = null;
                    }

                    this.onTransactionDeclined(declinedCardData);
                    return true;
                case 20:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onRemoveCard();
                    return true;
                case 21:
                    data.enforceInterface("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.onCardRemoved();
                    return true;
                // This code reads no data and does not check the token. It answers by writing the
                // descriptor into reply, so a caller can ask which interface this binder
                // implements.
                case 1598968902:
                    reply.writeString("com.solralio.cardreader.client.ICardReaderServiceListener");
                    return true;
                default:
                    // Unknown codes go to Binder's own handling instead of being ignored here.
                    // This keeps any transactions the Binder class defines working.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds only the remote binder and makes no network or state decisions. Each method builds
         * a fresh Parcel, writes the token and then its arguments in a fixed order, and sends it
         * with that method's code.
         */
        private static class Proxy implements ICardReaderServiceListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than this object. Binder identity
             * comparisons, and passing the listener on, therefore refer to the real remote
             * endpoint.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.solralio.cardreader.client.ICardReaderServiceListener";
            }

            public void onTimeoutNoCard() throws RemoteException {
                // Every method obtains a pooled Parcel and returns it in finally. The Parcel goes
                // back to the pool even when transact throws RemoteException.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // No reply parcel is passed and flag 1 is set, so nothing is read back. The
                    // method returns once the transaction is handed to Binder, without waiting for
                    // the listener to finish.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onPleaseTryAgain() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onUseChipInstead() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onUseMsrInstead() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.mRemote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onUpdateCtlsLeds(byte ctlsLedsState) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // Written as a single byte so that case 5 of onTransact can read it back with
                    // readByte.
                    _data.writeByte(ctlsLedsState);
                    this.mRemote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onRequestSensitiveDataEntry(int info) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    _data.writeInt(info);
                    this.mRemote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onSensitiveDataEntryStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    _data.writeInt(status);
                    this.mRemote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onSensitiveDataEntryComplete(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    _data.writeInt(status);
                    this.mRemote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onCardDetected(byte mediaTypes) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    _data.writeByte(mediaTypes);
                    this.mRemote.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onRequestApplicationSelection(List<ApplicationInfo> applications) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // writeTypedList writes the list size and then each element's own parcel form.
                    // A null list is written as a size of -1, which the receiver turns back into a
                    // null list.
                    _data.writeTypedList(applications);
                    this.mRemote.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onRequestUpdatedTransactionInfo(CardData cardData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // Writes the presence marker before the object: 1 and the object's data, or 0
                    // alone when cardData is null. onTransact depends on this marker to decide
                    // whether to call CardData.CREATOR.
                    if (cardData != null) {
                        _data.writeInt(1);
                        cardData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onRequestPinEntry(PinEntryInfo pinEntryInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    if (pinEntryInfo != null) {
                        _data.writeInt(1);
                        // Flags 0 writes the object's ordinary parcel form. It is read back by
                        // PinEntryInfo.CREATOR in case 12 only when the preceding marker is 1.
                        pinEntryInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(12, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onPinEntryStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    _data.writeInt(status);
                    this.mRemote.transact(13, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onPinEntryComplete(int status, byte[] newKsn, byte[] pinBlock) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    _data.writeInt(status);
                    // The order is status, then newKsn, then pinBlock, and the receiver reads them
                    // in exactly that order. A null array is allowed and arrives as null.
                    _data.writeByteArray(newKsn);
                    _data.writeByteArray(pinBlock);
                    this.mRemote.transact(14, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onOfflinePinResult(boolean result, int bytesUsed) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // The boolean is written as an int, 1 for true and 0 for false, ahead of
                    // bytesUsed. Case 15 in onTransact depends on that order.
                    _data.writeInt(result ? 1 : 0);
                    _data.writeInt(bytesUsed);
                    this.mRemote.transact(15, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onCardData(CardData cardData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    if (cardData != null) {
                        _data.writeInt(1);
                        cardData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(16, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onRequestOnlineAuthorization() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.mRemote.transact(17, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onTransactionApproved(CardData cardData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    if (cardData != null) {
                        _data.writeInt(1);
                        cardData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // This uses the same marker-then-object layout as onCardData and
                    // onTransactionDeclined. Only the code, 18, tells the receiver which callback
                    // to run.
                    this.mRemote.transact(18, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onTransactionDeclined(CardData cardData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    if (cardData != null) {
                        _data.writeInt(1);
                        cardData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(19, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onRemoveCard() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    this.mRemote.transact(20, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onCardRemoved() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solralio.cardreader.client.ICardReaderServiceListener");
                    // Like the other calls without arguments, this Parcel holds only the interface
                    // token. The code, 21, alone selects the callback.
                    this.mRemote.transact(21, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
