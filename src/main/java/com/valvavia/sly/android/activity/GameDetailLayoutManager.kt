package com.valvavia.sly.android.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays the detail page's preview strip (relay rooms, videos, banners) out in one horizontal row;
 * the page's snap helper then stops it on one item at a time.
 */
class GameDetailLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
