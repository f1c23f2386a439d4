// Stand-in for the proxy core (not served; its VPN tunnel runs only on a device). It keeps the
// state machine the app drives: a start moves Connecting, then Connected, for the switched
// profile; a stop moves Stopping, then Stopped. Each state reaches every bound callback on the
// main thread with the profile's name. It sends no traffic anywhere.
package com.github.shadowsocks

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.work.Configuration
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import kotlin.reflect.KClass

object Core : Configuration.Provider {
    lateinit var app: Application
    lateinit var configureIntent: KClass<out Any>
    private var profileId = 0L
    private var state = BaseService.State.Idle
    internal val callbacks = mutableSetOf<ShadowsocksConnection.Callback>()
    internal val service = object : IShadowsocksService {
        override val state get() = this@Core.state.ordinal
    }

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        configureIntent = configureClass
        state = BaseService.State.Idle
        callbacks.clear()
        updateNotificationChannels()
    }

    fun updateNotificationChannels() {
        if (Build.VERSION.SDK_INT < 26) return
        app.getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel("service-vpn", app.applicationInfo.loadLabel(app.packageManager),
                NotificationManager.IMPORTANCE_LOW))
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    fun switchProfile(id: Long) {
        profileId = id
    }

    fun startService() = move(BaseService.State.Connecting, BaseService.State.Connected)

    fun stopService() = move(BaseService.State.Stopping, BaseService.State.Stopped)

    private fun move(vararg states: BaseService.State) {
        val name = ProfileManager.getProfile(profileId)?.host
        val handler = Handler(Looper.getMainLooper())
        for (next in states) handler.post {
            state = next
            for (callback in callbacks.toList()) callback.stateChanged(next, name, null)
        }
    }
}
