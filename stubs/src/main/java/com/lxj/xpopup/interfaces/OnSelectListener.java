// Replaces XPopup's OnSelectListener (XPopup is not served): hears the item picked in a list popup.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
