// Stand-in for the maker's own ads and rating library (leoperez.com.extras), which can't be had:
// it shows no interstitial, runs each action at once and asks for no rating.
package leoperez.com.extras

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.google.android.gms.ads.AdView

object ExtrasUtil {
    fun initManager(context: Context, adUnitId: String) {}

    fun showInterstitial(action: () -> Unit) = action()

    fun rathisApp(activity: Activity) {}
}

class LifeCycleBanner(val adView: AdView) : LifecycleObserver
