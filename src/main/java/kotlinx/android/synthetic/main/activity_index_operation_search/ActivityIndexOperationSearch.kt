/*
 * Read-only extension properties give an Activity the search screen's back and clear icons, its
 * search field, result list and refresh layout. None keeps its view: each read calls findViewById
 * again.
 */
package kotlinx.android.synthetic.main.activity_index_operation_search

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R

// The views of layout activity_index_operation_search that the code reaches by id, found in the activity's content.

val Activity.search_back_img: ImageView
    get() = findViewById(R.id.search_back_img)

val Activity.search_iv_clean: ImageView
    get() = findViewById(R.id.search_iv_clean)

val Activity.search_operation: EditText
    get() = findViewById(R.id.search_operation)

val Activity.search_recycler_view: RecyclerView
    get() = findViewById(R.id.search_recycler_view)

/**
 * The Fragment extensions in the recommend and recycler-view packages declare the same name, so
 * the import decides which one a call resolves to.
 */
val Activity.swipeRefreshLayout: SmartRefreshLayout
    get() = findViewById(R.id.swipeRefreshLayout)
