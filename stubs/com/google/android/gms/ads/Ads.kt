// Stand-in for Google Mobile Ads, an ad service that is not served on Maven Central and is not
// rebuilt here: it shows no ads, and AdView is an empty view that layouts can hold.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    /**
     * Does nothing here, whereas the real SDK starts up Mobile Ads.
     */
    fun initialize(context: Context) {}
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
