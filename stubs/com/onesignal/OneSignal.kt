// Stand-in for the OneSignal push SDK, a push service that is not served on Maven Central and is
// not rebuilt here: no pushes arrive; after initWithContext the device has a state with an id and
// a token made on this device.
package com.onesignal

import android.content.Context
import java.util.UUID

object OneSignal {
    enum class LOG_LEVEL { NONE, DEBUG }

    private var deviceState: OSDeviceState? = null

    fun setLogLevel(logLevel: LOG_LEVEL, visualLevel: LOG_LEVEL) {}

    fun setAppId(appId: String) {}

    fun initWithContext(context: Context) {
        if (deviceState == null) deviceState = OSDeviceState(UUID.randomUUID().toString(), UUID.randomUUID().toString())
    }

    fun getDeviceState(): OSDeviceState? = deviceState

    /**
     * Drops the observer; the real SDK calls it whenever the subscription changes.
     */
    fun addSubscriptionObserver(observer: OSSubscriptionObserver) {}
}

class OSDeviceState(val userId: String?, val pushToken: String?)

class OSSubscriptionState(val pushToken: String?)

class OSSubscriptionStateChanges(val to: OSSubscriptionState)

interface OSSubscriptionObserver {
    fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges?)
}
