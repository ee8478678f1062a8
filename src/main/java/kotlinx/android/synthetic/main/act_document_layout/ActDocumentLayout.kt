package kotlinx.android.synthetic.main.act_document_layout

import android.app.Activity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.seltarel.ppt.R

/*
 * The views of act_document_layout, as the Kotlin Android Extensions gave them to DocumentActivity.
 * The list and the empty view keep the ids that DocumentFragment (older) binds: recycler_view, not_data_ll.
 */
val Activity.backClick: ImageView get() = findViewById(R.id.backClick)
val Activity.refresh: SmartRefreshLayout get() = findViewById(R.id.refresh)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.nullLayout: ConstraintLayout get() = findViewById(R.id.not_data_ll)
