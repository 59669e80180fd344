package b.c.a;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the library's card view: a FrameLayout. It also lets a reveal helper draw the card
 * itself, past a subclass's draw override.
 */
public class a_2 extends FrameLayout {
    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the card as a FrameLayout does. */
    public void drawCard(Canvas canvas) {
        super.draw(canvas);
    }

    /** Whether the card alone is opaque. */
    public boolean isCardOpaque() {
        return super.isOpaque();
    }
}
