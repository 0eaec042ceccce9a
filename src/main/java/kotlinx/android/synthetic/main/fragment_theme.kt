// Written by hand for the views of layout fragment_theme that ThemeFragment uses; the compiler
// plugin that generated these (kotlin-android-extensions) no longer exists.
package kotlinx.android.synthetic.main.fragment_theme

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.renvenor.sleepsounds.R

/**
 * Looks up the theme list in the fragment's current view; the !! throws NullPointerException when
 * no view exists yet or any longer.
 */
val Fragment.themeList: RecyclerView get() = view!!.findViewById(R.id.themeList)
