package com.valvavia.sly.android.bean.game

class PartyGameLevelBean
