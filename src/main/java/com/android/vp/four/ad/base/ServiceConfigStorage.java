/*
 * Holds one service configuration string in a lazily created singleton store opened with id
 * "service_config", reached through getInstance.
 */
package com.android.vp.four.ad.base;

import com.android.vp.four.ad.entity.BaseStorage;

public class ServiceConfigStorage extends BaseStorage {
    private static volatile ServiceConfigStorage serviceConfigStorage;
    private ServiceConfigStorage(String mmapId) {
        super(mmapId);
    }

    /**
     * The second null check inside the synchronized block stops two racing threads from each
     * constructing a store.
     */
    public static ServiceConfigStorage getInstance() {
        if (serviceConfigStorage == null) {
            synchronized (ServiceConfigStorage.class) {
                if (serviceConfigStorage == null) {
                    serviceConfigStorage = new ServiceConfigStorage("service_config");
                }
            }
        }
        return serviceConfigStorage;
    }

    public void setServiceConfig(String config) {
        // The key is fixed, so each call replaces the previously saved config.
        mmkv.encode("service_config", config);
    }

    public String getServiceConfig() {
        return mmkv.decodeString("service_config");
    }
}
