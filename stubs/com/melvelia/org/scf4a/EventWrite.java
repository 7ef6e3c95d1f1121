// Stand-in for the DQ reader SDK (not served): write requests and results, by layer.
package com.melvelia.org.scf4a;

public class EventWrite {
    public enum TYPE {
        Data
    }

    public static class L0WriteDone {
    }

    public static class L0WriteFail {
    }

    public static class L1WriteDone {
    }

    public static class L1WriteFail {
    }

    public static class L2WriteDone {
        public final TYPE type;

        public L2WriteDone(TYPE type) {
            this.type = type;
        }
    }

    public static class L2WriteFail {
    }

    public static class CancelWrite {
    }

    /** a frame to send */
    public static class Data2Write {
        public final TYPE type;
        public final byte[] data;

        public Data2Write(TYPE type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
