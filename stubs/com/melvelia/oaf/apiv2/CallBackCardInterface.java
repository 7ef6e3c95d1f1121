// Stand-in for the DQ reader SDK (not served): card answers.
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.magcardinfonew;

public interface CallBackCardInterface {
    void onReceiveCheckCard(CardTypeInfo info);

    void onReceivePbocStart(byte[] result);

    void onReceivePbocSecondAuthorize(byte[] result);

    void onReceiveEncryptedMagData(magcardinfonew info);

    void onReceiveCloseCheckCard(int state);
}
