/*
 * Entry screen that watches the language call state through handleNetworkState and then starts the
 * call. On the callback it opens PickTagsActivties and finishes, so back does not return here.
 */
package dev.leo.loshipeo.presenter.activity

import dev.leo.loshipeo.viewmodel.AppViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher: loads the languages, which sets the app language, then opens the tag picker.
 */
class SplashActivity : BaseActivity() {

    val model: AppViewModel by viewModel()

    override fun initObservers() {
        handleNetworkState(false, model.languajeObserver.observable, {
            openActivity<PickTagsActivties>()
            finish()
        })
        model.languaje()
    }
}
