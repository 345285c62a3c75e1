/*
 * Callbacks GameThread calls to draw, update and forward touches for a game.
 */
package ixnenia.com.godeye.android.lib.game2D;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface Game2D {
    void onCustomDraw(Canvas canvas);

    void onCustomTouch(MotionEvent motionEvent);

    void onCustomUpdate();
}
