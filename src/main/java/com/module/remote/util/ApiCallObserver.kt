package com.module.remote.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class is utilized in MediatorLiveData to obtain the status from a [LiveData] of type [ApiCallState]
 */
class ApiCallObserver<T> {

    internal val _mediator: MediatorLiveData<ApiCallState<T>> = MediatorLiveData()


    private var source: LiveData<ApiCallState<T>> = MutableLiveData()

    val observable: LiveData<ApiCallState<T>>
        get() = _mediator


    fun build(scope: CoroutineScope, action: LiveData<ApiCallState<T>>) {
        // Runs on Main because MediatorLiveData addSource and setValue must be called on the main
        // thread.
        scope.launch(Dispatchers.Main) {
            // Detach the previous source before replacing it
            _mediator.removeSource(source)
            source = action
            // Forwards each emission unchanged; because the previous source was removed first,
            // only the latest call updates observable.
            _mediator.addSource(source, Observer { value -> _mediator.setValue(value)
            })
        }
    }
}
