// Replaces versionchecklib's AllenVersionChecker (com.allenliu.versionchecklib, not served): stand-in that checks for no updates.
package com.allenliu.versionchecklib.v2;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** This stand-in never starts a check or a download, so there is no mission to cancel. */
    public void cancelAllMission() {
    }
}
