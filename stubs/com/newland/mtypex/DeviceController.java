// Stand-in for the Newland ME SDK (not served): the channel modules send their requests through.
package com.newland.mtypex;

public interface DeviceController {
    /** Runs a request on the device; the answer, or null when the device does not offer it. */
    Object execute(Object request);
}
