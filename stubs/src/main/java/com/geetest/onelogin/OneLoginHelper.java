// Replaces Geetest's OneLoginHelper (com.geetest.onelogin, not served): stand-in where one-tap login is not available.
package com.geetest.onelogin;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /** This stand-in never starts a one-tap login, so no listener is ever held to remove. */
    public void removeOneLoginListener() {
    }
}
