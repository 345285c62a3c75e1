package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the StartApp ad service: holds the members the app calls and shows no ad.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSlider(Activity activity) {
    }

    public void show() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
