/*
 * Declares MikeListBean with a nested MikeBean; neither class has any members.
 */
package com.valvavia.sly.android.bean.room

class MikeListBean {
    class MikeBean
}
