// Stand-in for the DQ reader SDK (not served): the connection framework's session; the stand-in reader (APIProxy) needs no link state here.
package com.melvelia.org.scf4a;

public class ConnSession {
    private static final ConnSession INSTANCE = new ConnSession();

    public static ConnSession getInstance() {
        return INSTANCE;
    }
}
