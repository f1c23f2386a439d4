/*
 * Opens a multi-process MMKV key-value store under the given ID.
 */
package com.android.vp.four.ad.entity;

import com.tencent.mmkv.MMKV;

public class BaseStorage {

    public MMKV mmkv;

    public BaseStorage(String name) {
        mmkv = MMKV.mmkvWithID(name,MMKV.MULTI_PROCESS_MODE);
    }
}
