// Stand-in for the Newland ME SDK (not served): request that asks for a random number from the security chip.
package com.newland.me.cmd.security;

public class SecurityRandomRequest {
    public SecurityRandomRequest() {
    }

    public static class SecurityRandomResponse {
        private final byte[] random;

        public SecurityRandomResponse(byte[] random) {
            this.random = random;
        }

        public byte[] getRandom() {
            return random;
        }
    }
}
