package kotlinx.android.synthetic.main.fragment_recycler_view

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R

// The views of layout fragment_recycler_view that the code reaches by id, found in the fragment's view.

val Fragment.recycler_view: RecyclerView
    get() = requireView().findViewById(R.id.recycler_view)

val Fragment.swipeRefreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefreshLayout)
