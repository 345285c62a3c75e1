/*
 * Static fields shared by the game's screens: score, stored high score, pause flag, player name
 * and ad SDK ids, all lasting as long as the process.
 */
package ixnenia.com.godeye.android.testcolor;

public class Data {
    public static String APP_ID = "YOUR_APP_ID";
    public static int _highscore = 0;
    public static int _score = 0;
    /**
     * Set by FindColor on pause and at round end; onResume rebuilds the timer while it is set.
     */
    public static boolean check_pause = false;
    public static String[] id_score = null;
    public static int index = 0;
    public static String myID;
    public static String myName = "Your Name";
    public static String[] name_score = null;
    public static String[] name_user = null;
    public static String[] score = null;
    public static String[] token_user = null;
    public static String[] url_user = null;
    public static String STARTAPP_APPID = "YOUR_STARTAPP_APPID";
    public static String STARTAPP_PUBLISHER = "YOUR_STARTAPP_PUBLISHER";
}
