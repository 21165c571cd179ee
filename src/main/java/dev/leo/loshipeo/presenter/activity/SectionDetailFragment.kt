/*
 * Shows one page of a section. newInstance stores the page id, its zero-based position and the
 * page count in the arguments, and onCreate reads them back. Once the view exists, the page is
 * collected from AppViewModel and fills the title, image, position counter and HTML body. After
 * each load, onResume tells the host activity, which must implement EnableButtonLink, whether to
 * show a button with the page's text and link. An options menu adds a share action.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import coil.Coil
import coil.request.ImageRequest
import com.valvotra.client.gone
import com.valvotra.client.visible
import dev.leo.loshipeo.R
import dev.leo.loshipeo.db.entities.Page
import dev.leo.loshipeo.di.API_URL
import dev.leo.loshipeo.viewmodel.AppViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import leoperez.com.extras.ExtrasUtil
import org.jetbrains.anko.share
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bundle keys written by newInstance and read by onCreate; if a key is missing, getInt returns 0.
 */
private const val PAGE_ID = "param2"
private const val PAGE_POS = "pos"
private const val PAGE_TOTAL = "total"

@ExperimentalCoroutinesApi
@FlowPreview
class SectionDetailFragment : BaseFragment() {

    val model: AppViewModel by viewModel()
    private var pageId: Int = 0
    private var pagePos: Int = 0
    private var pageTotal: Int = 0
    /**
     * Assigned only by the collector in onViewCreated, which is why onResume checks isInitialized
     * before reading it.
     */
    lateinit var page: Page
    var newsTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            pageId = it.getInt(PAGE_ID)
            pagePos = it.getInt(PAGE_POS)
            pageTotal = it.getInt(PAGE_TOTAL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_section_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // debounce(1000) passes a value on only after one second with no newer emission, so
            // rapid updates from getPage show just the latest and the first display waits about a
            // second.
            model.getPage(pageId).debounce(1000).collect {
                page = it
                loadPage(it)
            }
        }
    }

    fun loadPage(it: Page) {

        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = it.title ?: ""
        requireView().findViewById<ImageView>(R.id.imv_picture).apply {
            val url =
                "${API_URL}/api/file/${it.imageId}"
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(url)
                    .target(this)
                    .apply {
                        // The same drawable serves as placeholder and error image, so a failed
                        // download looks like one still loading.
                        placeholder(R.drawable.placeholder_land)
                        error(R.drawable.placeholder_land)
                        crossfade(true)
                    }
                    .build()
            )
        }
        // pagePos is zero-based, so position 0 of 5 pages reads "1/5".
        requireView().findViewById<AppCompatTextView>(R.id.tv_position).text =
            "${pagePos + 1}/$pageTotal"
        requireView().findViewById<AppCompatTextView>(R.id.tv_text).apply {
            text = HtmlCompat.fromHtml(
                it.content ?: "",
                HtmlCompat.FROM_HTML_MODE_COMPACT,
                ImageGetter(resources, this, requireContext()),
                null
            )
        }

        // Must come before the visibility changes below so that hiding the loader and revealing
        // the content are animated together.
        TransitionManager.beginDelayedTransition(requireView() as ViewGroup)

        requireView().findViewById<View>(R.id.loading).gone()
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).visible()
        requireView().findViewById<AppCompatTextView>(R.id.tv_position).visible()
        requireView().findViewById<View>(R.id.imv_picture).visible()
        requireView().findViewById<View>(R.id.tv_text).visible()
        // Re-runs the resume logic so the host's button matches the page that just arrived, even
        // though the fragment was already resumed.
        onResume()
    }

    override fun onResume() {
        super.onResume()
        // The page may not have been loaded yet on the first resume
        if (!(!isVisible || !this::page.isInitialized || !isResumed))
            (requireActivity() as EnableButtonLink).showButton(
                !page.textButton.isNullOrEmpty(),
                page.textButton ?: "",
                page.linkButton ?: "", pagePos
            )
    }

    companion object {
        /**
         * Position is zero-based and size is the total page count; both are shown only through the
         * position counter and the host callback.
         */
        fun newInstance(pageId: Int, position: Int, size: Int) =
            SectionDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(PAGE_ID, pageId)
                    putInt(PAGE_POS, position)
                    putInt(PAGE_TOTAL, size)
                }
            }
    }

    /**
     * onResume casts requireActivity() to this interface, so a host activity that does not
     * implement it throws ClassCastException.
     */
    interface EnableButtonLink {
        fun showButton(show: Boolean, title: String, actionLink: String, pagePos: Int)
    }

    /**
     * Called because onCreate enables setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share is carried out inside the callback given to ExtrasUtil.showInterstitial, while
        // this method returns the superclass result straight away.
        ExtrasUtil.showInterstitial {
            if (item.itemId == R.id.action_share) {
                // The share text formats R.string.share with newsTitle and a Play Store link built
                // from this app's package name.
                requireActivity().share(
                    java.lang.String.format(
                        getString(R.string.share),
                        newsTitle,
                        "https://play.google.com/store/apps/details?id=" + context!!.packageName
                    )
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
