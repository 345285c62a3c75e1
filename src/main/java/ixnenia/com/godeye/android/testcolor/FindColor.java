/*
 * Runs one timed round of the game as an activity. onCreate reads difficulty and sound from the
 * launching intent, loads the stored high score, wires the menu, starts a 61-second CountDownTimer
 * and shows an mView. Each tick updates the time label and records the time left in millis_pause;
 * onPause cancels the timer and sets Data.check_pause so that onResume rebuilds the timer from
 * that value. When time runs out, a game-over dialog offers either a new round, which restarts the
 * timer and a fresh mView, or sharing of a screenshot.
 */
package ixnenia.com.godeye.android.testcolor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import ixnenia.com.godeye.android.R;
import ixnenia.com.godeye.android.utils.GlobalVariable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class FindColor extends AppCompatActivity {
    Dialog gameOverDialog;
    LinearLayout menuLayout;
    MediaPlayer bgMusic = null;
    private MediaPlayer mp = null;
    /**
     * Current countdown, replaced by each CreateTimer call and set to null once a round ends, so
     * every cancel elsewhere checks for null first.
     */
    private CountDownTimer timer = null;
    /**
     * Value of the SOUND_KEY extra that turns sound on; any other value, including the default 0,
     * leaves it off.
     */
    private final int ON = 1;
    int sound = 0;
    int diff;
    /**
     * Milliseconds left at the most recent tick, the length onResume gives the rebuilt timer.
     */
    private long millis_pause = 0;
    TextView tvTimer = null;
    mView _mView = null;
    StartAppAd startAppAd = null;

    /**
     * Binds the three menu buttons; the pause button is hidden and its handler does nothing.
     */
    private void CreateMenu() {
        this.menuLayout = (LinearLayout) findViewById(R.id.L1);
        Button button = (Button) findViewById(R.id.bt_pause);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((Button) findViewById(R.id.bt_MoreGame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.OpenBrowserLink("https://play.google.com/store/apps/developer?id=Example+Studio", view.getContext());
            }
        });
        ((Button) findViewById(R.id.bt_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps onFinish from firing after the activity closes, and
                // resetting the score stops the shared static value carrying over.
                if (FindColor.this.timer != null) {
                    FindColor.this.timer.cancel();
                }
                Data._score = 0;
                FindColor.this.finish();
            }
        });
    }

    /**
     * Starts a countdown of millis with a tick every second and stores it in timer; callers pass
     * 61000 for a new round or millis_pause to resume.
     */
    private void CreateTimer(final long millis) {
        this.tvTimer = (TextView) findViewById(R.id.tv_time);
        this.timer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, zero-padded: 5400 ms left shows "05".
                String format = String.format("%02d", millisUntilFinished / 1000);
                FindColor.this.tvTimer.setText(format);
                FindColor.this.millis_pause = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (FindColor.this.timer != null) {
                    FindColor.this.timer.cancel();
                }
                // The dialog check stops a second game-over dialog from opening while one is
                // already showing.
                if (FindColor.this.gameOverDialog == null || !FindColor.this.gameOverDialog.isShowing()) {
                    // With the timer nulled, onPause, onStop, onBackPressed and onDestroy skip
                    // cancelling a finished timer.
                    FindColor.this.timer = null;
                    if (FindColor.this.bgMusic != null) {
                        FindColor.this.bgMusic.pause();
                    }
                    // Created even with sound off so the new-game button can pause and release it
                    // unconditionally.
                    final MediaPlayer loseMusic = MediaPlayer.create(FindColor.this.getApplicationContext(), R.raw.lose);
                    if (FindColor.this.sound == ON) {
                        loseMusic.setLooping(true);
                        loseMusic.start();
                    }
                    // Same folder the share button later reads tmp.jpg from.
                    final String screenshotDir = Environment.getExternalStorageDirectory().toString() + "/TMP";
                    final TextView tvYourScore = (TextView) FindColor.this.findViewById(R.id.tvYourScore);
                    tvYourScore.setVisibility(View.VISIBLE);
                    tvYourScore.setText("Your Score:" + Data._score);
                    final TextView tvTimeUp = (TextView) FindColor.this.findViewById(R.id.time_up);
                    FindColor.this.setFont(tvTimeUp);
                    tvTimeUp.setText("Your Score:" + Data._score);
                    tvTimeUp.setVisibility(View.VISIBLE);
                    tvTimeUp.setTextColor(Color.rgb(FindColor.this.random(254, 1), FindColor.this.random(254, 1), FindColor.this.random(148, 1)));
                    // A clock-seeded coin flip picks which of two ads to show, each about half the
                    // time.
                    if (new Random(System.currentTimeMillis()).nextBoolean()) {
                        FindColor.this.startAppAd.show();
                    } else {
                        ixnenia.com.godeye.android.utils.Utilities.showFullPlacementID();
                    }
                    // Hide the score label shortly after, capture the screen for sharing, then show "Time up!"
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvYourScore.setText("");
                            tvYourScore.setVisibility(View.GONE);
                            FindColor.this.saveScreenShot(screenshotDir, "tmp.jpg");
                            tvTimeUp.setText("Time up!");
                        }
                    }, 90L);
                    tvTimeUp.startAnimation(AnimationUtils.loadAnimation(FindColor.this.getApplicationContext(), R.anim.timeup));
                    FindColor.this.tvTimer.setText("00");
                    Data.check_pause = true;
                    FindColor.this.gameOverDialog = new Dialog(FindColor.this, R.style.Transparent);
                    FindColor.this.gameOverDialog.setContentView(R.layout.game_over);
                    FindColor.this.gameOverDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
                    TextView tvScore = (TextView) FindColor.this.gameOverDialog.findViewById(R.id.score);
                    FindColor.this.setFont(tvScore);
                    // fromHtml turns the <br> into a line break between the title and the score.
                    tvScore.setText(Html.fromHtml("Test Eyes <br> Your Score: " + String.format("%02d", Data._score)));
                    ((Button) FindColor.this.gameOverDialog.findViewById(R.id.bt_newgame)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tvYourScore.setVisibility(View.GONE);
                            tvYourScore.setText("");
                            tvTimeUp.setText("");
                            tvTimeUp.clearAnimation();
                            FindColor.this.CreateTimer(61000L);
                            // loseMusic is released here because this handler is the only place
                            // that keeps it; each round's end creates a new one.
                            if (loseMusic != null) {
                                loseMusic.pause();
                                loseMusic.release();
                            }
                            // bgMusic exists only when sound was on at onCreate, so this check
                            // also keeps the call off a null player.
                            if (FindColor.this.sound == ON) {
                                FindColor.this.bgMusic.start();
                            }
                            Data._score = 0;
                            ((TextView) FindColor.this.findViewById(R.id.tv_score)).setText("00");
                            ((LinearLayout) FindColor.this.findViewById(R.id.show_view)).removeAllViews();
                            // The new mView gets the same sound and difficulty the activity was
                            // started with.
                            new mView(FindColor.this, FindColor.this.sound, FindColor.this.diff).Show();
                            FindColor.this.gameOverDialog.cancel();
                        }
                    });
                    ((Button) FindColor.this.gameOverDialog.findViewById(R.id.bt_facebook)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/profile.php?id=100000000000001&fref=ts"));
                            FindColor.this.startActivity(intent);
                            FindColor.shareLinkAppToFacebook("https://play.google.com/store/apps/developer?id=Example+Studio", "Best play", view.getContext());
                        }
                    });
                    ((Button) FindColor.this.gameOverDialog.findViewById(R.id.bt_share)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The path matches the file saveScreenShot wrote at round end, and
                                // the score is sent as the share text.
                                FindColor.shareImageToFacebook(screenshotDir + "/tmp.jpg", String.valueOf(Data._score), view.getContext());
                                Toast.makeText(FindColor.this.getApplicationContext(), FindColor.this.getResources().getString(R.string.TextShareSuccess), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                System.out.println("gsgsg:" + e.toString());
                            }
                        }
                    });
                    FindColor.this.gameOverDialog.show();
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must come before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        GlobalVariable.startMain = this;
        this.startAppAd = new StartAppAd(this);
        // The StartApp SDK is initialised with the ids held in Data before the slider is shown.
        StartAppSDK.init(this, Data.STARTAPP_PUBLISHER, Data.STARTAPP_APPID, true);
        StartAppAd.showSlider(this);
        Intent intent = getIntent();
        // Missing extras default to 0, which leaves sound off.
        this.diff = intent.getIntExtra("DIFF_KEY", 0);
        this.sound = intent.getIntExtra("SOUND_KEY", 0);
        if (this.sound == this.ON) {
            this.bgMusic = MediaPlayer.create(getApplicationContext(), R.raw.background);
            this.bgMusic.setLooping(true);
            this.bgMusic.start();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("HighScore", MODE_PRIVATE);
        TextView tvName = (TextView) findViewById(R.id.txt_yourname);
        TextView tvScore = (TextView) findViewById(R.id.tv_score);
        TextView tvHighScore = (TextView) findViewById(R.id.tv_hscore);
        // The high score comes from the private HighScore preferences under the key highscore, is
        // 0 if never saved, and is shown zero-padded.
        Data._highscore = sharedPreferences.getInt("highscore", 0);
        tvName.setText(Data.myName);
        setFont(tvScore);
        tvScore.setText("00");
        setFont(tvHighScore);
        tvHighScore.setText(String.format("%02d", Data._highscore));
        CreateMenu();
        // A pause flagged by an earlier game must not rebuild this game's timer from 0 ms.
        Data.check_pause = false;
        CreateTimer(61000L);
        this._mView = new mView(this, this.sound, this.diff);
        this._mView.Show();
    }

    /**
     * Stops the timer and frees the background player, then shows one of two ads picked by the
     * same coin flip used at round end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.bgMusic != null) {
            this.bgMusic.pause();
            this.bgMusic.release();
        }
        if (new Random(System.currentTimeMillis()).nextBoolean()) {
            this.startAppAd.show();
        } else {
            ixnenia.com.godeye.android.utils.Utilities.showFullPlacementID();
        }
    }

    /**
     * Cancelling the timer freezes the round; Data.check_pause tells onResume to rebuild it from
     * millis_pause, the time left at the last tick rather than at the exact moment of the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.mp != null) {
            this.mp.release();
        }
        if (this.bgMusic != null) {
            this.bgMusic.pause();
        }
        Button button = (Button) findViewById(R.id.bt_pause);
        if (this.timer != null) {
            this.timer.cancel();
        }
        Data.check_pause = true;
        button.setText("pause");
        this.startAppAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startAppAd.onResume();
        if (this.mp != null) {
            this.mp.release();
        }
        Button button = (Button) findViewById(R.id.bt_pause);
        // When a pause is pending the method returns here, before the background music restart
        // below, so bgMusic restarts only on a resume without that flag.
        if (Data.check_pause) {
            // With 37000 ms at the last tick, the new timer runs 37 more seconds.
            CreateTimer(this.millis_pause);
            Data.check_pause = false;
            button.setText("play");
            return;
        }
        if (this.bgMusic != null) {
            this.bgMusic.start();
        }
    }

    /**
     * onPause has already set the pause flag by this point, so only the cancel is needed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Leaves the same way the exit button does: stops the timer so it cannot finish after the
     * close, and resets the shared score.
     */
    @Override
    public void onBackPressed() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        Data._score = 0;
        finish();
    }

    /**
     * Loads the italic typeface from assets anew on every call.
     */
    public void setFont(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf"));
    }

    /**
     * Sends the image file and text through a chooser titled send; no package is set, so any app
     * that accepts image/jpeg may be picked, and the read grant lets it open the file.
     */
    public static void shareImageToFacebook(String imagePath, String text, Context context) {
        File file = new File(imagePath);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "send"));
    }

    /**
     * Sends the link as plain text with a subject, limited by setPackage to one app package,
     * through a chooser.
     */
    public static void shareLinkAppToFacebook(String link, String subject, Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.setPackage("com.facebook.katana");
        intent.putExtra("android.intent.extra.TEXT", link);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Captures the whole window as a JPEG at quality 90 into dirPath/fileName, replacing any
     * earlier file.
     */
    public void saveScreenShot(String dirPath, String fileName) {
        Utilities.checkAndCreateDirectory(dirPath);
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is switched off, so the copy stays usable
        // afterwards.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns offset plus a value from 0 to range minus 1; random(254, 1) gives 1 to 254.
     */
    private int random(int range, int offset) {
        return offset + (Math.abs(new Random().nextInt()) % range);
    }
}
