/*
 * Drives the Sudoku screen, GamePlay, through Robolectric. Each test starts it with MainMenu's
 * extras, draws one 900x1600 frame, then taps cells on the surface view and digits in the picker
 * dialog. A 1000-second countdown runs on the main looper. Filling the board shows a won dialog
 * that stores a name with the time left under the best-times key, and running out shows a lose
 * dialog. Both dialogs and the home button go back to MainMenu with the same sound and difficulty,
 * and the last test feeds that intent to the menu to list the stored times.
 */
package ixnenia.com.godeye.android.testcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ixnenia.com.godeye.android.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    /** The easy puzzle solved, row by row. */
    private static final String EASY_SOLVED = "362581479914237856785694231179462583823759614546813927431925768657148392298376145";
    /** On a 900x1600 canvas the cells are 100 pixels and the board starts at y = 350. */
    private static final int CELL = 100, BOARD_TOP = 350;
    private ActivityController<GamePlay> controller;
    private GamePlay game;

    @Before
    public void setUp() {
        // An hour-long track with no preparation delay keeps the music playing, so isPlaying can
        // be asserted.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /**
     * Starts a game as MainMenu does and lays the board out as the first frame does on a device;
     * returns that frame.
     */
    private Bitmap start(int diff, int sound) {
        Intent intent = new Intent().putExtra("DIFF_KEY", diff).putExtra("SOUND_KEY", sound);
        controller = Robolectric.buildActivity(GamePlay.class, intent).setup();
        game = controller.get();
        // 900 pixels across nine columns gives the 100-pixel cells that CELL assumes.
        Bitmap screen = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        game.onCustomDraw(new Canvas(screen));
        return screen;
    }

    private void touch(float x, float y) {
        // The touch goes through the surface view's dispatch, so it reaches the game the way a
        // finger would.
        game.findViewById(R.id.surfaceGamePlay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void touchCell(int x, int y) {
        // Aims at a cell's centre; for example, cell (2, 0) is touched at (250, 400).
        touch(x * CELL + CELL / 2, BOARD_TOP + y * CELL + CELL / 2);
    }

    private void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Button digit(Dialog picker, int digit) {
        int[] ids = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        // The ids start at digit 1, so digit d uses ids[d - 1].
        return (Button) picker.findViewById(ids[digit - 1]);
    }

    /** Fills every empty cell but (2, 0) with its answer, then the last one through the picker. */
    private void fillBoard() {
        for (int i = 0; i < 81; i++) {
            // Index i is cell (i % 9, i / 9), matching the row-by-row order of EASY_SOLVED. Given
            // cells are non-zero and are left alone.
            if (i != 2 && game.mGame.getTile(i % 9, i / 9) == 0) {
                game.mGame.setTile(i % 9, i / 9, EASY_SOLVED.charAt(i) - '0');
            }
        }
        // The update runs one game step over the directly set tiles before the last cell is
        // tapped.
        game.onCustomUpdate();
        touchCell(2, 0);
        // 2 is the answer at (2, 0), the third digit of EASY_SOLVED.
        digit(ShadowDialog.getLatestDialog(), 2).performClick();
    }

    private static boolean hasPixel(Bitmap bitmap, int left, int top, int width, int height, int color) {
        for (int x = left; x < left + width; x++) {
            for (int y = top; y < top + height; y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    private void assertBackToMenu(int diff, int sound) {
        Intent menu = nextStarted();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        // The menu gets the game's own extras back; -1 as the default makes a missing extra fail.
        assertEquals(diff, menu.getIntExtra("DIFF_KEY", -1));
        assertEquals(sound, menu.getIntExtra("SOUND_KEY", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gameShowsGivenDigitsInRedTitleTimeBarAndHomeWithMusic() {
        Bitmap screen = start(Game.DIFFICULTY_HARD, 1);
        // The hard puzzle gives 9 at (2, 0) and nothing at (0, 0); the title stands above the bar.
        assertTrue(hasPixel(screen, 2 * CELL, BOARD_TOP, CELL, CELL, Color.RED));
        assertFalse(hasPixel(screen, 0, BOARD_TOP, CELL, CELL, Color.RED));
        assertTrue(hasPixel(screen, 0, 0, 900, BOARD_TOP / 2 + 5, Color.RED));
        // The full time left: a green bar across 80% of the width; the home button below the board.
        assertTrue(hasPixel(screen, 95, BOARD_TOP * 3 / 4 + 10, 1, 1, Color.GREEN));
        assertTrue(hasPixel(screen, 800, BOARD_TOP * 3 / 4 + 10, 1, 1, Color.GREEN));
        // The home button's colour at (420, 1500), below the board, which ends at 350 + 900 =
        // 1250.
        assertTrue(hasPixel(screen, 420, 1500, 1, 1, 0xFFE65100));
        assertTrue(game.bgMusic.isPlaying());
    }

    @Test
    public void tappingAnEditableCellOpensThePickerAndADigitFillsIt() {
        start(Game.DIFFICULTY_EASY, 0);
        touchCell(2, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // (2, 0) sees 3 and 6 in its row, 4, 1 and 7 in its column and box.
        for (int d = 1; d <= 9; d++) {
            // Only 2, 5, 8 and 9 remain enabled.
            assertEquals("digit " + d, d == 2 || d == 5 || d == 8 || d == 9, digit(picker, d).isEnabled());
        }
        digit(picker, 2).performClick();
        assertFalse(picker.isShowing());
        assertEquals(2, game.mGame.getTile(2, 0));

        // A given cell opens nothing.
        touchCell(0, 0);
        // No dialog opened since, so the latest is still the picker.
        assertSame(picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fillingTheLastCellWinsAndSaveStoresTheNameWithTheTimeLeft() throws Exception {
        start(Game.DIFFICULTY_EASY, 1);
        // Five seconds pass before the win, leaving 995 of the 1000.
        idleSeconds(5);
        fillBoard();
        Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(won.isShowing());
        // The clock stays stopped through a pause, so no lose dialog comes over the win.
        controller.pause().resume();
        idleSeconds(1000);
        assertSame(won, ShadowDialog.getLatestDialog());
        ((EditText) won.findViewById(R.id.etName)).setText("Ann");
        won.findViewById(R.id.btSaveName).performClick();

        JSONArray best = new JSONArray(PreferenceManager.getDefaultSharedPreferences(game).getString(GamePlay.KEY_BEST_TIME, null));
        assertEquals(1, best.length());
        assertEquals("Ann", best.getJSONObject(0).getString(GamePlay.KEY_USER_NAME));
        // 1000 minus the 5 seconds idled.
        assertEquals(995, best.getJSONObject(0).getInt(GamePlay.KEY_BEST_VALUE));
        assertBackToMenu(Game.DIFFICULTY_EASY, 1);
        assertFalse(game.bgMusic.isPlaying());
    }

    @Test
    public void countdownReachingZeroOpensTheLoseDialogWhoseButtonReturnsToTheMenu() {
        start(Game.DIFFICULTY_EASY, 0);
        idleSeconds(999);
        // After 999 seconds, one second is left.
        assertNull(ShadowDialog.getLatestDialog());
        idleSeconds(1);
        Dialog lose = ShadowDialog.getLatestDialog();
        assertTrue(lose.isShowing());
        // The countdown ends there, and a pause and resume do not start it again.
        controller.pause().resume();
        // ZERO means nothing is queued on the looper, so no tick is pending after the resume.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        lose.findViewById(R.id.btBackMenuInGame).performClick();
        assertBackToMenu(Game.DIFFICULTY_EASY, 0);
    }

    @Test
    public void homeButtonReturnsToTheMenuWithSoundAndDifficulty() {
        start(Game.DIFFICULTY_MEDIUM, 1);
        // (450, 1500) lies on the home button below the board.
        touch(450, 1500);
        assertBackToMenu(Game.DIFFICULTY_MEDIUM, 1);
        assertFalse(game.bgMusic.isPlaying());
    }

    @Test
    public void pauseStopsTheCountdownAndResumeGoesOnFromTheTimeLeft() {
        start(Game.DIFFICULTY_EASY, 0);
        // 400 seconds run, then the 1000 paused seconds count for nothing. That leaves 600 after
        // the resume, so the dialog comes at 599 + 1.
        idleSeconds(400);
        controller.pause();
        idleSeconds(1000);
        controller.resume();
        idleSeconds(599);
        assertNull(ShadowDialog.getLatestDialog());
        idleSeconds(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noWinOnceTimeIsOutAndTheLoseDialogIsNotShownAgain() {
        start(Game.DIFFICULTY_EASY, 0);
        idleSeconds(1000);
        Dialog lose = ShadowDialog.getLatestDialog();
        lose.dismiss();
        // The board can still be filled after time is out, but no won dialog follows.
        fillBoard();
        // Only the picker opened since: no won dialog, and later ticks show no second lose dialog.
        idleSeconds(5);
        // The two are the lose dialog and the picker.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // isWon reports the full board, so only the dialog is withheld.
        assertTrue(game.mGame.isWon());
    }

    @Test
    public void bestTimesAreAppendedAndTheMenuListsThemAll() throws Exception {
        String[] names = {"Ann", "Bob"};
        Intent menu = null;
        for (String name : names) {
            // Each pass starts a fresh activity on the same preferences, so the second name is
            // appended to the first.
            start(Game.DIFFICULTY_EASY, 0);
            fillBoard();
            Dialog won = ShadowDialog.getLatestDialog();
            ((EditText) won.findViewById(R.id.etName)).setText(name);
            won.findViewById(R.id.btSaveName).performClick();
            // Kept so that the menu below starts with the last game's extras.
            menu = nextStarted();
        }
        assertEquals(2, new JSONArray(PreferenceManager.getDefaultSharedPreferences(game).getString(GamePlay.KEY_BEST_TIME, null)).length());
        MainMenu shown = Robolectric.buildActivity(MainMenu.class, menu).setup().get();
        String listed = ((TextView) shown.findViewById(R.id.tvBestTimes)).getText().toString();
        // No time passed in either game, so both entries show the full 1000 s.
        assertTrue(listed, listed.contains("Ann: 1000 s") && listed.contains("Bob: 1000 s"));
    }
}
