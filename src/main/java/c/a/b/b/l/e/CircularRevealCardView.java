/*
 * A CardView that hands drawing and opacity to a CircularRevealHelper, so the card can be shown as
 * a circular reveal with a scrim colour and an overlay drawable. The helper is built over this
 * view. It calls back into actualDraw and actualIsOpaque for the card's plain rendering, while the
 * reveal setters and getters pass straight through. Both constructors end in the two-argument one,
 * which creates the helper before any reveal method can be called.
 */
package c.a.b.b.l.e;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Forwards the reveal calls to delegate. Only draw and isOpaque handle a null delegate, by falling
 * back to the superclass. Every other method assumes delegate is set.
 */
public class CircularRevealCardView extends CardView implements CircularRevealWidget {

    /**
     * Assigned only after super(context, attrs) returns, so a draw or isOpaque call made while the
     * superclass constructor runs would see null here; those two methods check for it.
     */
    private CircularRevealHelper delegate;

    public CircularRevealCardView(Context context) {
        this(context, null);
    }

    public CircularRevealCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this lets the helper reach back into actualDraw and actualIsOpaque.
        delegate = new CircularRevealHelper(this);
    }

    @Override
    public void buildCircularRevealCache() {
        delegate.buildCircularRevealCache();
    }

    @Override
    public void destroyCircularRevealCache() {
        delegate.destroyCircularRevealCache();
    }

    @Override
    public void draw(Canvas canvas) {
        // When a delegate is present, it draws the card through actualDraw.
        if (delegate != null) {
            delegate.draw(canvas);
        }
        else {
            super.draw(canvas);
        }
    }

    /**
     * Goes straight to CardView's draw; routing through this.draw instead would re-enter the
     * helper and recurse.
     */
    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return delegate.getCircularRevealOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return delegate.getCircularRevealScrimColor();
    }

    @Override
    public RevealInfo getRevealInfo() {
        return delegate.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        if (delegate != null) {
            return delegate.isOpaque();
        }
        else {
            return super.isOpaque();
        }
    }

    /**
     * Gives the helper the card's own opacity without passing back through isOpaque, which would
     * call the helper again.
     */
    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable circularRevealOverlayDrawable) {
        delegate.setCircularRevealOverlayDrawable(circularRevealOverlayDrawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.setCircularRevealScrimColor(color);
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
    }
}
