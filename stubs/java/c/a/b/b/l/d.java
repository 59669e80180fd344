package c.a.b.b.l;

import android.graphics.drawable.Drawable;

/** Stand-in for the library's circular-reveal widget interface. */
public interface d {
    void a();

    void b();

    int getCircularRevealScrimColor();

    e getRevealInfo();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    void setCircularRevealScrimColor(int color);

    void setRevealInfo(e revealInfo);

    /** A reveal circle: its centre x (a), centre y (b) and radius (c). */
    class e {
        public float a;
        public float b;
        public float c;

        public e(float centerX, float centerY, float radius) {
            a = centerX;
            b = centerY;
            c = radius;
        }
    }
}
