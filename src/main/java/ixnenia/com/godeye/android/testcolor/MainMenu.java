package ixnenia.com.godeye.android.testcolor;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import ixnenia.com.godeye.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: sound and difficulty, a button for each game, and the Sudoku best times. It stays
 * open under a game, so leaving the game comes back here.
 */
public class MainMenu extends AppCompatActivity implements View.OnClickListener {
    /**
     * The difficulty buttons, indexed by Game.DIFFICULTY_EASY, _MEDIUM and _HARD.
     */
    private final int[] difficultyIds = {R.id.rbEasy, R.id.rbMedium, R.id.rbHard};
    /**
     * Sound passes between screens as this int, 1 for on and 0 for off, and not as a boolean.
     */
    private final int ON = 1;
    private CheckBox cbSound;
    private RadioGroup rgDifficulty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        cbSound = (CheckBox) findViewById(R.id.cbSound);
        rgDifficulty = (RadioGroup) findViewById(R.id.rgDifficulty);
        // Presets from the extras that GamePlay hands back, defaulting to 0 as the games do.
        Intent intent = getIntent();
        cbSound.setChecked(intent.getIntExtra("SOUND_KEY", 0) == ON);
        // DIFF_KEY is used as an index into difficultyIds, so it must be 0 to 2; any other value
        // throws.
        rgDifficulty.check(difficultyIds[intent.getIntExtra("DIFF_KEY", Game.DIFFICULTY_EASY)]);
        findViewById(R.id.btSudoku).setOnClickListener(this);
        findViewById(R.id.btTestEyes).setOnClickListener(this);
        showBestTimes();
    }

    @Override
    public void onClick(View v) {
        // Only the two game buttons listen, so anything but btSudoku is btTestEyes and opens
        // FindColor.
        Intent intent = new Intent(this, v.getId() == R.id.btSudoku ? GamePlay.class : FindColor.class);
        int diff = Game.DIFFICULTY_EASY;
        // Maps the checked button back to its index; when none matches, easy stays.
        for (int i = 0; i < difficultyIds.length; i++) {
            if (difficultyIds[i] == rgDifficulty.getCheckedRadioButtonId()) {
                diff = i;
            }
        }
        intent.putExtra("DIFF_KEY", diff);
        intent.putExtra("SOUND_KEY", cbSound.isChecked() ? ON : 0);
        startActivity(intent);
    }

    /**
     * Lists the {name, time left} entries that GamePlay's won dialog appends under KEY_BEST_TIME.
     */
    private void showBestTimes() {
        String strBest = PreferenceManager.getDefaultSharedPreferences(this).getString(GamePlay.KEY_BEST_TIME, null);
        // Nothing has been saved yet, so the best-times view keeps its layout text.
        if (strBest == null) {
            return;
        }
        StringBuilder bestTimes = new StringBuilder(getString(R.string.best_times));
        // A malformed entry ends the list there; the entries read before it are still shown.
        try {
            JSONArray bestNames = new JSONArray(strBest);
            for (int i = 0; i < bestNames.length(); i++) {
                JSONObject best = bestNames.getJSONObject(i);
                bestTimes.append('\n').append(best.getString(GamePlay.KEY_USER_NAME))
                        .append(": ").append(best.getInt(GamePlay.KEY_BEST_VALUE)).append(" s");
            }
        } catch (JSONException e) {
        }
        ((TextView) findViewById(R.id.tvBestTimes)).setText(bestTimes);
    }
}
