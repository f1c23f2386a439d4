package com.android.vp.four.sword;

import com.android.vp.four.ad.entity.BaseStorage;

/**
 * Singleton holding the connected seconds under key "times" in the "sword" MMKV instance, so the
 * total is kept across launches.
 */
public class SwordStorage extends BaseStorage {
    private static volatile SwordStorage swordStorage;
    private SwordStorage(String mmapId) {
        super(mmapId);
    }

    public static SwordStorage getInstance() {
        if (swordStorage == null) {
            synchronized (SwordStorage.class) {
                if (swordStorage == null) {
                    swordStorage = new SwordStorage("sword");
                }
            }
        }
        return swordStorage;
    }

    public void setTimesValue(long seconds) {
        mmkv.encode("times", seconds);
    }

    /**
     * Returns 0 until setTimesValue has stored something.
     */
    public long getTimesValue() {
        return mmkv.decodeLong("times", 0);
    }
}
