package com.valvavia.sly.android.bean.outfit

class DressNewBean
