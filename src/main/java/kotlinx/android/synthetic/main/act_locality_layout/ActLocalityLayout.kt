package kotlinx.android.synthetic.main.act_locality_layout

import android.app.Activity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.seltarel.ppt.R

/*
 * The views of act_locality_layout by their ids, as the Kotlin Android Extensions gave them.
 */
val Activity.backClick: ImageView get() = findViewById(R.id.backClick)
val Activity.refresh: SmartRefreshLayout get() = findViewById(R.id.refresh)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.not_data_ll: ConstraintLayout get() = findViewById(R.id.not_data_ll)
