package com.melvelia.oaf.datahub.protocol;

/**
 * One command for the reader, posted on the EventBus by CmdMgr; Session frames and sends it.
 */
public class RequestData {
    private final byte[] cmd;
    private final byte[] payload;

    public RequestData(byte[] cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload;
    }

    public byte[] getCmd() {
        return cmd;
    }

    public byte[] getPayload() {
        return payload;
    }
}
