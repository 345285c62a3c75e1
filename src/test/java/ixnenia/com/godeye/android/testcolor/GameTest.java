package ixnenia.com.godeye.android.testcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {

    @Test
    public void usedDigitsComeFromTheRowColumnAndBoxButNotTheCellItself() {
        // The expected arrays are sorted and hold each digit once, though 4 appears in both the
        // column and the box.
        Game game = new Game(Game.DIFFICULTY_EASY);
        // (2, 0): 3 and 6 in its row, 4, 1 and 7 in its column, 4 again in its box.
        assertArrayEquals(new int[]{1, 3, 4, 6, 7}, game.getUsedTiles(2, 0));
        // (0, 0) holds 3 itself: row 6, column 8 and 5, box 6 and 4.
        assertArrayEquals(new int[]{4, 5, 6, 8}, game.getUsedTiles(0, 0));
        // A digit set beside (3, 0) counts once the used digits are worked out again.
        game.setTile(4, 0, 5);
        // setTile alone leaves the used digits of (3, 0) as they were, so the 5 only appears after
        // calculateUsedTiles.
        assertArrayEquals(new int[]{1, 2, 3, 4, 6, 9}, game.getUsedTiles(3, 0));
        game.calculateUsedTiles();
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 9}, game.getUsedTiles(3, 0));
    }

    @Test
    public void onlyThePuzzlesOwnDigitsAreGiven() {
        Game game = new Game(Game.DIFFICULTY_MEDIUM);
        assertTrue(game.isFixPuzzle(0, 0));
        assertFalse(game.isFixPuzzle(2, 0));
        // Filling an open cell does not make it a given one.
        game.setTile(2, 0, 9);
        assertFalse(game.isFixPuzzle(2, 0));
    }

    @Test
    public void wonOnlyOnceNoCellIsEmpty() {
        Game game = new Game(Game.DIFFICULTY_HARD);
        // Index i maps to x = i % 9 and y = i / 9, so i = 80 is (8, 8). Every other empty cell
        // gets 1, so isWon cannot be checking rows, columns or boxes for repeats.
        for (int i = 0; i < 81; i++) {
            if (game.getTile(i % 9, i / 9) == 0 && i != 80) {
                game.setTile(i % 9, i / 9, 1);
            }
        }
        assertFalse(game.isWon());
        game.setTile(8, 8, 1);
        assertTrue(game.isWon());
    }
}
