package kotlinx.android.synthetic.main.view_search_user.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.valvavia.sly.android.R

// The views of layout view_search_user that the code reaches by id, found in the view.

val View.et_input: EditText
    get() = findViewById(R.id.et_input)

val View.iv_clean: ImageView
    get() = findViewById(R.id.iv_clean)
