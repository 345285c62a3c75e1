/*
 * Robolectric tests drive the MainMenu activity: what it shows on a plain launch, that each game
 * button starts GamePlay or FindColor with the chosen difficulty and a 0/1 sound flag as int
 * extras, and that those same extras in the launching intent preset the choices. Each test builds
 * its own activity, so no state carries between them.
 */
package ixnenia.com.godeye.android.testcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import ixnenia.com.godeye.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void launcherShowsSoundOffEasyAndNoBestTimesWhenNoneIsSaved() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertFalse(((CheckBox) menu.findViewById(R.id.cbSound)).isChecked());
        assertTrue(((RadioButton) menu.findViewById(R.id.rbEasy)).isChecked());
        assertTrue(menu.findViewById(R.id.btSudoku).isShown());
        assertTrue(menu.findViewById(R.id.btTestEyes).isShown());
        assertEquals("", ((TextView) menu.findViewById(R.id.tvBestTimes)).getText().toString());
    }

    @Test
    public void eachGameButtonStartsItsGameWithTheChosenDifficultyAndSound() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.rbHard).performClick();
        menu.findViewById(R.id.cbSound).performClick();
        menu.findViewById(R.id.btSudoku).performClick();
        // Sound starts unchecked, so one click turns it on and the extra is expected as 1.
        assertStarted(menu, GamePlay.class, Game.DIFFICULTY_HARD, 1);

        menu.findViewById(R.id.rbMedium).performClick();
        // A second click turns sound back off, so FindColor expects 0.
        menu.findViewById(R.id.cbSound).performClick();
        menu.findViewById(R.id.btTestEyes).performClick();
        assertStarted(menu, FindColor.class, Game.DIFFICULTY_MEDIUM, 0);
        assertFalse(menu.isFinishing());
    }

    private static void assertStarted(MainMenu menu, Class<?> game, int diff, int sound) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call must
        // follow its own button click, in order.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(game.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching.
        assertEquals(diff, started.getIntExtra("DIFF_KEY", -1));
        assertEquals(sound, started.getIntExtra("SOUND_KEY", -1));
    }

    @Test
    public void choicesArePresetFromTheExtrasAGameHandsBack() {
        // The intent given to buildActivity is what the activity reads as its launch intent.
        Intent back = new Intent().putExtra("DIFF_KEY", Game.DIFFICULTY_MEDIUM).putExtra("SOUND_KEY", 1);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, back).setup().get();
        assertTrue(((RadioButton) menu.findViewById(R.id.rbMedium)).isChecked());
        assertTrue(((CheckBox) menu.findViewById(R.id.cbSound)).isChecked());
    }
}
