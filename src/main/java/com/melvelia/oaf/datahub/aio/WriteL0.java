package com.melvelia.oaf.datahub.aio;

/**
 * The bottom write layer: one chunk at a time onto the link (GATT characteristic or SPP stream).
 * WriteL1 sets the chunk, then calls write; a started write reports L0WriteDone or L0WriteFail.
 */
public interface WriteL0 {
    void setData(byte[] bytes);

    /** false when the write could not be started */
    boolean write();
}
