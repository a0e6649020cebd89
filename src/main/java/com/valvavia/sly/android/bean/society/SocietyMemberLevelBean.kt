package com.valvavia.sly.android.bean.society

class SocietyMemberLevelBean
