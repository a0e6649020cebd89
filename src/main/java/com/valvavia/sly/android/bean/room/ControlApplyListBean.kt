/*
 * Declares ControlApplyListBean, a class with no fields or methods at all.
 */
package com.valvavia.sly.android.bean.room

class ControlApplyListBean
