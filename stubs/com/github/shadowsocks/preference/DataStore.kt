// Stand-in for the proxy core's DataStore: the public store keeps the listeners that watch it.
package com.github.shadowsocks.preference

import androidx.preference.PreferenceDataStore

object DataStore {
    val publicStore = PublicStore()

    class PublicStore : PreferenceDataStore() {
        private val listeners = mutableSetOf<OnPreferenceDataStoreChangeListener>()

        fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
            listeners.add(listener)
        }

        fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
            listeners.remove(listener)
        }
    }
}
