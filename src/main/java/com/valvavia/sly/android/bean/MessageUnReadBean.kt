package com.valvavia.sly.android.bean

class MessageUnReadBean
