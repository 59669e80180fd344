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

import c.a.b.b.l.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RevealCardTest {

    private static Bitmap draw(a_2 card) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theCardKeepsItsRevealAndDrawsClippedToTheCircle() {
        a_2 card = new a_2(RuntimeEnvironment.getApplication());
        card.setBackgroundColor(Color.BLUE);
        card.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 100, 100);
        assertTrue(card.isOpaque());

        d.e reveal = new d.e(50, 50, 20);
        ColorDrawable overlay = new ColorDrawable(Color.RED);
        card.setRevealInfo(reveal);
        card.setCircularRevealScrimColor(Color.GREEN);
        card.setCircularRevealOverlayDrawable(overlay);
        assertSame(reveal, card.getRevealInfo());
        assertEquals(Color.GREEN, card.getCircularRevealScrimColor());
        assertSame(overlay, card.getCircularRevealOverlayDrawable());
        assertFalse(card.isOpaque());

        card.setCircularRevealScrimColor(0);
        card.setCircularRevealOverlayDrawable(null);
        Bitmap clipped = draw(card);
        assertEquals(Color.BLUE, clipped.getPixel(50, 50));
        assertEquals(Color.BLUE, clipped.getPixel(50, 31));
        assertEquals(0, clipped.getPixel(50, 25));
        assertEquals(0, clipped.getPixel(0, 0));
        assertEquals(0, clipped.getPixel(99, 99));

        card.setRevealInfo(null);
        assertEquals(Color.BLUE, draw(card).getPixel(0, 0));
    }
}
