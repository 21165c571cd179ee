/*
 * Serves as the fragment counterpart of BaseActivity: subclasses override initObservers, which
 * runs in onViewCreated once the view exists, and call handleNetworkState to map ApiCallState
 * LiveData onto callbacks. The LiveData is observed with the fragment itself as lifecycle owner.
 * Only LOADING and SUCCESS statuses reach any callback here, and no dialog is shown or dismissed.
 */
package dev.leo.loshipeo.presenter.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.MaterialDialog
import com.module.remote.util.ApiCallState

import dev.leo.loshipeo.R

import org.jetbrains.anko.internals.AnkoInternals

open class BaseFragment : Fragment() {

    lateinit var dialog: MaterialDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    override fun onResume() {
        super.onResume()

    }

    open fun initObservers() {
    }

    inline fun <reified T : Any> openActivity(vararg params: Pair<String, Any>) {
        // requireContext throws if the fragment is not attached, and the transition is skipped
        // when there is no host activity.
        startActivity(AnkoInternals.createIntent(this.requireContext(), T::class.java, params))
        this.activity?.overridePendingTransition(
            R.anim.activity_in_right,
            R.anim.activity_out_right
        )
    }

    fun showLoading(content: Int) {

    }

    fun <T> handleNetworkState(
        showLoading: Boolean = true,
        state: LiveData<ApiCallState<T>>,
        render: ((t: T) -> Unit)? = null,
        error: ((t: String) -> Unit)? = null,
        loading: (() -> Unit)? = null,
        dismiss: (() -> Unit)? = null
    ) {
        state.observe(this, Observer { state ->
            when (state.status) {

                ApiCallState.Status.LOADING -> {
                    // As in BaseActivity, loading runs only when it is non-null.
                    if (!(loading == null && showLoading)) {
                        loading?.invoke()
                    }

                }
                ApiCallState.Status.SUCCESS -> {
                    render?.invoke(state.data!!)
                }

                else -> {
                }
            }

        })
    }

}
