package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvavia.sly.android.R

// The views of layout activity_main that the code reaches by id, found in the activity's content.

val Activity.nav_view: BottomNavigationView
    get() = findViewById(R.id.nav_view)
