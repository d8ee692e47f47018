/*
 * Wraps a bound proxy service for an activity. attachBaseContext must run first, since every other
 * call uses the lateinit service. applyConfig fills a ProxyConfig from connection arguments and
 * app-selection state. prepareVpn asks for VPN permission, and a RESULT_OK result runs saveConfig,
 * which serializes the config with Gson and pushes it to the bound service as a profile. Service
 * state codes arrive through a lazily built callback and go to ServiceController, while detach
 * unbinds and drops pending handler posts.
 */
package com.bravilin.shadowsocksr.control

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import app.connect.AppProxyBiz
import com.bravilin.shadowsocksr.ProxyServiceBinder
import com.bravilin.shadowsocksr.SpddeyVpnApplication
import com.bravilin.shadowsocksr.aidl.ShadowsocksServiceCallback.ShadowsocksServiceCallbackStub
import com.bravilin.shadowsocksr.config.ProxyConfig
import com.bravilin.shadowsocksr.utils.TextJoiner
import com.google.gson.Gson
import app.Logger

class ServiceClient {
    /**
     * Reading this before attachBaseContext throws UninitializedPropertyAccessException.
     */
    private lateinit var service: ProxyServiceBinder

    /**
     * The no-argument Handler binds to the calling thread's Looper.
     */
    private val handler = Handler()

    private val config = ProxyConfig()

    /**
     * Built once, so each registerCallback call passes the same stub instance.
     */
    private val callback by lazy(initializer = {
        StateCallback()
    })

    private fun registerCallback() {
        service.attachService(callback)
    }

    private class StateCallback : ShadowsocksServiceCallbackStub() {
        override fun onStateChanged(code: Int, msg: String?, profileName: String?) {
            Logger.log("stateChanged: $code")
            // Only the code is forwarded; msg and profileName are dropped.
            ServiceController.handleState(code)
        }

        override fun onTrafficUpdated(txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {

        }
    }

    class BoundServiceContext(private val appContext: Context, base: Context) : ProxyServiceBinder(base) {
        override fun onServiceConnected() {
            Log.i("test","onServiceConnected")
        }

        override fun onServiceDisconnected() {
            Log.i("test","onServiceDisconnected")

        }

        /**
         * On binder death this unbinds, runs the application's crash recovery, then binds again;
         * any exception is only printed.
         */
        override fun binderDied() {
            try {
                Log.i("test","binderDied")

                detachService();
                SpddeyVpnApplication.getInstance().crashRecovery()

                attachService();
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun attachBaseContext(newBase : Context) {
        Log.i("test","attachBaseContext")
        service = BoundServiceContext(newBase, newBase)
    }

    fun applyConfig(activity: Activity, host: String, port: Int, password: String, method: String) {
        config.setHost(host)
        config.setPort(port)
        config.setPassword(password)
        config.setMethod(method)
        config.setProxyScope("all")

        config.setEnabled(true)
        config.setProxyApps(AppProxyBiz.getInstance().isProxyApp(activity))
        config.setBypassApps(AppProxyBiz.getInstance().isBypassApp(activity))

        // The app list is set only when proxy mode is on and a selection exists, joined by
        // newlines, e.g. ["a","b"] becomes "a\nb".
        if (AppProxyBiz.getInstance().isProxyApp(activity)) {
            if (AppProxyBiz.getInstance().getSelectApp(activity) != null) {
                val select: ArrayList<String> = AppProxyBiz.getInstance().getSelectApp(activity)
                config.setProxyAppList(TextJoiner.join(select, "\n"))
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode and data are ignored, so a declined VPN dialog or any other non-OK result
        // releases via ServiceController.
        when (resultCode) {

            Activity.RESULT_OK -> saveConfig()
            else -> ServiceController.release()
        }
    }

    fun reconnect() {
        registerCallback()
    }

    fun detach(activity: Activity) {
        service.detachService()
        // Asks the Android backup service to schedule a backup of this app's data.
        BackupManager(activity).dataChanged()
        handler.removeCallbacksAndMessages(null)
    }

    fun resetState() {
        SpddeyVpnApplication.getInstance().resetState()
    }

    fun stopProxy() {
        service.stopProxy()
    }

    fun startProxy() {
        service.startProxy()
    }

    fun prepareVpn(activity: Activity) {
        val prepare = VpnService.prepare(service)
        // VpnService.prepare returns null once permission is granted; the OK result is then posted
        // rather than called inline, so saveConfig runs after prepareVpn returns.
        if (prepare != null) {
            activity.startActivityForResult(prepare, 1)
        } else {
            handler.post { onActivityResult(1, Activity.RESULT_OK, null) }
        }
    }

    fun saveConfig() {
        try {
            val json = Gson().toJson(config)

            if (service != null) {
                service.boundService()!!.setProfile(json)
            } else {
                ServiceController.handleState(4)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A failure while pushing the profile, including a null bound service hitting the !!
            // assertion, re-registers the state callback and reports the connect as failed.
            reconnect()
            ServiceController.release()
        }
    }

    fun clearConfig() {
        if (service.boundService() != null){
            try {
                // A RemoteException while clearing the profile is printed and otherwise ignored.
                service.boundService()!!.setProfile("")
            } catch (ex: RemoteException) {
                ex.printStackTrace()
            }
        }
    }
}
