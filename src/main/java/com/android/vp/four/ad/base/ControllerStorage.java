/*
 * Keeps a single controller configuration string in a lazily created singleton store opened with
 * id "controller_config".
 */
package com.android.vp.four.ad.base;

import com.android.vp.four.ad.entity.BaseStorage;

public class ControllerStorage extends BaseStorage {
    private static volatile ControllerStorage controllerStorage;
    private ControllerStorage(String mmapId) {
        super(mmapId);
    }

    /**
     * The volatile field plus the second null check inside the lock ensure that only one instance
     * is built.
     */
    public static ControllerStorage getInstance() {
        if (controllerStorage == null) {
            synchronized (ControllerStorage.class) {
                if (controllerStorage == null) {
                    controllerStorage = new ControllerStorage("controller_config");
                }
            }
        }
        return controllerStorage;
    }

    public void setControllerStorage(String config) {
        // Every call overwrites the one fixed "controller" key.
        mmkv.encode("controller", config);
    }

    public String getControllerStorage() {
        return mmkv.decodeString("controller");
    }
}
