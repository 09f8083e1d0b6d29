// Stand-in for the Telpo device SDK's NFC callback that the bundled INfcReceiveCallBackHandler forwards to.
package com.common.callback;

import com.common.apiutil.nfc.SelectCardReturn;

public interface INfcReceiveCallback {
    void onReceive(SelectCardReturn selectCardReturn);
}
