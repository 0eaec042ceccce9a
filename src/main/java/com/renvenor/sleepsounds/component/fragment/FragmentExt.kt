package com.renvenor.sleepsounds.component.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * Support 28 has no Fragment.requireView(): the fragment's view, which must exist.
 */
fun Fragment.requireView(): View = view!!
