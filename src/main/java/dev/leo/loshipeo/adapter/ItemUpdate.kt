/*
 * Groupie row for one app, showing a fixed label, the installed version read from the device, and
 * the latest version and date from an Update record. The updateAvailable flag and the installed
 * state pick the status text. A null Update shows NA for version and date and makes taps do
 * nothing.
 */
package dev.leo.loshipeo.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.AppUtils
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import dev.leo.loshipeo.R
import dev.leo.loshipeo.updater.models.Update

class ItemUpdate(
    val data: Update? = null,
    val updateAvailable:Int,
    val click:()->Unit):Item(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<AppCompatTextView>(R.id.tv_app_name).text = "Whatsapp"
            // If installed with flag 1, the row shows the available text and the installed
            // version; if installed with flag 0, it shows the updated text. Any other case, such
            // as not installed or a flag of 2, falls to the last branch with NA.
            if (AppUtils.isAppInstalled("com.whatsapp") && updateAvailable == 1){
                findViewById<AppCompatTextView>(R.id.tv_app_available).text = " ${context.getString(R.string.available)}"
                findViewById<AppCompatTextView>(R.id.tv_app_last_version).text = " ${AppUtils.getAppVersionName("com.whatsapp")}"
            }else if (AppUtils.isAppInstalled("com.whatsapp") && updateAvailable == 0){
                findViewById<AppCompatTextView>(R.id.tv_app_available).text = " ${context.getString(R.string.updated)}"
                findViewById<AppCompatTextView>(R.id.tv_app_last_version).text = " ${AppUtils.getAppVersionName("com.whatsapp")}"
            }else{
                findViewById<AppCompatTextView>(R.id.tv_app_available).text = " ${context.getString(R.string.available)}"
                findViewById<AppCompatTextView>(R.id.tv_app_last_version).text = " NA"
            }
            if (data !=null){
                findViewById<AppCompatTextView>(R.id.tv_app_version).text = " ${data.latestVersion}"
                findViewById<AppCompatTextView>(R.id.tv_date).text = data.date
                setOnClickListener {
                    click.invoke()

                }
            }else{
                findViewById<AppCompatTextView>(R.id.tv_app_version).text = " NA"
                findViewById<AppCompatTextView>(R.id.tv_date).text = " NA"
                // An empty listener replaces any listener left on a recycled view by an earlier
                // bind.
                setOnClickListener {  }
            }

        }
    }

    override fun getLayout(): Int = R.layout.update_item

    /**
     * Both checks are false whenever either side has no Update, so such rows never match, not even
     * themselves.
     */
    override fun isSameAs(other: com.xwray.groupie.Item<*>): Boolean =
        data != null && other is ItemUpdate && other.data != null && other.data.latestVersion == data.latestVersion

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean =
        data != null && other is ItemUpdate && other.data != null && other.data.latestVersion == data.latestVersion
}
