/*
 * Drives the Test Eyes game, FindColor, through Robolectric. Each test starts the activity with
 * the extras MainMenu sends, then reads the tile colours to find the odd tile and taps it. Data's
 * static score, high score and pause flag outlive an activity, so they are reset before each test;
 * the high score also lives in the HighScore preferences. Time moves only when the main looper is
 * idled, which lets the tests step the 60-second countdown, pause and resume it, and wait for the
 * game-over dialog and its buttons.
 */
package ixnenia.com.godeye.android.testcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixnenia.com.godeye.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindColorTest {
    /**
     * The exact link both the more-games button and the share-link intent must carry.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/developer?id=Example+Studio";
    private ActivityController<FindColor> controller;
    private FindColor game;

    @Before
    public void setUp() {
        // An hour-long track with no preparation delay keeps the background music playing through
        // every test, so isPlaying can be asserted.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // These fields are static and outlive each activity, so without this reset a score from
        // one test would carry into the next.
        Data._score = 0;
        Data._highscore = 0;
        Data.check_pause = false;
    }

    /** Starts a game as MainMenu does, with sound on, on the given difficulty. */
    private FindColor start(int diff) {
        // SOUND_KEY 1 matches the ON value of MainMenu and mView, so sound is on for the game.
        Intent intent = new Intent().putExtra("DIFF_KEY", diff).putExtra("SOUND_KEY", 1);
        // setup drives the activity through create, start and resume to visible, so the board and
        // countdown exist on return.
        controller = Robolectric.buildActivity(FindColor.class, intent).setup();
        game = controller.get();
        return game;
    }

    private void idleSeconds(int seconds) {
        // The main looper runs only tasks that fall due within the idled span, which is how the
        // countdown advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private List<View> tiles() {
        List<View> tiles = new ArrayList<>();
        LinearLayout board = (LinearLayout) game.findViewById(R.id.show_view);
        for (int row = 0; row < board.getChildCount(); row++) {
            LinearLayout rowLayout = (LinearLayout) board.getChildAt(row);
            // Every row must hold as many tiles as there are rows, which checks that the board is
            // square.
            assertEquals(board.getChildCount(), rowLayout.getChildCount());
            for (int col = 0; col < rowLayout.getChildCount(); col++) {
                tiles.add(rowLayout.getChildAt(col));
            }
        }
        return tiles;
    }

    private static int color(View tile) {
        return ((ColorDrawable) tile.getBackground()).getColor();
    }

    /** The one tile whose colour no other tile has; fails when there is not exactly one. */
    private View oddTile() {
        List<View> tiles = tiles();
        View odd = null;
        for (View tile : tiles) {
            int same = 0;
            for (View other : tiles) {
                // The count includes the tile itself, so a count of 1 means no other tile shares
                // its colour.
                same += color(other) == color(tile) ? 1 : 0;
            }
            if (same == 1) {
                // A second unique colour would mean two odd tiles, and this fails then.
                assertNull(odd);
                odd = tile;
            }
        }
        assertNotNull(odd);
        return odd;
    }

    /**
     * Any tile but the odd one; on a 2x2 board that is the first of the other three.
     */
    private View plainTile() {
        View odd = oddTile();
        for (View tile : tiles()) {
            if (tile != odd) {
                return tile;
            }
        }
        throw new AssertionError();
    }

    private static void saveHighScore(int highScore) {
        // Writes to the HighScore file the game reads at start; mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("HighScore", 0).edit().putInt("highscore", highScore).commit();
    }

    /** Lets the countdown run out; returns the game-over dialog as soon as it shows. */
    private Dialog timeUp() {
        // After 60 seconds the dialog may still be pending, so steps of 10 ms follow, up to 200 of
        // them, or 2 seconds, until it shows.
        idleSeconds(60);
        for (int step = 0; step < 200 && ShadowDialog.getLatestDialog() == null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Null when the dialog never showed, which then fails in the caller.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gameCountsDownFrom60WithScoreHighScoreNameAndABoardWithOneOddTile() {
        saveHighScore(7);
        start(Game.DIFFICULTY_EASY);
        assertEquals("60", text(R.id.tv_time));
        assertEquals("00", text(R.id.tv_score));
        // The stored 7 is shown with two digits.
        assertEquals("07", text(R.id.tv_hscore));
        assertEquals(Data.myName, text(R.id.txt_yourname));
        // A score of 0 gives a side of 2 + 0 / 3 = 2, so 4 tiles.
        assertEquals(4, tiles().size());
        oddTile();
        assertTrue(game.bgMusic.isPlaying());
    }

    @Test
    public void findingTheOddTileScoresAndDealsANewBoardWhileAPlainTileScoresNothing() {
        start(Game.DIFFICULTY_EASY);
        View first = oddTile();
        first.performClick();
        assertEquals("01", text(R.id.tv_score));
        // The tapped tile is gone because the whole board is removed and dealt again.
        assertFalse(tiles().contains(first));
        plainTile().performClick();
        assertEquals("01", text(R.id.tv_score));
        // A plain tile changes neither the shown score nor the static one.
        assertEquals(1, Data._score);
        // A new best is shown, saved, and read by the next game.
        assertEquals("01", text(R.id.tv_hscore));
        // Clearing the static value makes the next game's 01 come from the saved preference.
        Data._highscore = 0;
        start(Game.DIFFICULTY_EASY);
        assertEquals("01", text(R.id.tv_hscore));
    }

    @Test
    public void highScoreIsKeptUntilPassed() {
        saveHighScore(2);
        start(Game.DIFFICULTY_EASY);
        oddTile().performClick();
        // The second find only ties the stored 2 and does not pass it, so the shown best stays 02.
        oddTile().performClick();
        assertEquals("02", text(R.id.tv_hscore));
        oddTile().performClick();
        assertEquals("03", text(R.id.tv_hscore));
        assertEquals(3, game.getSharedPreferences("HighScore", 0).getInt("highscore", 0));
    }

    @Test
    public void boardGrowsAndTheOddColourComesCloserWithScoreAndDifficulty() {
        start(Game.DIFFICULTY_EASY);
        int easy = difference();
        // With the score set to 2, the tap makes it 3. That gives a side of 2 + 3 / 3 = 3, so 9
        // tiles, and on easy the difference drops from 64 to 64 − 6 = 58.
        Data._score = 2;
        oddTile().performClick();
        assertEquals(9, tiles().size());
        assertTrue(difference() < easy);
        Data._score = 0;
        // Hard at score 0 gives 64 − 16 × 2 = 32, below easy's 64.
        start(Game.DIFFICULTY_HARD);
        assertTrue(difference() < easy);
    }

    /** The largest channel difference between the odd tile and a plain one. */
    private int difference() {
        int odd = color(oddTile()), plain = color(plainTile());
        int difference = 0;
        // Shifts 0, 8 and 16 take the blue, green and red bytes; alpha is left out.
        for (int shift = 0; shift < 24; shift += 8) {
            difference = Math.max(difference, Math.abs((odd >> shift & 0xFF) - (plain >> shift & 0xFF)));
        }
        return difference;
    }

    @Test
    public void timeUpShowsTheScoreSavesTheScreenAndOpensTheGameOverDialog() {
        // Frames stay still, so that the "Time up!" animation is seen before it ends.
        ShadowChoreographer.setPaused(true);
        start(Game.DIFFICULTY_EASY);
        oddTile().performClick();
        Dialog gameOver = timeUp();
        assertTrue(gameOver.isShowing());
        assertTrue(((TextView) gameOver.findViewById(R.id.score)).getText().toString().contains("Your Score: 01"));
        assertEquals("00", text(R.id.tv_time));
        // The score line holds the unpadded score, while the dialog shows two digits.
        assertEquals("Your Score:1", text(R.id.tvYourScore));
        // Once the countdown ends, the time-up view runs an 800 ms animation.
        assertEquals(800, game.findViewById(R.id.time_up).getAnimation().getDuration());
        // Another 100 ms lets the time-up text and the hidden score line be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Time up!", text(R.id.time_up));
        assertEquals(View.GONE, game.findViewById(R.id.tvYourScore).getVisibility());
        // The screen saved on external storage is the file the share button later sends.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TMP/tmp.jpg").length() > 0);
        assertFalse(game.bgMusic.isPlaying());
    }

    @Test
    public void gameOverIsShownOnceEvenWhenThePausedTimerEndsAgain() {
        start(Game.DIFFICULTY_EASY);
        Dialog gameOver = timeUp();
        // A pause and resume after time is up must not bring a second game-over dialog.
        controller.pause().resume();
        idleSeconds(2);
        // getShownDialogs counts every dialog shown in this test, so 1 means the game over came
        // only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(gameOver.isShowing());
    }

    @Test
    public void newGameStartsFromScoreZeroWithAFresh60sAndANewBoard() {
        start(Game.DIFFICULTY_EASY);
        oddTile().performClick();
        Dialog gameOver = timeUp();
        List<View> board = tiles();
        // New game must close the dialog, reset the static score and deal a different 2x2 board.
        gameOver.findViewById(R.id.bt_newgame).performClick();
        assertFalse(gameOver.isShowing());
        assertEquals(0, Data._score);
        assertEquals("00", text(R.id.tv_score));
        assertFalse(tiles().contains(board.get(0)));
        assertEquals(4, tiles().size());
        // idle runs the tasks already due, enough for the fresh countdown to show 60.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60", text(R.id.tv_time));
        assertTrue(game.bgMusic.isPlaying());
    }

    @Test
    public void shareSendsTheScreenshotWithTheScoreAndFacebookOpensThePageAndSharesTheLink() {
        start(Game.DIFFICULTY_EASY);
        Dialog gameOver = timeUp();
        gameOver.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The share text is the bare score, 0 here as no tile was found.
        assertEquals("0", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/TMP/tmp.jpg"));
        assertEquals(game.getString(R.string.TextShareSuccess), ShadowToast.getTextOfLatestToast());

        gameOver.findViewById(R.id.bt_facebook).performClick();
        // The first started activity is a chooser whose inner intent targets one app package and
        // carries the store link; the page view follows as the next started activity.
        Intent link = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", link.getPackage());
        assertEquals(STORE_LINK, link.getStringExtra(Intent.EXTRA_TEXT));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));
    }

    @Test
    public void moreGamesOpensTheStoreLink() {
        start(Game.DIFFICULTY_EASY);
        game.findViewById(R.id.bt_MoreGame).performClick();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(STORE_LINK, browser.getDataString());
    }

    @Test
    public void exitAndBackEndTheGameAndTheNextOneStartsFromZero() {
        start(Game.DIFFICULTY_EASY);
        oddTile().performClick();
        game.findViewById(R.id.bt_exit).performClick();
        assertTrue(game.isFinishing());
        // The finished activity is taken down before the next start, as the system would do.
        controller.pause().stop().destroy();
        start(Game.DIFFICULTY_EASY);
        idleSeconds(1);
        // 59 after one second shows the countdown restarted from 60.
        assertEquals("59", text(R.id.tv_time));
        oddTile().performClick();
        // The new game's first find shows 01, so exit reset the score; back must do the same.
        assertEquals("01", text(R.id.tv_score));
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(0, Data._score);
    }

    @Test
    public void pauseStopsTheCountdownAndResumeGoesOnFromTheTimeLeft() {
        start(Game.DIFFICULTY_EASY);
        idleSeconds(10);
        assertEquals("50", text(R.id.tv_time));
        controller.pause();
        idleSeconds(20);
        // Twenty seconds while paused leave 50, so the countdown is stopped, not only hidden.
        assertEquals("50", text(R.id.tv_time));
        controller.resume();
        idleSeconds(1);
        // The countdown goes on from 50 rather than restarting at 60.
        assertEquals("49", text(R.id.tv_time));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
