/*
 * Keeps a 9 by 9 digit grid loaded, by difficulty, from one of three 81-character strings, with 0
 * meaning empty. puzzle is the editable grid and fix_puzzle keeps the starting digits for
 * isFixPuzzle. calculateUsedTiles records, for each cell, the digits already in its row, column
 * and 3 by 3 box, and isWon checks that no cell is empty.
 */
package ixnenia.com.godeye.android.testcolor;

public class Game {
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_HARD = 2;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final String KEY_DIFFICULTY = "org.example.sudoku.difficulty";
    private int[] fix_puzzle;
    private int[] puzzle;
    /**
     * used[x][y] holds the ascending, distinct digits seen by cell (x, y); entries stay null until
     * calculateUsedTiles runs.
     */
    private int[][][] used;
    private final String easyPuzzle;
    private final String mediumPuzzle;
    private final String hardPuzzle;
    String[] arrDIFF;

    /**
     * Leaves both grids all zeros and used unfilled; only the difficulty constructor loads a
     * puzzle.
     */
    public Game() {
        this.puzzle = new int[81];
        this.fix_puzzle = new int[81];
        this.used = new int[9][9][];
        this.easyPuzzle = "360000000004230800000004200070462003820000014500013020001900000007148300000000045";
        this.mediumPuzzle = "650000070000406000014000005007009000002314700000700800500000630000201000030000097";
        this.hardPuzzle = "009000000080605020501078000000000700706040102004000000000720903090301080000000600";
        this.arrDIFF = new String[]{this.easyPuzzle, this.mediumPuzzle, this.hardPuzzle};
    }

    public Game(int difficulty) {
        this.puzzle = new int[81];
        this.fix_puzzle = new int[81];
        this.used = new int[9][9][];
        this.easyPuzzle = "360000000004230800000004200070462003820000014500013020001900000007148300000000045";
        this.mediumPuzzle = "650000070000406000014000005007009000002314700000700800500000630000201000030000097";
        this.hardPuzzle = "009000000080605020501078000000000700706040102004000000000720903090301080000000600";
        this.arrDIFF = new String[]{this.easyPuzzle, this.mediumPuzzle, this.hardPuzzle};
        // difficulty indexes arrDIFF, so only 0, 1 and 2 work, and any other value throws
        // ArrayIndexOutOfBoundsException. Two separate arrays are parsed so that setTile edits
        // never reach fix_puzzle.
        this.puzzle = getPuzzleFromString(this.arrDIFF[difficulty]);
        this.fix_puzzle = getPuzzleFromString(this.arrDIFF[difficulty]);
        calculateUsedTiles();
    }

    private int[] getPuzzleFromString(String s) {
        int[] array = new int[s.length()];
        for (int i = 0; i < array.length; i++) {
            // Subtracting '0' maps each digit character to its value, for example '3' to 3.
            array[i] = s.charAt(i) - '0';
        }
        return array;
    }

    /**
     * Cells are stored row by row, with x the column and y the row, so (2, 1) is index 11.
     */
    public String getStringTile(int x, int y) {
        if (this.puzzle[x + (y * 9)] != 0) {
            return String.valueOf(this.puzzle[x + (y * 9)]);
        }
        return " ";
    }

    public boolean isFixPuzzle(int x, int y) {
        return this.fix_puzzle[x + (y * 9)] != 0;
    }

    public int getTile(int x, int y) {
        return this.puzzle[x + (y * 9)];
    }

    /**
     * used is not refreshed here; getUsedTiles reflects the grid as of the last calculateUsedTiles
     * call.
     */
    public void setTile(int x, int y, int value) {
        this.puzzle[(y * 9) + x] = value;
    }

    public int[] getUsedTiles(int x, int y) {
        return this.used[x][y];
    }

    public void calculateUsedTiles() {
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                this.used[x][y] = calculateUsedTiles(x, y);
            }
        }
    }

    private int[] calculateUsedTiles(int x, int y) {
        int[] c = new int[9];
        for (int i = 0; i < 9; i++) {
            if (i != y) {
                int t = getTile(x, i);
                if (t != 0) {
                    // Writing digit t into slot t-1 drops duplicates and leaves the digits in
                    // ascending order.
                    c[t - 1] = t;
                }
            }
            if (i != x) {
                int t = getTile(i, y);
                if (t != 0) {
                    c[t - 1] = t;
                }
            }
        }
        // Rounds down to the box's top-left corner: cell (4, 7) gives box columns 3 to 5 and rows
        // 6 to 8.
        int si = (x / 3) * 3;
        int sj = (y / 3) * 3;
        for (int i = si; i < si + 3; i++) {
            for (int j = sj; j < sj + 3; j++) {
                if (i != x || j != y) {
                    int t = getTile(i, j);
                    if (t != 0) {
                        c[t - 1] = t;
                    }
                }
            }
        }
        int nused = 0;
        for (int t : c) {
            if (t != 0) {
                nused++;
            }
        }
        int[] compacted = new int[nused];
        int next = 0;
        for (int t : c) {
            if (t != 0) {
                compacted[next] = t;
                next++;
            }
        }
        return compacted;
    }

    boolean isWon() {
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                if (getTile(x, y) == 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
