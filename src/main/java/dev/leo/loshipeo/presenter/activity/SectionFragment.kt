/*
 * Shows the news list for a single Tag, handed in through the fragment arguments by newInstance.
 * onCreate reads the tag and registers it with the shared AppViewModel, and onViewCreated wires
 * the list adapter and pull-to-refresh. initObservers turns each news list the model publishes
 * into NewsItemItem rows. After the rows land, it hides the loading view and switches between the
 * list and the empty view. Tapping a row shows an interstitial, counts the view and opens
 * SectionActivity for that news item.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.onesignal.OneSignal
import com.valvotra.client.gone
import com.valvotra.client.visible
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.OnAsyncUpdateListener
import dev.leo.loshipeo.R
import dev.leo.loshipeo.adapter.NewsItemItem
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Tag
import dev.leo.loshipeo.viewmodel.AppViewModel
import leoperez.com.extras.ExtrasUtil
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.viewModel

class SectionFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate; later code force-unwraps it, so the fragment must be
     * built through newInstance.
     */
    var tag: Tag? = null

    companion object {

        fun newInstance(tag: Tag): SectionFragment {

            val bundle = Bundle()
            // The "data" key must match the one read back in onCreate.
            bundle.putParcelable("data", tag)

            val fragment = SectionFragment()
            fragment.arguments = bundle

            return fragment

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = arguments?.getParcelable<Tag>("data")

        // Passes the tag with the OneSignal device user id, falling back to an empty string when
        // no device state is available yet.
        model.updateTag(tag!!, OneSignal.getDeviceState()?.userId ?: "")
    }

    val model: AppViewModel by viewModel()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_section, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.ly_swipe).setOnRefreshListener {
            // Refreshing only re-requests the news; the spinner is cleared later in the adapter
            // update callback.
            model.news(tag!!)
        }

    }

    val adapter = GroupAdapter<GroupieViewHolder>()
    override fun initObservers() {

        handleNetworkState(false, model.newsObserver.observable, { newsList ->

            if (!isAdded)
                // Rows capture requireContext and activity, so results arriving after detach are
                // dropped.
                return@handleNetworkState
            val items = newsList.map { news: News ->
                NewsItemItem({ selectedNew ->

                    ExtrasUtil.showInterstitial {
                        // The view is counted and SectionActivity opened only from inside the
                        // interstitial callback, with the news id and title as extras.
                        model.countViews(selectedNew.id)

                        startActivity(
                            AnkoInternals.createIntent(
                                requireContext(),
                                SectionActivity::class.java,
                                arrayOf(NEWS_ID to selectedNew.id, NEWS_TITLE to selectedNew.title)
                            )
                        )
                        activity?.overridePendingTransition(
                            R.anim.activity_in_right,
                            R.anim.activity_out_right
                        )
                    }

                }, news, tag!!)
            }



            // Groupie computes the diff off the main thread and calls back when the new items are
            // applied.
            adapter.updateAsync(items, OnAsyncUpdateListener {
                // The update finishes asynchronously and may land after the view is destroyed, so
                // the view lookups below run only while a view still exists.
                if (view != null) {
                    TransitionManager.beginDelayedTransition(view as ViewGroup)
                    requireView().findViewById<View>(R.id.loading).gone()
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.ly_swipe).isRefreshing)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.ly_swipe).isRefreshing = false

                    // In the empty branch the list is not hidden again, so it keeps whatever
                    // visibility an earlier update gave it.
                    if (newsList.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.empty).visible()
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv).visible()
                        requireView().findViewById<View>(R.id.empty).gone()
                    }
                }


            })


        })

        // Initial load: results come back through the observer registered just above.
        if (isAdded && tag != null) {
            model.news(tag!!)
        }

    }

}
