// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation (the values the app uses).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /**
     * XPopup defines many more values.
     */
    TranslateFromLeft
}
