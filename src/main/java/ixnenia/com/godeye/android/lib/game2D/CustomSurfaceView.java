package ixnenia.com.godeye.android.lib.game2D;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that GameThread draws a Game2D on; layouts inflate it.
 */
public class CustomSurfaceView extends SurfaceView {

    /**
     * Layout inflation calls this two-argument constructor, so without it inflating the view
     * fails.
     */
    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
