/*
 * Lets the user pick tags from a list loaded through AppViewModel, then move on to HomeActivity
 * once at least three are selected. Each selection in the adapter refreshes the continue button's
 * label and sends the tag, with the OneSignal push token, to the model on the IO dispatcher.
 * initObservers attaches the tags callback before calling model.tags(); that callback hides the
 * loading view and fills the list.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.onesignal.OneSignal
import com.valvotra.client.gone
import com.valvotra.client.visible
import dev.leo.loshipeo.R
import dev.leo.loshipeo.adapter.TagsAdapter
import dev.leo.loshipeo.viewmodel.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PickTagsActivties : BaseActivity() {

    internal val model by viewModel<AppViewModel>()
    /**
     * The button label is refreshed on the calling thread before the coroutine starts, so the
     * label shows the count without waiting for the network call.
     */
    private val adapter = TagsAdapter { tag ->

        handleContinueBtn()

        lifecycleScope.launch(Dispatchers.IO) {
            val device = OneSignal.getDeviceState()
            // With no device state or push token, an empty token is sent along with the tag.
            val token = device?.pushToken ?: ""
            model.updateTag(tag, token)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_pick_tags_activties)
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RecyclerView>(R.id.rv).layoutManager = FlexboxLayoutManager(this).apply {
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.SPACE_EVENLY
        }
    }

    override fun initViews() {
        findViewById<Button>(R.id.btn_continue).setOnClickListener {
            // Taps with fewer than three selected tags do nothing.
            if (adapter.selectedCount() >= 3) {
                startActivity<HomeActivity>()
                overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_right)
            }
        }
    }

    override fun initObservers() {
        super.initObservers()
        handleNetworkState(false, model.tagsObserver.observable, { tags ->
            adapter.updateSelection(tags)
            TransitionManager.beginDelayedTransition(findViewById<ViewGroup>(R.id.root))
            findViewById<View>(R.id.loading).gone()
            adapter.submitList(tags)
            findViewById<RecyclerView>(R.id.rv).visible()
            handleContinueBtn()
        })
        model.tags()
    }

    internal fun handleContinueBtn() {
        if (adapter.selectedCount() < 3) {
            // With one tag selected, the format receives 3 - 1 = 2 as the number still needed.
            findViewById<Button>(R.id.btn_continue).text = String.format(getString(R.string.continue_msg), 3 - adapter.selectedCount())
        } else {
            findViewById<Button>(R.id.btn_continue).text = getString(R.string.foward)
        }
        // The button becomes visible the first time this runs, after a selection or once the tags
        // have loaded.
        if (findViewById<Button>(R.id.btn_continue).visibility != View.VISIBLE) {
            findViewById<Button>(R.id.btn_continue).visible()
        }
    }
}
