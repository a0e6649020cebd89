package kotlinx.android.synthetic.main.fragment_recommend

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R

// The views of layout fragment_recommend that the code reaches by id, found in the fragment's view.

val Fragment.nestedScrollView: NestedScrollView
    get() = requireView().findViewById(R.id.nestedScrollView)

val Fragment.swipeRefreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(R.id.swipeRefreshLayout)
