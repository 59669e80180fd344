package c.a.b.b.l.e;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import c.a.b.b.l.c_2;
import c.a.b.b.l.d;

/**
 * Forwards the reveal calls to delegate. Only draw and isOpaque handle a null delegate, by falling
 * back to the superclass. Every other method assumes delegate is set.
 */
public class a_2 extends b.c.a.a_2 implements d {

    private c_2 delegate;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new c_2(this);
    }

    @Override
    public void a() {
        delegate.a();
    }

    @Override
    public void b() {
        delegate.b();
    }

    @Override
    public void draw(Canvas canvas) {
        // When a delegate is present, super.draw is not called here.
        if (delegate != null) {
            delegate.c(canvas);
        }
        else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return delegate.d();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return delegate.e();
    }

    @Override
    public d.e getRevealInfo() {
        return delegate.f();
    }

    @Override
    public boolean isOpaque() {
        if (delegate != null) {
            return delegate.g();
        }
        else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable circularRevealOverlayDrawable) {
        delegate.h(circularRevealOverlayDrawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.i(color);
    }

    @Override
    public void setRevealInfo(d.e revealInfo) {
        delegate.j(revealInfo);
    }
}
