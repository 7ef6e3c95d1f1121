// Stand-in for the Newland ME SDK (not served): base of the device modules.
package com.newland.mtypex;

public abstract class AbstractModule {
    private final DeviceController controller;

    protected AbstractModule(DeviceController controller) {
        this.controller = controller;
    }

    protected Object execute(Object request) {
        return controller.execute(request);
    }
}
