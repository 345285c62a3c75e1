package ixnenia.com.godeye.android.utils;

import android.app.Activity;

/**
 * Process-wide references shared across screens.
 */
public class GlobalVariable {
    /**
     * The game screen in front, set by each game's onCreate; the full-screen ad shows over it.
     */
    public static Activity startMain;
}
