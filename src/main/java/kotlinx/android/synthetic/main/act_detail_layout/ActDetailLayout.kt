// The views of act_detail_layout, as the Kotlin Android Extensions gave them to an activity.
package kotlinx.android.synthetic.main.act_detail_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.ppt.R

val Activity.topLayout: ConstraintLayout get() = findViewById(R.id.topLayout)
val Activity.backClick: ImageView get() = findViewById(R.id.backClick)
val Activity.antistopView1: TextView get() = findViewById(R.id.antistopView1)
val Activity.antistopView2: TextView get() = findViewById(R.id.antistopView2)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
