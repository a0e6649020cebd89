/*
 * Declares the class RowX, which has no fields or methods at all.
 */
package com.valvavia.sly.android.bean.society

class RowX
