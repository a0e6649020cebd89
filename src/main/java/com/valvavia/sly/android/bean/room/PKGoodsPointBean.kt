/*
 * Declares PKGoodsPointBean with a nested DataBean; neither class has any members.
 */
package com.valvavia.sly.android.bean.room

class PKGoodsPointBean {
    class DataBean
}
