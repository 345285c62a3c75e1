package ixnenia.com.godeye.android.utils;

import com.startapp.android.publish.StartAppAd;

public class Utilities {

    /**
     * Shows the full-screen ad over the game screen in front.
     */
    public static void showFullPlacementID() {
        // startMain must already be set by a game's onCreate; the ad is built on that activity.
        new StartAppAd(GlobalVariable.startMain).show();
    }
}
