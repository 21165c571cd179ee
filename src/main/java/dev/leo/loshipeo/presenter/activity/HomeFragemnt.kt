/*
 * Shows a list whose first card reports the latest WhatsApp version, followed by the home entries
 * from AppViewModel. When the view is created, the adapter is bound and a GetLatestVersion check
 * starts, with this fragment as its callback. Success and failure both go to loadInfo, which
 * collects the home data and rebuilds the whole list on each emission.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import dev.leo.loshipeo.R
import dev.leo.loshipeo.adapter.HomeItem
import dev.leo.loshipeo.adapter.ItemUpdate
import dev.leo.loshipeo.updater.asyncs.GetLatestVersion
import dev.leo.loshipeo.updater.callback.UpdaterCallback
import dev.leo.loshipeo.updater.enums.UpdaterError
import dev.leo.loshipeo.updater.models.Update
import dev.leo.loshipeo.updater.utils.UtilsDialog
import dev.leo.loshipeo.viewmodel.AppViewModel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import leoperez.com.extras.ExtrasUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragemnt : Fragment(), UpdaterCallback {

    /**
     * Created once per fragment instance and reattached to each new RecyclerView, so the rows
     * survive view recreation.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()
    val model by viewModel<AppViewModel>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

        checkInstalledWhatsAppVersion()
    }

    private fun checkInstalledWhatsAppVersion() {
        if (isAdded && requireContext() != null) {
            // The installed version name is passed only when WhatsApp is present; otherwise the
            // check runs with null as the installed version.
            if (AppUtils.isAppInstalled("com.whatsapp")) {
                GetLatestVersion(
                    "com.whatsapp",
                    requireContext(),
                    AppUtils.getAppVersionName("com.whatsapp"),
                    this
                ).execute()
            } else {
                GetLatestVersion(
                    "com.whatsapp",
                    requireContext(),
                    null,
                    this
                ).execute()
            }
        }
    }

    override fun onLoading() {

    }

    /**
     * isUpdateAvailable is forwarded unchanged, and ItemUpdate later unwraps it with !!.
     */
    override fun onFinished(update: Update?, isUpdateAvailable: Int?) {
        loadInfo(update, isUpdateAvailable)
    }

    /**
     * Every call launches a new collector, so each finished or failed check adds its own
     * subscription to getHomeData for this view.
     */
    private fun loadInfo(update: Update?, isUpdateAvailable: Int?) {
        // Collection runs in the view's lifecycle scope and is cancelled when the view is destroyed;
        // a new view starts its own check.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            if (isAdded) {
                model.getHomeData().collect {
                    // A fresh list is built for each emission so the update card always comes
                    // first, followed by one HomeItem per element of the emitted data.
                    val list = CopyOnWriteArrayList<Group>()
                    list.add(
                        ItemUpdate(
                            update,
                            isUpdateAvailable!!
                        ) {
                            ExtrasUtil.showInterstitial {
                                // The interstitial callback can fire after the fragment is
                                // detached, so isAdded is checked before requireContext, which
                                // would otherwise throw.
                                if (isAdded && requireContext() != null) {
                                    UtilsDialog.showInfoDialog(requireContext(), update!!)
                                }
                            }
                        }
                    )
                    it.forEach { item ->
                        list.add(
                            HomeItem(item) { tag ->
                                if (isAdded && requireActivity() != null) {
                                    (requireActivity() as TabAction).gotoTab(tag)
                                }
                            }
                        )
                    }
                    // Groupie diffs the new list against the shown one, so only the changed rows
                    // are rebound.
                    adapter.updateAsync(list)
                }
            }
        }
    }

    override fun onError(error: UpdaterError) {
        // On failure the list still loads, with a null update and -1 as the availability flag.
        loadInfo(null, -1)
    }


}
