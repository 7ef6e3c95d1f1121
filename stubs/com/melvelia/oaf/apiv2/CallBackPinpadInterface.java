// Stand-in for the DQ reader SDK (not served): PIN pad answers.
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;

public interface CallBackPinpadInterface {
    void onReceivePinPadPinBlock(PinBlock block);

    void onReceivePinpadMacData(PinpadMacData data);
}
