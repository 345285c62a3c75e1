/*
 * Holds a bitmap decoded from a resource and a top-left position; Draw paints it there and IsClick
 * hit-tests a point against the same rectangle.
 */
package ixnenia.com.godeye.android.lib.game2D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite {
    private Bitmap bmImage;
    private int x;
    private int y;

    /**
     * Leaves bmImage null, so the size, Draw and IsClick methods need the resource constructor.
     */
    public Sprite() {
    }

    public Sprite(Context context, int resId) {
        this.bmImage = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return this.bmImage.getWidth();
    }

    public int getHeight() {
        return this.bmImage.getHeight();
    }

    public void Draw(Canvas canvas) {
        canvas.drawBitmap(this.bmImage, this.x, this.y, new Paint());
    }

    /**
     * Edges are inclusive: at x 10 with width 100, touchX 10 through 110 all hit.
     */
    public boolean IsClick(int touchX, int touchY) {
        return touchX >= this.x && touchX <= this.x + this.bmImage.getWidth() && touchY >= this.y && touchY <= this.y + this.bmImage.getHeight();
    }
}
