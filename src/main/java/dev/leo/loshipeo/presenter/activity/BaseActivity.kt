/*
 * Gives screens a shared MaterialDialog, two setup hooks and a helper that turns ApiCallState
 * LiveData into callbacks. onCreate builds the dialog before calling initViews and initObservers,
 * so both hooks may use it. handleNetworkState observes with the activity as lifecycle owner and
 * dismisses that dialog on success and on errors that no callback takes. The navigation helpers
 * pair opening or closing a screen with slide animations, right going forward and left going back.
 */
package dev.leo.loshipeo.presenter.activity

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import coil.ImageLoader

import com.afollestad.materialdialogs.MaterialDialog
import com.module.remote.util.ApiCallState

import dev.leo.loshipeo.R

import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject

open class BaseActivity : AppCompatActivity() {

    /**
     * Koin resolves this lazily, on first access.
     */
    val svgLoader : ImageLoader by inject()

    lateinit var dialog: MaterialDialog
    var deepData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = MaterialDialog(this)
        initViews()
        initObservers()
    }

    open fun initViews() {

    }

    open fun initObservers() {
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
                    // The loading callback runs only when it is non-null, so with loading null
                    // nothing happens, whatever showLoading is.
                    if (!(loading == null && showLoading)) {
                        loading?.invoke()
                    }

                }
                ApiCallState.Status.SUCCESS -> {
                    dialog.dismiss()
                    // A SUCCESS with null data still dismisses the dialog but calls no render.
                    state?.let { responseState ->
                        responseState.data?.let { responseData ->
                            render?.invoke(responseData)
                        }
                    }
                }

                else -> {
                    state?.let {
                        // Errors that carry an API error are left to the caller
                        if(it.apiError == null){
                            // When error is null, the elvis falls through to dismiss the dialog,
                            // while a supplied error callback leaves the dialog open.
                            error?.invoke(it.error!!.localizedMessage)
                                ?: dialog.dismiss()
                        }
                    }
                }
            }

        })
    }


    inline fun <reified T : Any> openActivity(vararg params: Pair<String, Any>) {
        // Each pair becomes an extra on the new intent for T.
        startActivity(AnkoInternals.createIntent(this, T::class.java, params))
        overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_right)
    }


    fun Activity.closeActivity() {
        finish()
        overridePendingTransition(R.anim.activity_in_left, R.anim.activity_out_left)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This is the same left slide that closeActivity plays.
        overridePendingTransition(R.anim.activity_in_left, R.anim.activity_out_left)
        finish()
    }

    fun showErrorDialog(
        title: String = "Aviso",
        text: String,
        actionOk: (() -> Unit?)? = null,
        actionNo: (() -> Unit?)? = null
    ){
    }



    fun showDialog(
        clickCamera: () -> Unit,
        clickGalery: () -> Unit
    ){
    }


    fun showLoading(content: Int) {


    }



}
