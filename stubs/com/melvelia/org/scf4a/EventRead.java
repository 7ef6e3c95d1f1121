// Stand-in for the DQ reader SDK (not served): bytes read from the link, by layer.
package com.melvelia.org.scf4a;

public class EventRead {
    /** a chunk as it arrived */
    public static class L0ReadDone {
        private final byte[] data;

        public L0ReadDone(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    /** one whole frame */
    public static class L1ReadDone {
        private final byte[] data;

        public L1ReadDone(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
