package ixnenia.com.godeye.android.testcolor;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixnenia.com.godeye.android.R;

import java.util.Random;

/**
 * The Test Eyes board: a square grid of tiles of one colour, but one whose colour differs
 * slightly. The grid grows and the difference shrinks as the score goes up.
 */
public class mView {
    private static final int MAX_TILES_PER_SIDE = 8;
    private static final int MIN_COLOR_DIFFERENCE = 12;
    private final int ON = 1;
    private final FindColor activity;
    private final int sound;
    private final int diff;
    private final Random random = new Random();
    private MediaPlayer clickSound = null;
    private View oddTile = null;

    public mView(FindColor activity, int sound, int diff) {
        this.activity = activity;
        this.sound = sound;
        this.diff = diff;
        if (sound == ON) {
            this.clickSound = MediaPlayer.create(activity.getApplicationContext(), R.raw.click);
        }
    }

    /**
     * Deals a new board into show_view. For example, a score of 0 deals 2x2 tiles whose odd one
     * differs by 64 per channel on easy, 48 on medium and 32 on hard.
     */
    public void Show() {
        LinearLayout showView = (LinearLayout) activity.findViewById(R.id.show_view);
        // The grid gains one tile per side every 3 points: scores 0 to 2 give 2x2, 3 gives 3x3,
        // and 18 or more stays at 8x8.
        int side = Math.min(2 + Data._score / 3, MAX_TILES_PER_SIDE);
        // Each difficulty step takes 16 off, and each point takes 2. Easy reaches the floor of 12
        // at score 26, hard at score 10.
        int difference = Math.max(64 - 16 * diff - 2 * Data._score, MIN_COLOR_DIFFERENCE);
        int color = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        // All three channels move by the same amount, so the odd tile differs equally in red,
        // green and blue.
        int oddColor = Color.rgb(shift(Color.red(color), difference), shift(Color.green(color), difference),
                shift(Color.blue(color), difference));
        // The cells are numbered row by row, matching row * side + col below.
        int oddIndex = random.nextInt(side * side);
        // One listener serves every tile; onTap tells the odd one apart by identity.
        View.OnClickListener onTileClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTap(view);
            }
        };
        for (int row = 0; row < side; row++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Height 0 with weight 1 splits the board's height evenly among the rows; the tiles
            // split each row's width the same way.
            showView.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < side; col++) {
                View tile = new View(activity);
                boolean odd = row * side + col == oddIndex;
                tile.setBackgroundColor(odd ? oddColor : color);
                tile.setOnClickListener(onTileClick);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(2, 2, 2, 2);
                rowLayout.addView(tile, params);
                if (odd) {
                    oddTile = tile;
                }
            }
        }
    }

    /**
     * Moves a channel away from its value by the difference, downwards when up would pass 255.
     */
    private int shift(int channel, int difference) {
        // The difference is at most 64, so going down never passes 0. For example, 250 with 32
        // gives 218.
        return channel + difference <= 255 ? channel + difference : channel - difference;
    }

    /**
     * The odd tile scores a point, keeps a passed high score and deals the next board; any other
     * tile changes nothing.
     */
    private void onTap(View tile) {
        // clickSound exists only when sound is ON, so this check also keeps a null player from
        // being started.
        if (sound == ON) {
            clickSound.start();
        }
        // A plain tile still clicks, but the score and the board stay as they are.
        if (tile != oddTile) {
            return;
        }
        Data._score++;
        ((TextView) activity.findViewById(R.id.tv_score)).setText(String.format("%02d", Data._score));
        if (Data._score > Data._highscore) {
            Data._highscore = Data._score;
            ((TextView) activity.findViewById(R.id.tv_hscore)).setText(String.format("%02d", Data._highscore));
            // commit writes before it returns, so a game started next reads the new best.
            activity.getSharedPreferences("HighScore", Context.MODE_PRIVATE).edit().putInt("highscore", Data._highscore).commit();
        }
        ((LinearLayout) activity.findViewById(R.id.show_view)).removeAllViews();
        Show();
    }
}
