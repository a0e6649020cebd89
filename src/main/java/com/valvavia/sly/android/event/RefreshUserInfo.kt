/*
 * Carries no data, and its activityClass is always left null.
 */
package com.valvavia.sly.android.event

class RefreshUserInfo : MessageEvent()
