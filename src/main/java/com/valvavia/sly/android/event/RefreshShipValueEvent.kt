/*
 * No payload: receivers can match only on its activityClass.
 */
package com.valvavia.sly.android.event

class RefreshShipValueEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
