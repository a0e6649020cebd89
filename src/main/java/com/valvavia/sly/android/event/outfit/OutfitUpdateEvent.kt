/*
 * Carries an optional Bundle of args along with the target screen class.
 */
package com.valvavia.sly.android.event.outfit

import android.os.Bundle
import com.valvavia.sly.android.event.MessageEvent

class OutfitUpdateEvent(activityClass: Class<*>?, val args: Bundle?) : MessageEvent(activityClass)
