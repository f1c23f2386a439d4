// Stand-in for the proxy core's ProfileManager: keeps the profiles in memory and tells its
// listener of each change.
package com.github.shadowsocks.database

object ProfileManager {
    interface Listener {
        fun onAdd(profile: Profile)
        fun onRemove(profileId: Long)
        fun reloadProfiles()
        fun onCleared()
    }

    private val profiles = mutableListOf<Profile>()
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Gives the profile the next id from 1 on. */
    fun createProfile(profile: Profile): Profile {
        profile.id = (profiles.maxOfOrNull { it.id } ?: 0) + 1
        profiles.add(profile)
        listener?.onAdd(profile)
        return profile
    }

    fun getProfile(id: Long): Profile? = profiles.find { it.id == id }

    fun getActiveProfiles(): List<Profile>? = profiles.toList()

    fun clear() {
        profiles.clear()
        listener?.onCleared()
    }
}
