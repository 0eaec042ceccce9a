// Written by hand for the views of layout activity_main that MainActivity uses; the compiler
// plugin that generated these (kotlin-android-extensions) no longer exists.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvenor.sleepsounds.R

/**
 * Gives MainActivity typed access to views of its activity_main layout through Activity extension
 * properties. Each getter calls findViewById again on every read, with nothing cached, so it works
 * only after setContentView has set that layout and repeats the search each time.
 */
val Activity.tvMixCount: TextView get() = findViewById(R.id.tvMixCount)
val Activity.tvPlayIcon: View get() = findViewById(R.id.tvPlayIcon)
val Activity.tvPlayText: TextView get() = findViewById(R.id.tvPlayText)
/**
 * Typed as DrawerLayout so callers can open and close the drawer without a cast.
 */
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.btnDrawer: View get() = findViewById(R.id.btnDrawer)
val Activity.navigationView: NavigationView get() = findViewById(R.id.navigationView)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.topTabLayout: TabLayout get() = findViewById(R.id.topTabLayout)
val Activity.llDrawer: View get() = findViewById(R.id.llDrawer)
val Activity.llPlay: View get() = findViewById(R.id.llPlay)
val Activity.llMix: View get() = findViewById(R.id.llMix)
val Activity.llTimer: View get() = findViewById(R.id.llTimer)
/**
 * A ViewGroup, so ad views can be added to it as children.
 */
val Activity.adContainer: ViewGroup get() = findViewById(R.id.adContainer)
