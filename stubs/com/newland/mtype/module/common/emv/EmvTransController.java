// Stand-in for the Newland ME SDK (not served): one chip transaction on the reader, waiting for the host's answer.
package com.newland.mtype.module.common.emv;

public class EmvTransController {
    private final EmvControllerListener listener;
    private final EmvTransInfo info;
    private boolean finished;

    public EmvTransController(EmvControllerListener listener, EmvTransInfo info) {
        this.listener = listener;
        this.info = info;
    }

    /** Hands the host's answer to the card: approved ("00") the card answers TC, else AAC. */
    public void secondIssuance(SecondIssuanceRequest request) throws Exception {
        boolean approved = "00".equals(request.getAuthorisationResponseCode());
        info.setCryptogramType(approved ? 0x40 : 0x00);
        finish(approved);
    }

    public void cancelEmv() throws Exception {
        finish(false);
    }

    private void finish(boolean result) throws Exception {
        if (!finished) {
            finished = true;
            listener.onEmvFinished(result, info);
        }
    }
}
