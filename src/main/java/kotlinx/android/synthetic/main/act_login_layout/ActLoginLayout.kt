/*
 * Extension properties that look up the login screen's views by id on any Activity. Each read
 * calls findViewById again, so nothing is cached and a view is found only after the activity has
 * set act_login_layout as its content. The login and register groups each have their own phone and
 * password fields and button, and the check box and the two text links sit beside them.
 */
package kotlinx.android.synthetic.main.act_login_layout

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.seltarel.ppt.R

/*
 * The views of act_login_layout by their ids, as the Kotlin Android Extensions gave them.
 */
val Activity.backClick: ImageView get() = findViewById(R.id.backClick)
/**
 * Each property casts the found view to its declared type, so a layout whose view has a different
 * class fails with a ClassCastException when the property is read.
 */
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.loginLl: LinearLayout get() = findViewById(R.id.loginLl)
val Activity.loginPhoneEdit: EditText get() = findViewById(R.id.loginPhoneEdit)
val Activity.loginPasswordEdit: EditText get() = findViewById(R.id.loginPasswordEdit)
val Activity.forgetClick: TextView get() = findViewById(R.id.forgetClick)
val Activity.loginClick: TextView get() = findViewById(R.id.loginClick)
val Activity.registerLl: LinearLayout get() = findViewById(R.id.registerLl)
val Activity.registerPhoneEdit: EditText get() = findViewById(R.id.registerPhoneEdit)
val Activity.registerPasswordEdit: EditText get() = findViewById(R.id.registerPasswordEdit)
val Activity.registerClick: TextView get() = findViewById(R.id.registerClick)
val Activity.check: CheckBox get() = findViewById(R.id.check)
val Activity.policyClick: TextView get() = findViewById(R.id.policyClick)
val Activity.agreementClick: TextView get() = findViewById(R.id.agreementClick)
