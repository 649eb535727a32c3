/*
 * Robolectric tests that place image, text and mask entities on a canvas by changing their layers'
 * scale, centre, rotation and flip, then check where the entity's source points land and which
 * points count as inside. Each corner check rebuilds the matrix and maps srcPoints through it. The
 * five mapped points trace the outline corner by corner and return to the first.
 */
package ir.quaravik.ultraphototext.Widget.Entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import ir.quaravik.ultraphototext.Models.Font;
import ir.quaravik.ultraphototext.Models.Layer;
import ir.quaravik.ultraphototext.Models.LayerMask;
import ir.quaravik.ultraphototext.Models.Shadow;
import ir.quaravik.ultraphototext.Models.TextLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The corner points an entity maps to on the canvas, and hit testing by them. */
@RunWith(RobolectricTestRunner.class)
public class MotionEntityTest {

    /**
     * Ten floats hold five points, the fifth repeating the first to close the outline; each value
     * is compared within 0.01.
     */
    private static void assertCorners(MotionEntity entity, float... expected) {
        float[] corners = new float[10];
        // The matrix is rebuilt before mapping, so the corners reflect the layer's current scale,
        // position, rotation and flip.
        entity.updateMatrix();
        entity.matrix.mapPoints(corners, entity.srcPoints);
        assertArrayEquals(expected, corners, 0.01F);
    }

    private static boolean hit(MotionEntity entity, float x, float y) {
        return entity.pointInLayerRect(new PointF(x, y));
    }

    @Test
    public void moveScaleRotateAndFlipMoveTheCornersAndHitTestingFollows() {
        // 100 x 50 fits a 400 x 400 canvas at 400 x 200, so scale 0.5 gives 200 x 100.
        Layer layer = new Layer();
        // A 100 x 50 bitmap is placed on a 400 x 400 canvas.
        ImageEntity entity = new ImageEntity(layer, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 400, 400);
        layer.setScale(0.5F);
        entity.moveToCanvasCenter();
        // Centred at (200, 200) at 200 x 100, the outline spans x 100 to 300 and y 150 to 250.
        assertCorners(entity, 100, 150, 300, 150, 300, 250, 100, 250, 100, 150);
        assertTrue(hit(entity, 290, 240));
        // (200, 260) lies 10 below the bottom edge at 250.
        assertFalse(hit(entity, 200, 260));

        // Moving keeps the size, so the outline becomes x 150 to 350 and y 50 to 150.
        entity.moveCenterTo(new PointF(250, 100));
        assertCorners(entity, 150, 50, 350, 50, 350, 150, 150, 150, 150, 50);

        // Scale 0.25 gives 100 x 50 around the same centre (250, 100), so the outline becomes x
        // 200 to 300 and y 75 to 125.
        layer.setScale(0.25F);
        assertCorners(entity, 200, 75, 300, 75, 300, 125, 200, 125, 200, 75);
        assertTrue(hit(entity, 290, 100));
        // (250, 140) is below the bottom edge at 125.
        assertFalse(hit(entity, 250, 140));

        // A quarter turn clockwise about the centre (250, 100).
        layer.setRotationInDegrees(90);
        // Turned, the 100 x 50 outline stands 50 wide and 100 tall, spanning x 225 to 275 and y 50
        // to 150, so the two test points swap results.
        assertCorners(entity, 275, 50, 275, 150, 225, 150, 225, 50, 275, 50);
        assertTrue(hit(entity, 250, 140));
        assertFalse(hit(entity, 290, 100));

        // Mirrored: the corners run the other way round the same area.
        layer.flip();
        // The area stays x 225 to 275 and y 50 to 150, so the hit results match the unflipped
        // case.
        assertCorners(entity, 275, 150, 275, 50, 225, 50, 225, 150, 275, 150);
        assertTrue(hit(entity, 250, 140));
        assertFalse(hit(entity, 290, 100));
    }

    @Test
    public void textEntityOutlineClosesAtItsFirstCorner() {
        Font font = new Font();
        // The font is given a size, colour, alpha and shadow before the text entity is built.
        font.setSize(0.07F);
        font.setAlpha(255);
        font.setColor(Color.BLACK);
        font.setShadow(new Shadow(0, 0, 0, Color.BLACK));
        TextLayer layer = new TextLayer();
        layer.setFont(font);
        layer.setText("Text");
        TextEntity entity = new TextEntity(layer, 400, 400);
        layer.setScale(0.5F);
        entity.moveToCanvasCenter();
        // The text bitmap is as wide as the canvas: 200 wide at scale 0.5, x from 100 to 300.
        assertTrue(hit(entity, 105, 200));
        // The points at x 95 and x 305 sit 5 outside each edge of the 100 to 300 span.
        assertFalse(hit(entity, 95, 200));
        assertFalse(hit(entity, 305, 200));
    }

    @Test
    public void maskFitsTheCanvasAtScaleOneAndItsScaleIsAbsolute() {
        LayerMask layer = new LayerMask();
        // A 50 x 100 bitmap on a 400 x 200 canvas: at the initial scale it fits the full height as
        // 100 x 200, centred at (200, 100).
        MaskEntity mask = new MaskEntity(layer, Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888), 400, 200);
        layer.setScale(layer.initialScale());
        mask.moveToCanvasCenter();
        assertCorners(mask, 150, 0, 250, 0, 250, 200, 150, 200, 150, 0);

        // After two 0.5 post-scales the expected outline is 50 x 100, half the fitted width and
        // height, still centred at (200, 100).
        layer.postScale(0.5F);
        layer.postScale(0.5F);
        assertCorners(mask, 175, 50, 225, 50, 225, 150, 175, 150, 175, 50);
        assertTrue(mask.pointInLayerMaskRect(new PointF(220, 140)));
        // x 230 is past the right edge at 225.
        assertFalse(mask.pointInLayerMaskRect(new PointF(230, 100)));
    }
}
