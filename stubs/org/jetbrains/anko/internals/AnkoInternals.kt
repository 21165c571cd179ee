// Stand-in for Anko's AnkoInternals (Anko is not served on Maven Central): builds an Intent with
// each pair as an extra.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        Intent(ctx, clazz).apply { params.forEach { putExtra(it.first, it.second as Serializable?) } }
}
