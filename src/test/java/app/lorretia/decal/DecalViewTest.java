/*
 * Places a decal element view in a 1000 by 1000 frame and checks where it lands, how touches are
 * resolved on it, what it reports when selected, and how new data moves and resizes it. The setup
 * builds the view from data at the relative point (0.5, 0.5), unturned, at scale 1. It gives the
 * view the parent size and attaches a paste listener that records the reported selection, then
 * lays the view out. Each test reads back the layout params and translation that this layout
 * produced.
 */
package app.lorretia.decal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData;
import com.jd.lib.lorretia.pub.data.ReBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import editor.element.view.BaseElementView;
import editor.element.view.ElementPasteListener;

@RunWith(RobolectricTestRunner.class)
public class DecalViewTest {
    private DecalElementData data;
    private DecalView view;
    /**
     * Set by the paste listener: the view itself on select, null on unselect, so a test can see
     * what the view reported.
     */
    private BaseElementView<?> selected;

    @Before
    public void placeDecal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent, new FrameLayout.LayoutParams(1000, 1000));
        data = new DecalElementData(new ReBean(ReBean.Type.DECALS), "clip", 0.5f, 0.5f, 0f, 1f, "/a.jpg");
        view = new DecalView(data, activity);
        parent.addView(view, new FrameLayout.LayoutParams(0, 0));
        // The relative position 0.5 becomes pixel 500 through this size, which is where the tests
        // expect the frame's centre.
        view.setParentSize(1000, 1000);
        view.setPasteListener(new ElementPasteListener() {
            @Override
            public void setSelectedElement(BaseElementView<?> element) {
                selected = element;
            }

            @Override
            public void onZoomRotate(BaseElementView<?> element, float rotate, float scale) {
            }
        });
        view.adjustLayout();
    }

    /** A placed decal is centred on its point; touches find its body, close and resize handles. */
    @Test
    public void placedDecalIsHitOnItsBodyAndHandles() {
        int width = view.getLayoutParams().width;
        // The frame is centred on x = 500: its left edge sits half the frame's width to the left,
        // for example 500 - 200 / 2 = 400 for a 200 px frame.
        assertEquals(500 - width / 2, (int) view.getTranslationX());
        assertTrue(view.isPointInside(new Point(500, 500), true));
        assertFalse(view.isPointInside(new Point(100, 100), true));

        // A point half a handle width in from the top-left corner is taken as that handle's
        // centre, and adding the content width reaches the opposite corner. The codes 4 (top-left
        // handle), 2 (bottom-right handle) and 1 (the body at the frame's middle) are what
        // judgeTouchStatus returns for those spots.
        int half = view.getMRsDrawableWidth() / 2;
        int right = half + view.getViewSize().getWidth();
        assertEquals(4, view.judgeTouchStatus(half, half));
        assertEquals(2, view.judgeTouchStatus(right, right));
        assertEquals(1, view.judgeTouchStatus(width / 2, width / 2));

        view.select();
        assertSame(view, selected);
        assertTrue(view.isElementSelected());
        view.unSelect();
        assertNull(selected);
    }

    /** Moving, scaling and turning the data then updating the view moves and resizes its frame. */
    @Test
    public void updateMovesScalesAndTurnsTheFrame() {
        int size = view.getViewSize().getWidth();
        // Only x, rotation and scale change: x = 0.2 of 1000 gives the expected centre at 200, and
        // the same ReBean is reused.
        DecalElementData moved = new DecalElementData(data.getReBean(), "clip", 0.2f, 0.5f, 45f, 2f, "/a.jpg");

        view.update(moved);

        int grown = view.getViewSize().getWidth();
        // The content width must come out larger than twice the old one after scale 2 and a 45
        // degree turn.
        assertTrue(grown > size * 2);
        assertEquals(200 - view.getLayoutParams().width / 2, (int) view.getTranslationX());
        assertFalse(view.isPointInside(new Point(500, 500), true));
        assertTrue(view.isPointInside(new Point(200, 500), true));
    }
}
