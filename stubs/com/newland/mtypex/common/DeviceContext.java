// Stand-in for the Newland ME SDK (not served): the device side a connector serves (what its channels are opened for).
package com.newland.mtypex.common;

public interface DeviceContext extends com.newland.mtypex.context.DeviceContext {
}
