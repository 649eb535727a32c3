package ir.quaravik.ultraphototext.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import ir.quaravik.ultraphototext.Models.Layer;
import ir.quaravik.ultraphototext.Widget.Entity.ImageEntity;
import ir.quaravik.ultraphototext.Widget.Entity.MotionEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Selecting by touch, dragging, turning and pinching with two fingers and double tapping on the canvas. */
@RunWith(RobolectricTestRunner.class)
public class MotionTextStickerViewTest {

    private MotionTextStickerView view;
    private MotionEntity lastSelected;
    private MotionEntity lastDoubleTapped;
    private long downTime;

    @Before
    public void setUp() {
        view = new MotionTextStickerView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setMotionViewCallback(new MotionTextStickerView.MotionViewCallback() {
            @Override
            public void onEntitySelected(MotionEntity entity) {
                lastSelected = entity;
            }

            @Override
            public void onEntityDoubleTap(MotionEntity entity) {
                lastDoubleTapped = entity;
            }
        });
    }

    /** A sticker that fits the 400 x 400 canvas; at the initial scale 0.4 it spans 120..280. */
    private ImageEntity addSticker() {
        ImageEntity sticker = new ImageEntity(new Layer(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 400, 400);
        view.addEntityAndPosition(sticker);
        return sticker;
    }

    /** Sends one event at time t; xy holds each finger's x and y, the first finger first. */
    private void touch(long t, int action, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = t;
        }
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private void tap(long t, float x, float y) {
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        touch(t + 50, MotionEvent.ACTION_UP, x, y);
    }

    private void drag(long t) {
        touch(t, MotionEvent.ACTION_DOWN, 200, 200);
        touch(t + 10, MotionEvent.ACTION_MOVE, 230, 215);
        touch(t + 20, MotionEvent.ACTION_MOVE, 260, 230);
        touch(t + 30, MotionEvent.ACTION_UP, 260, 230);
    }

    @Test
    public void touchSelectsTheTopEntityAndDragMovesItUnlessLocked() {
        ImageEntity bottom = addSticker();
        ImageEntity top = addSticker();
        tap(0, 150, 150);
        assertSame(top, view.getSelectedEntity());

        view.bringLayerToFront(bottom);
        tap(1000, 150, 150);
        assertSame(bottom, lastSelected);
        tap(2000, 20, 20);
        assertNull(view.getSelectedEntity());
        assertNull(lastSelected);

        drag(3000);
        assertSame(bottom, view.getSelectedEntity());
        assertEquals(260, bottom.absoluteCenterX(), 0.01F);
        assertEquals(230, bottom.absoluteCenterY(), 0.01F);
        assertEquals(200, top.absoluteCenterX(), 0.01F);

        view.lockEntity(bottom, true);
        touch(4000, MotionEvent.ACTION_DOWN, 260, 230);
        touch(4010, MotionEvent.ACTION_MOVE, 300, 300);
        assertEquals(260, bottom.absoluteCenterX(), 0.01F);
    }

    @Test
    public void twoFingersTurnAndScaleTheSelectionAndDoubleTapIsReported() {
        ImageEntity sticker = addSticker();
        touch(0, MotionEvent.ACTION_DOWN, 150, 200);
        touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 200, 250, 200);
        touch(20, MotionEvent.ACTION_MOVE, 200, 150, 200, 250);
        assertEquals(90, sticker.getLayer().getRotationInDegrees(), 0.01F);
        touch(30, MotionEvent.ACTION_MOVE, 250, 200, 150, 200);
        touch(40, MotionEvent.ACTION_MOVE, 200, 250, 200, 150);
        // 180 turned on by another quarter, across the -180/180 boundary of the finger angle.
        assertEquals(270, sticker.getLayer().getRotationInDegrees(), 0.01F);
        assertEquals(200, sticker.absoluteCenterX(), 0.01F);
        touch(50, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 250, 200, 150);
        touch(60, MotionEvent.ACTION_UP, 200, 250);

        // Fingers spread from 250 to 500 apart about the same point: twice the scale.
        touch(1000, MotionEvent.ACTION_DOWN, 150, 200);
        touch(1010, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 200, 350, 200);
        touch(1020, MotionEvent.ACTION_MOVE, 125, 200, 375, 200);
        touch(1030, MotionEvent.ACTION_MOVE, 0, 200, 500, 200);
        assertEquals(0.8F, sticker.getLayer().getScale(), 0.01F);
        touch(1040, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200, 500, 200);
        touch(1050, MotionEvent.ACTION_UP, 0, 200);

        tap(2000, 200, 200);
        assertNull(lastDoubleTapped);
        tap(2150, 200, 200);
        assertSame(sticker, lastDoubleTapped);
    }
}
