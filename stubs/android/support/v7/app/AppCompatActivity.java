package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which the reachable registries do not
 * serve. The app calls only what android.app.Activity has, so this is a plain subclass of it.
 */
public class AppCompatActivity extends Activity {
}
