/*
 * Application subclass that on start sets up Koin with appModule, Joda time zones, OneSignal push,
 * ExtrasUtil, mobile ads and finally the shared preferences. Process-wide values sit in the
 * companion so any class can read them, and the push token arrives later through the subscription
 * observer.
 */
package dev.leo.loshipeo

import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OneSignal
import dev.leo.loshipeo.di.appModule
import dev.leo.loshipeo.updater.utils.AppPreferences
import leoperez.com.extras.ExtrasUtil
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App :MultiDexApplication(), OSSubscriptionObserver {

    companion object{
        /**
         * Empty until a subscription change delivers a push token.
         */
        var deviceToken: String = ""
        var appLang :Int = 0
        var appPreferences:AppPreferences? = null
            /**
             * Only App assigns it, in onCreate, so it is null before that.
             */
            private set
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
        JodaTimeAndroid.init(this)
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        OneSignal.initWithContext(this)
        // The observer is registered only when OneSignal reports no device state at this point.
        if (OneSignal.getDeviceState() == null) {
            OneSignal.addSubscriptionObserver(this)
        }
        ExtrasUtil.initManager(this, getString(R.string.interistial))
        MobileAds.initialize(this)
        appPreferences = AppPreferences(this)
    }


    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges?) {
        if (stateChanges != null) {
            deviceToken = stateChanges.to.pushToken ?: ""
        }
    }

}
