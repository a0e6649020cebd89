// Replaces XPopup's PopupAnimation (XPopup is not served): the entrance animations a popup can use.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation,
    ScaleAlphaFromCenter,
    TranslateFromBottom,
    ScrollAlphaFromLeft
}
