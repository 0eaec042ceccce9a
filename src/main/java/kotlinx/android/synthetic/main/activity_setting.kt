// Written by hand for the views of layout activity_setting that SettingActivity uses; the compiler
// plugin that generated these (kotlin-android-extensions) no longer exists.
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.view.View
import com.renvenor.sleepsounds.R

/**
 * Extension properties giving SettingActivity its back and alarm buttons; each read repeats
 * findViewById, so the layout must already be set.
 */
val Activity.btnBack: View get() = findViewById(R.id.btnBack)
val Activity.btnAlarm: View get() = findViewById(R.id.btnAlarm)
