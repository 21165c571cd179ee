/*
 * Extensions that inflate a layout into this ViewGroup without attaching it, and set a view
 * visible, invisible (space kept) or gone (space freed).
 */
package com.valvotra.client

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
