/*
 * Checks GameThread's frame loop against a fake surface and a recording Game2D. The game's
 * callbacks and the surface's methods all write their names into one shared list, so each test
 * asserts the exact order of locking, drawing, updating and posting. The loop runs either on its
 * own thread, joined with a timeout, or directly on the test thread through run(). The last test
 * checks that a Sprite draws its image at its position and counts hits inside its bounds, edges
 * included.
 */
package ixnenia.com.godeye.android.lib.game2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ixnenia.com.godeye.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameThreadTest {
    /**
     * The game and the surface proxy share this list, so it shows how their calls interleave.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each test assigns this before the loop runs, because onCustomUpdate reaches it to stop the
     * loop.
     */
    private GameThread thread;

    /** Records its calls; an update ends the run, so that the loop stops after one frame. */
    private final Game2D game = new Game2D() {
        @Override
        public void onCustomDraw(Canvas canvas) {
            calls.add("draw");
        }

        @Override
        public void onCustomTouch(MotionEvent motionEvent) {
            calls.add("touch");
        }

        @Override
        public void onCustomUpdate() {
            calls.add("update");
            thread.setIsRunning(false);
        }
    };

    /** A surface whose lockCanvas hands out the given canvases in turn; null is a missing surface. */
    private SurfaceHolder surface(Canvas... canvases) {
        // Each surface gets its own iterator. A lockCanvas call beyond the canvases given would
        // throw NoSuchElementException, so each test passes exactly the frames its loop locks.
        Iterator<Canvas> next = Arrays.asList(canvases).iterator();
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    // Every SurfaceHolder method is recorded, not only lockCanvas, so an
                    // unexpected call shows up in the asserted list.
                    calls.add(method.getName());
                    return method.getName().equals("lockCanvas") ? next.next() : null;
                });
    }

    @Test
    public void runningThreadDrawsThenUpdatesOnTheSurfaceAndPassesTouchesOn() throws Exception {
        thread = new GameThread(game, surface(new Canvas()));
        thread.setIsRunning(true);
        thread.start();
        // The timeout stops a loop that never ends from hanging the run; isAlive then tells the
        // two outcomes apart.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(Arrays.asList("lockCanvas", "draw", "update", "unlockCanvasAndPost"), calls);
        // The touch comes after the loop has ended, so onTouch reaches the game without a running
        // loop. It lands fifth, after the four frame calls.
        thread.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("touch", calls.get(4));
    }

    @Test
    public void frameWithNoCanvasIsSkipped() {
        // The null first canvas stands for a surface that is not ready. Nothing is drawn or posted
        // for it, and the loop locks again.
        thread = new GameThread(game, surface(null, new Canvas()));
        thread.setIsRunning(true);
        // Calling run() on the test thread makes the whole loop synchronous, so no join is needed.
        thread.run();
        assertEquals(Arrays.asList("lockCanvas", "lockCanvas", "draw", "update", "unlockCanvasAndPost"), calls);
    }

    @Test
    public void threadSetNotRunningDrawsNothing() {
        thread = new GameThread(game, surface());
        thread.setIsRunning(false);
        thread.run();
        // With the flag off before run, the loop body never starts, so not even lockCanvas is
        // called.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void spriteDrawsItsImageAtItsPositionAndIsHitWithinItsBounds() {
        Sprite sprite = new Sprite(RuntimeEnvironment.getApplication(), R.drawable.home);
        sprite.setPosition(5, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        sprite.Draw(canvas);
        assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().contains("drawable/home at (5,10)"));
        // The home image is 110 pixels square; both edges count.
        assertTrue(sprite.IsClick(5, 10));
        // 115 and 120 are 5 + 110 and 10 + 110, the far edges; one pixel past an edge on either
        // axis misses.
        assertTrue(sprite.IsClick(115, 120));
        assertFalse(sprite.IsClick(4, 50));
        assertFalse(sprite.IsClick(116, 50));
        assertFalse(sprite.IsClick(50, 121));
    }
}
