// Stand-in for the DQ reader SDK (not served): card requests.
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.StartPbocOptionAttribute;

public interface RequestCardInterface {
    void requestCheckCard(byte[] bcdAmount, int mode, int timeout);

    void requestPbocStart(int option, StartPbocOptionAttribute attribute);

    void requestPbocComplete(int option);

    void requestGetMagCardData(byte[] tracks, int keyIndexType);
}
