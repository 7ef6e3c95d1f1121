// Stand-in for the Newland ME SDK (not served): the device side a channel serves.
package com.newland.mtypex.context;

public interface DeviceContext {
}
