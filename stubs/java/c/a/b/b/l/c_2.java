package c.a.b.b.l;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the library's circular-reveal helper: it keeps a card's reveal circle, scrim colour
 * and overlay drawable, and draws the card clipped to the circle.
 */
public class c_2 {
    private final b.c.a.a_2 card;
    private d.e revealInfo;
    private int scrimColor;
    private Drawable overlay;

    public c_2(b.c.a.a_2 card) {
        this.card = card;
    }

    /** A reveal starts: the card is drawn anew. */
    public void a() {
        card.invalidate();
    }

    /** A reveal ends: the card is drawn anew. */
    public void b() {
        card.invalidate();
    }

    /** Draws the card, inside the reveal circle when one is set, then the scrim and the overlay. */
    public void c(Canvas canvas) {
        int saved = canvas.save();
        if (revealInfo != null) {
            Path circle = new Path();
            circle.addCircle(revealInfo.a, revealInfo.b, revealInfo.c, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        card.drawCard(canvas);
        if (scrimColor != 0) {
            canvas.drawColor(scrimColor);
        }
        canvas.restoreToCount(saved);
        if (overlay != null && revealInfo != null) {
            int x = (int) revealInfo.a;
            int y = (int) revealInfo.b;
            int halfWidth = overlay.getIntrinsicWidth() / 2;
            int halfHeight = overlay.getIntrinsicHeight() / 2;
            overlay.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
            overlay.draw(canvas);
        }
    }

    public Drawable d() {
        return overlay;
    }

    public int e() {
        return scrimColor;
    }

    public d.e f() {
        return revealInfo;
    }

    /** False while the circle clips the card; otherwise whether the card alone is opaque. */
    public boolean g() {
        return revealInfo == null && card.isCardOpaque();
    }

    public void h(Drawable drawable) {
        overlay = drawable;
        card.invalidate();
    }

    public void i(int color) {
        scrimColor = color;
        card.invalidate();
    }

    public void j(d.e info) {
        revealInfo = info;
        card.invalidate();
    }
}
