// Stand-in for the Telpo device SDK's NFC card result, the target INfcReceiveCallBackHandler copies into.
package com.common.apiutil.nfc;

public class SelectCardReturn {
}
