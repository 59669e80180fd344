/*
 * Checks that CircularRevealCardView passes reveal state to its helper and that drawing through
 * the helper honours it. A 100 by 100 blue card starts out opaque. With a reveal of radius 20 at
 * its centre, a green scrim and a red overlay, it reports itself not opaque and draws red at the
 * centre and green elsewhere. Clearing the reveal and the scrim brings back the plain, opaque blue
 * card.
 */
package c.a.b.b.l.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RevealCardTest {

    /**
     * The bitmap matches the card's 100 by 100 layout, so a pixel's coordinates are the card's
     * own.
     */
    private static Bitmap draw(CircularRevealCardView card) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theCardHandsItsRevealToTheHelperWhichDrawsTheScrimAndTheOverlayAtTheCentre() {
        CircularRevealCardView card = new CircularRevealCardView(RuntimeEnvironment.getApplication());
        card.setBackgroundColor(Color.BLUE);
        card.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The card needs its size before drawing, because the reveal centre and radius are given
        // in the card's coordinates.
        card.layout(0, 0, 100, 100);
        assertTrue(card.isOpaque());

        ColorDrawable overlay = new ColorDrawable(Color.RED);
        // Drawn centred on the reveal, this 10 by 10 overlay reaches 5 pixels from (50, 50) in
        // each direction.
        overlay.setBounds(0, 0, 10, 10);
        card.setRevealInfo(new RevealInfo(50, 50, 20));
        card.setCircularRevealScrimColor(Color.GREEN);
        card.setCircularRevealOverlayDrawable(overlay);
        assertEquals(50, card.getRevealInfo().centerX, 0);
        assertEquals(20, card.getRevealInfo().radius, 0);
        assertEquals(Color.GREEN, card.getCircularRevealScrimColor());
        assertSame(overlay, card.getCircularRevealOverlayDrawable());
        assertFalse(card.isOpaque());

        Bitmap revealing = draw(card);
        assertEquals(Color.RED, revealing.getPixel(50, 50));
        // (50, 40) is 10 pixels from the centre: inside the radius of 20 but past the overlay's 5,
        // so it shows the scrim.
        assertEquals(Color.GREEN, revealing.getPixel(50, 40));
        assertEquals(Color.GREEN, revealing.getPixel(0, 0));

        // A null reveal together with a transparent scrim is what the test expects to make the
        // card opaque again.
        card.setRevealInfo(null);
        card.setCircularRevealScrimColor(Color.TRANSPARENT);
        assertTrue(card.isOpaque());
        Bitmap whole = draw(card);
        assertEquals(Color.BLUE, whole.getPixel(50, 50));
        assertEquals(Color.BLUE, whole.getPixel(0, 0));
    }
}
