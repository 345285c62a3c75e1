/*
 * Drives a Game2D on its own thread. While the running flag is set, each frame locks the surface
 * canvas, draws, updates and posts it, then sleeps so that frames start about 250 ms apart.
 * onTouch forwards touches straight to the game.
 */
package ixnenia.com.godeye.android.lib.game2D;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
    private Game2D mGame2D;
    private volatile boolean mIsRunning;
    private SurfaceHolder mSurfaceHolder;

    public GameThread(Game2D mGame2D, SurfaceHolder mSurfaceHolder) {
        this.mGame2D = mGame2D;
        this.mSurfaceHolder = mSurfaceHolder;
    }

    /**
     * The field is volatile, so run() sees a change made on another thread at its next frame.
     */
    public synchronized void setIsRunning(boolean isRunning) {
        this.mIsRunning = isRunning;
    }

    public synchronized boolean getIsRunning() {
        return this.mIsRunning;
    }

    public void run() {
        super.run();
        // The flag starts false, so setIsRunning(true) must come before start(); because
        // interrupts are swallowed, only clearing the flag ends the loop.
        while (this.mIsRunning) {
            long frameStart = System.currentTimeMillis();
            Canvas lockCanvas = this.mSurfaceHolder.lockCanvas();
            // A null canvas skips draw and update for that frame, but the pacing sleep still runs.
            if (lockCanvas != null) {
                this.mGame2D.onCustomDraw(lockCanvas);
                this.mGame2D.onCustomUpdate();
                this.mSurfaceHolder.unlockCanvasAndPost(lockCanvas);
            }
            // Sleep for the rest of a 250 ms frame
            long sleepTime = 250 - (System.currentTimeMillis() - frameStart);
            // A 40 ms frame sleeps 210 ms; a frame over 250 ms skips the sleep.
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception unused) {
                }
            }
        }
    }

    public void onTouch(MotionEvent motionEvent) {
        this.mGame2D.onCustomTouch(motionEvent);
    }
}
