/*
 * Runs one round of a 9 by 9 number-placement puzzle as a screen, with a countdown and a saved
 * list of winners. The activity implements the Game2D callbacks and hands itself to a GameThread
 * along with the surface holder. onCustomDraw paints the background, board, timer bar, digits and
 * selection, and drawPanel recomputes the board geometry on every frame; touch handling later
 * reads that geometry to map a tap to a cell. A tap on an editable cell opens a dialog of digits 1
 * to 9 with used digits disabled, and a pick writes the tile into Game and checks for a win.
 * Meanwhile a Handler lowers mTime once per second: reaching zero opens the lose dialog, while a
 * win stops the ticks and offers to append a name and timeUse to a JSON list in the default shared
 * preferences.
 */
package ixnenia.com.godeye.android.testcolor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ixnenia.com.godeye.android.R;
import ixnenia.com.godeye.android.lib.game2D.CustomSurfaceView;
import ixnenia.com.godeye.android.lib.game2D.Game2D;
import ixnenia.com.godeye.android.lib.game2D.GameThread;
import ixnenia.com.godeye.android.utils.GlobalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlay extends AppCompatActivity implements Game2D, View.OnClickListener {

    /**
     * Keys for the winners list: KEY_BEST_TIME names the preference that holds a JSON array
     * string, and each entry in it is an object with KEY_USER_NAME and KEY_BEST_VALUE.
     */
    public static final String KEY_USER_NAME = "KEY_USER_NAME",
            KEY_BEST_VALUE = "KEY_BEST_VALUE",
            KEY_BEST_TIME = "KEY_BEST_TIME";
    /**
     * Starting tick counts, indexed by the DIFF_KEY extra. Each tick lasts one second, so index 0
     * gives 1000 ticks and index 2 gives 3000. An extra outside 0 to 2 makes the lookup in
     * onCreate throw ArrayIndexOutOfBoundsException.
     */
    private final int[] diffTime = {1*1000, 2*1000, 3*1000};
    GameThread game;
    Drawable bgDrawable;
    Game mGame;
    MotionEvent mEvent;
    /**
     * The board geometry fields are set by drawPanel on each frame and read by the touch code.
     * diff and sound come from the intent and are passed back to MainMenu unchanged.
     */
    int iPanelWidth, iPanelHeight, iPanelBegin, diff, sound, fHeight, fWidth;
    MediaPlayer bgMusic, clickSound;
    /**
     * Selected cell, kept in 0 to 8 by selected(). The first index is the horizontal column and
     * the second is the vertical row on screen.
     */
    private int iSelX, iSelY;
    /**
     * A SOUND_KEY extra equal to this value turns on the music, click, win and lose sounds.
     */
    private final int ON = 1;
    /**
     * maxtime is the starting tick count and marks 100 percent on the timer bar. timeUse is the
     * number saved with a winner's name: the ticks left at the win, or maxtime when time runs out.
     */
    private int maxtime, timeUse;
    private Rect recSel = new Rect();
    private Paint paintForeGround = new Paint(), paintTitle = new Paint(), painTimes = new Paint();
    private Paint paintTimesRound = new Paint(), paintTimesIn = new Paint();
    /**
     * Ticks left, counting down from maxtime to 0; only handleDemnguoc lowers it.
     */
    private int mTime;
    private Handler mDemnguocHandler;
    private TimerRunnable mDemnguocRun;
    /**
     * Kept so each show method can skip building a second dialog while one is still showing, and
     * so the click handlers can dismiss the right one.
     */
    private Dialog wonDialog = null, loseDialog = null, dialog = null;
    /** Releases a win or lose sound once it has played. */
    private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide the title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestFeature, because Android rejects window features once content has
        // been added.
        setContentView(R.layout.layout_game_play);
        GlobalVariable.startMain = this;
        //can get diff and sound value using in game
        Intent intent = getIntent();
        diff = intent.getIntExtra("DIFF_KEY", 0);
        sound = intent.getIntExtra("SOUND_KEY", 0);
        // Trace: DIFF_KEY 1 gives mTime = maxtime = 2000 ticks; a missing extra falls back to
        // index 0.
        mTime = maxtime = diffTime[diff];
        // bgMusic stays null when sound is off, which is why onPause, onResume and onDestroy check
        // it before use.
        if (sound == ON) {
            bgMusic = MediaPlayer.create(getApplicationContext(), R.raw.background);
            bgMusic.setLooping(true);
            bgMusic.start();
        }
        // Created whatever the sound setting; getSoundWhenClick plays it only when sound is ON.
        clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click);
        //khoi tao
        mGame = new Game(diff);
        //run demnguoc
        mDemnguocHandler = new Handler();
        mDemnguocRun = new TimerRunnable();
        //main game
        CustomSurfaceView customSurfaceView = (CustomSurfaceView) findViewById(R.id.surfaceGamePlay);
        // Returning true consumes every touch, so the view keeps receiving the rest of each
        // gesture; every event is handed to the GameThread.
        customSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                game.onTouch(event);
                return true;
            }
        });
        game = new GameThread(this, customSurfaceView.getHolder());
        game.setIsRunning(true);
        // Arms the countdown before the thread starts: mTime is reset to maxtime and the first
        // tick is posted one second later.
        showUpdateTimer();
        game.start();
    }

    /**
     * Posted to mDemnguocHandler; each run performs one countdown tick, and handleDemnguoc posts
     * it again.
     */
    private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            handleDemnguoc();
        }
    }

    /**
     * Runs once per second on the UI thread. Each call lowers mTime by one. When mTime reaches 0
     * the lose dialog shows and the countdown ends; showLoseDialog also refuses a second dialog
     * while one is showing.
     */
    private void handleDemnguoc() {
        mTime--;
        if (mTime == 0) {
            // Time ran out, so the value that would be saved becomes the full maxtime.
            timeUse = maxtime;
            showLoseDialog();
            mDemnguocHandler.removeCallbacks(mDemnguocRun);
            return;
        }
        // Each tick schedules the next one a second later. With maxtime 1000, the 1000th call
        // takes the branch above and ends the chain.
        mDemnguocHandler.postDelayed(mDemnguocRun, 1000);
    }

    /**
     * Resets the clock to full and restarts the tick chain. Removing pending callbacks first keeps
     * a single chain; two chains would lower mTime twice per second.
     */
    private void showUpdateTimer() {
        mTime = maxtime;
        mDemnguocHandler.removeCallbacks(mDemnguocRun);
        mDemnguocHandler.postDelayed(mDemnguocRun, 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bgMusic != null) {
            bgMusic.stop();
            bgMusic.release();
        }
        if (clickSound != null) {
            clickSound.release();
        }
        // Drops any pending tick so no countdown step runs after the activity is destroyed.
        mDemnguocHandler.removeCallbacks(mDemnguocRun);
    }

    private void getSoundWhenClick() {
        if (sound == ON) {
            clickSound.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With ticks removed, the countdown does not advance while the screen is paused; onResume
        // posts it again.
        if (mDemnguocHandler != null){
            mDemnguocHandler.removeCallbacks(mDemnguocRun);
        }
        if (bgMusic!=null){
            bgMusic.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A clock stopped by a win or by the time running out stays stopped.
        if (mDemnguocRun != null && mDemnguocHandler != null && mTime > 0 && !mGame.isWon()){
            // Removing before posting prevents a second chain when a tick is still pending.
            mDemnguocHandler.removeCallbacks(mDemnguocRun);
            mDemnguocHandler.postDelayed(mDemnguocRun,1000);
        }
        // Restarts the music paused in onPause.
        if (bgMusic!=null && sound == ON) {
            bgMusic.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Paints the selected cell's rectangle over the board. recSel starts as an empty Rect, so
     * nothing visible appears until the first tap.
     */
    private void drawSelected(Canvas canvas) {
        Paint puzzleInSelPaint = new Paint();
        puzzleInSelPaint.setShadowLayer(3, 1, 1, Color.CYAN);
        puzzleInSelPaint.setColor(getResources().getColor(R.color.puzzle_selected));
        canvas.drawRect(recSel, puzzleInSelPaint);
    }

    private void selected(int x, int y) {
        // Clamping maps taps outside the board to the nearest edge cell; for example, a tap above
        // the board gives y = -3, which becomes row 0.
        iSelX = Math.min(Math.max(x, 0), 8);
        iSelY = Math.min(Math.max(y, 0), 8);
        getRect(iSelX, iSelY, recSel);
    }

    private void getRect(int x, int y, Rect recSel) {
        // Cell (x, y) spans fWidth times x across and starts fHeight times y below iPanelBegin.
        // With fWidth 120 and iPanelBegin 300, cell (2, 1) gives left 240, top 420, right 360,
        // bottom 540.
        recSel.set(fWidth * x, iPanelBegin + fHeight * y, x * fWidth + fWidth, iPanelBegin + y * fHeight + fHeight);
        // Assigns back the same object it was given, so selected() updates recSel in place.
        this.recSel = recSel;
    }

    /**
     * Draws each tile's text. row is the horizontal index and col the vertical one, matching how
     * selected cells are passed to Game.
     */
    private void DrawGame(Canvas canvas) {
        Paint.FontMetrics fontMetrics = paintForeGround.getFontMetrics();
        //set text size
        int iTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics());
        paintForeGround.setTextSize(iTextSize);
        paintForeGround.setShadowLayer(3, 1, 1, Color.CYAN);
        paintForeGround.setTextAlign(Paint.Align.CENTER);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Editable tiles use the input colour; fixed tiles are switched to red.
                paintForeGround.setColor(getResources().getColor(R.color.puzzle_text_input));
                if (mGame.isFixPuzzle(row, col)) {
                    paintForeGround.setColor(Color.RED);
                }
                // Text is centred across the cell. Because ascent is negative, the baseline offset
                // centres it vertically: fHeight 120, ascent -50 and descent 12 put the baseline
                // 79 px below the cell top.
                canvas.drawText(mGame.getStringTile(row, col), fWidth * row + (float) (fWidth / 2),
                        iPanelBegin + fHeight * col + (fHeight - fontMetrics.ascent - fontMetrics.descent) / 2, paintForeGround);
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        // The first call only loads the drawable and draws nothing; later frames stretch it over
        // the whole canvas.
        if (bgDrawable == null) {
            bgDrawable = getResources().getDrawable(R.drawable.background);
        } else {
            bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bgDrawable.draw(canvas);
        }
    }

    private void drawHomeButton(Canvas canvas) {
        Drawable home = getResources().getDrawable(R.drawable.home);
        // A 110 by 110 pixel icon, centred across, with its bottom 5 px above the canvas bottom.
        // onCustomTouch instead accepts the middle third of the width anywhere more than 20 px
        // below the board.
        home.setBounds(canvas.getWidth() / 2 - 55, canvas.getHeight() - 115,
                canvas.getWidth() / 2 + 55, canvas.getHeight() - 5);
        home.draw(canvas);
    }

    private void drawTitle(Canvas canvas) {
        paintTitle.setColor(Color.RED);
        paintTitle.setShadowLayer(3, 1, 1, Color.GREEN);
        int iTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        paintTitle.setTextSize(iTextSize);
        paintTitle.setTextAlign(Paint.Align.CENTER);
        // Centred across, with the baseline halfway between the canvas top and the board top.
        canvas.drawText(getString(R.string.app_name), canvas.getWidth() / 2, iPanelBegin / 2, paintTitle);
    }

    private void drawTimes(Canvas canvas, int time) {
        //time is percent time left
        painTimes.setColor(Color.GREEN);
        paintTimesRound.setColor(Color.BLUE);
        paintTimesIn.setColor(getResources().getColor(R.color.Time_in));
        int min = 0, max = 100;
        // Clamps the percent to 0 to 100 so the fill never runs past the track.
        if (time < min) {
            time = min;
        }
        if (time > max) {
            time = max;
        }
        // Trace: a canvas width of 1080 gives an 864 px bar starting at x 108; at 50 percent the
        // green fill ends at 108 + 432 - 2 = 538.
        int WidthFill = canvas.getWidth() * 8 / 10;
        // This local fHeight is the bar height of 20 px and hides the cell-size field inside this
        // method. tY places the bar three quarters of the way down to the board.
        int tX = (canvas.getWidth() - WidthFill) / 2, tY = iPanelBegin * 3 / 4, fHeight = 20, borderPen = 2;
        Rect recTimeIn = new Rect(tX, tY, tX + WidthFill, tY + fHeight);
        Rect recTimeOut = new Rect(tX + borderPen, tY + borderPen, tX + WidthFill * time / 100 - borderPen, tY + fHeight - borderPen);
        Rect recRound = new Rect(tX + borderPen, tY + borderPen, tX + WidthFill - borderPen, tY + fHeight - borderPen);
        // Drawn in order: blue outline, then the inner track inset by borderPen, then the green
        // fill on top.
        canvas.drawRect(recTimeIn, paintTimesRound);
        canvas.drawRect(recRound, paintTimesIn);
        canvas.drawRect(recTimeOut, painTimes);
    }

    private void drawPanel(Canvas canvas) {
        Paint puzzleBackgroundPaint = new Paint();
        puzzleBackgroundPaint.setColor(getResources().getColor(R.color.puzzle_background));
        // The board is a square as wide as the canvas and centred vertically: height 1920 and
        // width 1080 give iPanelBegin 420 and 120 px cells. Integer division can leave the nine
        // cells up to 8 px short of the right edge.
        iPanelWidth = iPanelHeight = canvas.getWidth();
        iPanelBegin = canvas.getHeight() / 2 - iPanelWidth / 2;
        fWidth = fHeight = iPanelWidth / 9;


        canvas.drawRect(0,  iPanelBegin, iPanelWidth, iPanelBegin + iPanelHeight, puzzleBackgroundPaint);
        Paint dark = new Paint();
        dark.setColor(getResources().getColor(R.color.puzzle_dark));
        Paint hilite = new Paint();
        hilite.setColor(getResources().getColor(R.color.puzzle_hilite));
        Paint light = new Paint();
        light.setColor(getResources().getColor(R.color.puzzle_light));
        for (int i = 0; i <= 9; i++) {
            if (i % 3 != 0) {
                canvas.drawLine(0,  iPanelBegin + fHeight * i, iPanelWidth,  iPanelBegin + fHeight * i, light);
                canvas.drawLine(fWidth * i,  iPanelBegin, fWidth * i,  iPanelBegin + iPanelHeight, light);
            } else {
                canvas.drawLine(0,  iPanelBegin + fHeight * i, iPanelWidth, iPanelBegin + fHeight * i, dark);
                canvas.drawLine(fWidth * i,  iPanelBegin, fWidth * i,  iPanelBegin + iPanelHeight, dark);
            }
            canvas.drawLine(0,  iPanelBegin + fHeight * i + 1, iPanelWidth,  iPanelBegin + fHeight * i + 1, hilite);
            canvas.drawLine(fWidth * i + 1,  iPanelBegin, fWidth * i + 1,  iPanelBegin + iPanelHeight, hilite);
        }
    }

    @Override
    public void onCustomDraw(Canvas canvas) {
        // Order matters: drawPanel must run before the steps that read iPanelBegin and fWidth, and
        // the selection is painted last, over the digits.
        drawBackground(canvas);
        drawPanel(canvas);
        drawHomeButton(canvas);
        drawTitle(canvas);
        // Percent left, in integer math: 1500 ticks of 3000 gives 50.
        drawTimes(canvas, mTime*100/ maxtime);
        DrawGame(canvas);
        drawSelected(canvas);
    }

    @Override
    public void onCustomUpdate() {
        // Refreshes the used-tile data that showDialog reads through getUsedTiles to disable
        // buttons.
        mGame.calculateUsedTiles();
    }

    @Override
    public void onCustomTouch(MotionEvent event) {
        // While the digit dialog is up, touches go to it and never reach the board.
        if (dialog != null && dialog.isShowing()) {
            dialog.onTouchEvent(event);
            return;
        }
        // Only the initial press acts, so a drag or release cannot reopen the dialog.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        Canvas canvas = new Canvas();
        //toa do button home
        int begin = fWidth * 3;
        int end = fWidth * 6;
        // The home zone begins 20 px below the board bottom; only y and the middle third of x are
        // tested.
        int controlBegin = iPanelBegin + iPanelHeight + 20;
        int controlEnd = canvas.getHeight();
        if (event.getY() > controlBegin && event.getX() >= begin && event.getX() <= end) {
            Intent intent = new Intent(getApplicationContext(), MainMenu.class);
            intent.putExtra("DIFF_KEY", diff);
            intent.putExtra("SOUND_KEY", sound);
            startActivity(intent);
            if (sound == ON) {
                // bgMusic is non-null whenever sound is ON, since onCreate created it in that
                // case.
                bgMusic.stop();
            }
            finish();
            return;
        }
        // Float division, then truncation toward zero: x 250 with fWidth 120 gives column 2.
        // selected() then clamps values that fall off the board.
        int x = (int) (event.getX() / fWidth);
        int y = (int) ((event.getY() - iPanelBegin) / fHeight);
        selected(x, y);
        // After clamping, the range test always passes, so only the fixed-tile check decides
        // whether the dialog opens.
        if (iSelX >= 0 && iSelY >= 0 && iSelX <= 8 && iSelY <= 8 && !mGame.isFixPuzzle(iSelX, iSelY)) {
            showDialog();
        }
    }

    /**
     * Builds the win dialog only when Game reports a win with ticks left and no win dialog is
     * already showing. It stores the ticks left in timeUse and stops the countdown, which freezes
     * the timer bar; onResume also refuses to restart the countdown once isWon holds.
     */
    public void showWonDialog() {
        if (wonDialog != null && wonDialog.isShowing()) {
            return;
        }
        if (!mGame.isWon() || mTime <= 0) {
            return;
        }
        timeUse = mTime;
        wonDialog = new Dialog(this);
        wonDialog.setContentView(R.layout.won_dialog);
        ((Button)wonDialog.findViewById(R.id.btSaveName)).setOnClickListener(this);
        if (sound == ON) {
            // A fresh player for each win, freed by releaseWhenDone when playback ends.
            MediaPlayer winSound = MediaPlayer.create(getApplicationContext(), R.raw.win);
            winSound.setOnCompletionListener(releaseWhenDone);
            winSound.start();
        }
        mDemnguocHandler.removeCallbacks(mDemnguocRun);
        wonDialog.show();
    }

    public void showLoseDialog() {
        if (loseDialog != null && loseDialog.isShowing()) {
            return;
        }
        // The only button wired here, btBackMenuInGame, returns to the menu through onClick.
        loseDialog = new Dialog(this);
        loseDialog.setContentView(R.layout.lose_dialog);
        ((Button)loseDialog.findViewById(R.id.btBackMenuInGame)).setOnClickListener(this);
        if (sound == ON) {
            MediaPlayer loseSound = MediaPlayer.create(getApplicationContext(), R.raw.lose);
            loseSound.setOnCompletionListener(releaseWhenDone);
            loseSound.start();
        }
        loseDialog.show();
    }

    /**
     * Every digit button follows the same order: close the picker, write digit 1 to 9 into the
     * selected cell, check for a win (which may show the win dialog), then refresh the used tiles
     * for the next pick.
     */
    View.OnClickListener onclickDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getSoundWhenClick();
            switch (v.getId()) {
                case R.id.bt1:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 1);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt2:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 2);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt3:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 3);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt4:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 4);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt5:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 5);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt6:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 6);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt7:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 7);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt8:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 8);
                    showWonDialog();
                    onCustomUpdate();
                    break;
                case R.id.bt9:
                    dialog.dismiss();
                    mGame.setTile(iSelX, iSelY, 9);
                    showWonDialog();
                    onCustomUpdate();
                    break;
            }
        }
    };

    /**
     * Shows one digit picker at a time for cell (iSelX, iSelY); all nine buttons share
     * onclickDialog.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        Button bt1 = (Button) dialog.findViewById(R.id.bt1);
        bt1.setOnClickListener(onclickDialog);
        Button bt2 = (Button) dialog.findViewById(R.id.bt2);
        bt2.setOnClickListener(onclickDialog);
        Button bt3 = (Button) dialog.findViewById(R.id.bt3);
        bt3.setOnClickListener(onclickDialog);
        Button bt4 = (Button) dialog.findViewById(R.id.bt4);
        bt4.setOnClickListener(onclickDialog);
        Button bt5 = (Button) dialog.findViewById(R.id.bt5);
        bt5.setOnClickListener(onclickDialog);
        Button bt6 = (Button) dialog.findViewById(R.id.bt6);
        bt6.setOnClickListener(onclickDialog);
        Button bt7 = (Button) dialog.findViewById(R.id.bt7);
        bt7.setOnClickListener(onclickDialog);
        Button bt8 = (Button) dialog.findViewById(R.id.bt8);
        bt8.setOnClickListener(onclickDialog);
        Button bt9 = (Button) dialog.findViewById(R.id.bt9);
        bt9.setOnClickListener(onclickDialog);
        // Each value from getUsedTiles disables and greys out the matching button. Values outside
        // 1 to 9 match no case and are ignored, and a duplicate just disables the same button
        // again.
        int length = mGame.getUsedTiles(iSelX, iSelY).length;
        for (int i = 0; i < length; i++) {
            switch (mGame.getUsedTiles(iSelX, iSelY)[i]) {
                case 1:
                    bt1.setEnabled(false);
                    bt1.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 2:
                    bt2.setEnabled(false);
                    bt2.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 3:
                    bt3.setEnabled(false);
                    bt3.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 4:
                    bt4.setEnabled(false);
                    bt4.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 5:
                    bt5.setEnabled(false);
                    bt5.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 6:
                    bt6.setEnabled(false);
                    bt6.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 7:
                    bt7.setEnabled(false);
                    bt7.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 8:
                    bt8.setEnabled(false);
                    bt8.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
                case 9:
                    bt9.setEnabled(false);
                    bt9.setBackgroundResource(R.drawable.bg_button_disable);
                    break;
            }
        }
        dialog.setTitle("Number can fill");
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        getSoundWhenClick();
        if (id == R.id.btSaveName){
            EditText etName = (EditText) wonDialog.findViewById(R.id.etName);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            JSONArray bestNames = null;
            // The list is stored as a JSON array string; when none exists yet, a new empty array
            // starts it.
            String strBest = sharedPreferences.getString(KEY_BEST_TIME, null);
            try {
                if (strBest == null) {
                    bestNames = new JSONArray();
                } else {
                    bestNames = new JSONArray(strBest);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_USER_NAME, etName.getText().toString());
                jsonObject.put(KEY_BEST_VALUE, timeUse);
                // Each save appends a new entry, so the same name can appear many times; nothing
                // here sorts or trims the list.
                bestNames.put(jsonObject);
            } catch (JSONException e) {
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(KEY_BEST_TIME, bestNames.toString());
            // commit writes synchronously, so the list is stored before the activity finishes.
            edit.commit();
            wonDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), MainMenu.class);
            intent.putExtra("SOUND_KEY", sound);
            intent.putExtra("DIFF_KEY", diff);
            if (sound == ON) {
                bgMusic.stop();
            }
            startActivity(intent);
            finish();
        }
        // Lose path: returns to MainMenu with the same extras and saves no score.
        if (v.getId() == R.id.btBackMenuInGame) {
            loseDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), MainMenu.class);
            intent.putExtra("SOUND_KEY", sound);
            intent.putExtra("DIFF_KEY", diff);
            if (sound == ON) {
                bgMusic.stop();
            }
            startActivity(intent);
            finish();
        }
    }
}
