/*
 * An empty Serializable class that carries no fields.
 */
package com.valvavia.sly.android.bean.community.group

import java.io.Serializable

class CommunityGroup : Serializable
