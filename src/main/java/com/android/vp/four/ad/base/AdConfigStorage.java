/*
 * Persists per-placement ad configuration strings and an initialisation flag in one lazily created
 * singleton store opened with id "ad_config", so callers obtain it through getInstance before
 * reading or writing.
 */
package com.android.vp.four.ad.base;

import com.android.vp.four.ad.entity.BaseStorage;

public class AdConfigStorage extends BaseStorage {
    private static volatile AdConfigStorage adConfigStorage;
    private AdConfigStorage(String mmapId) {
        super(mmapId);
    }

    private final String isConfigInit = "isInit";

    private final String adPlaceConfig = "_config";

    /**
     * Double-checked locking on the volatile field builds the instance once, even when several
     * threads make the first call together.
     */
    public static AdConfigStorage getInstance() {
        if (adConfigStorage == null) {
            synchronized (AdConfigStorage.class) {
                if (adConfigStorage == null) {
                    adConfigStorage = new AdConfigStorage("ad_config");
                }
            }
        }
        return adConfigStorage;
    }

    public void setAdConfig(String adPlaceName, String config) {
        // The key is the placement name plus the suffix, so placement "splash" is stored under
        // "splash_config".
        mmkv.encode(adPlaceName + adPlaceConfig, config);
    }

    public String getAdConfig(String adPlaceName) {
        return mmkv.decodeString(adPlaceName + adPlaceConfig);
    }

    public void setConfigInit(boolean result) {
        mmkv.encode(isConfigInit, result);
    }

    public boolean getConfigInit() {
        // An unset flag reads as false through the supplied default.
        return mmkv.decodeBool(isConfigInit, false);
    }
}
