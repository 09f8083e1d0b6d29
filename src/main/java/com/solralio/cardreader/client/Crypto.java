/*
 * Lets callers request encrypted card data, encrypt, decrypt, sign and verify through a card
 * reader service without handling remote calls themselves. Every method passes its arguments,
 * together with the stored handle, to the matching service call. A RemoteException is logged and
 * turned into a failure value instead of being thrown. Instances are built only from within this
 * package, and close returns the same handle to the service through closeCrypto.
 */
package com.solralio.cardreader.client;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * This provides a way to use the crypto features of the solralio cardreader to encrypt, decrypt,
 * sign and verify data.
 * Methods return null (or false for verify) on failure.
 */
public class Crypto {
    private static final String TAG = "Crypto";

    /**
     * Remote service that does the actual work; only RemoteException from it is caught here, so
     * other runtime exceptions still reach the caller.
     */
    private final ICardReaderService mCardReaderService;
    /**
     * Handle given at construction and sent with every operation and with closeCrypto.
     */
    private byte[] mHandle;

    Crypto(ICardReaderService cardReaderService, byte[] handle) {
        mCardReaderService = cardReaderService;
        mHandle = handle;
    }

    public EncryptedData getEncryptedData(EncryptedDataRequest encryptedDataRequest) {
        try {
            return mCardReaderService.getEncryptedData(mHandle, encryptedDataRequest);
        } catch (RemoteException e) {
            Log.e(TAG, "getEncryptedData: error", e);
            return null;
        }
    }

    /**
     * Sends a raw client message together with several tag requests in one remote call, passing
     * the list through as given.
     */
    public EncryptedData getEncrytedMessageData(byte[] ftClientMessage, List<EncryptedDataRequest> encryptedDataRequests) {
        try {
            return mCardReaderService.getEncryptedMessageData(mHandle, ftClientMessage, encryptedDataRequests);
        } catch (RemoteException e) {
            Log.e(TAG, "getEncryptedData: error", e);
            return null;
        }
    }

    public EncryptedData encrypt(byte[] key, byte[] data) {
        try {
            return mCardReaderService.encrypt(mHandle, key, data);
        } catch (RemoteException e) {
            Log.e(TAG, "encrypt: error", e);
            return null;
        }
    }

    public byte[] decrypt(byte[] key, byte[] data) {
        try {
            return mCardReaderService.decrypt(mHandle, key, data);
        } catch (RemoteException e) {
            Log.e(TAG, "decrypt: error", e);
            return null;
        }
    }

    public byte[] sign(byte[] key, byte[] data) {
        try {
            return mCardReaderService.sign(mHandle, key, data);
        } catch (RemoteException e) {
            Log.e(TAG, "sign: error", e);
            return null;
        }
    }

    public boolean verify(byte[] key, byte[] data, byte[] signature) {
        try {
            return mCardReaderService.verify(mHandle, key, data, signature);
        } catch (RemoteException e) {
            Log.e(TAG, "verify: error", e);
            return false;
        }
    }

    /**
     * A failure here is only logged, so the caller cannot tell whether the close reached the
     * service.
     */
    public void close() {
        try {
            mCardReaderService.closeCrypto(mHandle);
        } catch (RemoteException e) {
            Log.e(TAG, "close: error", e);
        }
    }
}
