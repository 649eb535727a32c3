/*
 * The view keeps an ordered list of entities and at most one selected entity. Touch events pass
 * through a GestureDetector whose callbacks select, move or report entities. The public move,
 * rotate, scale, flip and lock methods only write the entity's Layer and call invalidate. Each
 * entity reads its layer again in updateMatrix at the next draw and hit test, so the screen and
 * touch targets follow any layer change without further calls.
 */
package ir.quaravik.ultraphototext.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ir.quaravik.ultraphototext.Widget.Entity.ImageEntity;
import ir.quaravik.ultraphototext.Widget.Entity.MotionEntity;
import ir.quaravik.ultraphototext.Widget.Entity.TextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas of texts and stickers, drawn in list order (the last on top). A touch selects the
 * top-most entity under it, or nothing; a drag moves the selection unless it is locked. A double
 * tap is handed to the callback.
 */
public class MotionTextStickerView extends FrameLayout {

    /**
     * onEntitySelected fires only when the selection changes, with null when it is cleared;
     * onEntityDoubleTap only gets a non-null selection.
     */
    public interface MotionViewCallback {
        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);
    }

    /**
     * List order is both z-order and hit-test order: index 0 is at the bottom. selectedEntity is
     * null or one of these entities on every shown path, as deletes clear it and adds select only
     * what they add.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    private MotionEntity selectedEntity;
    private MotionViewCallback motionViewCallback;
    private final GestureDetector gestureDetector;

    public MotionTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default.
        setWillNotDraw(false);
        // Returning true from onDown is what lets the detector go on to report scrolls and double
        // taps for this gesture. A down on empty space selects null, which clears the selection.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                selectEntity(findEntityAtPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so it is negated: a finger
                // moving 10 px right gives distanceX -10 and dx +10.
                if (canTransform()) {
                    moveEntity(selectedEntity, -distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The first tap's onDown already selected the entity under it, so this is the
                // tapped entity, or null on empty space.
                if (selectedEntity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(selectedEntity);
                }
                return true;
            }
        });
        // Holding still before a drag must not end the drag.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setMotionViewCallback(MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Passing a null paint makes each entity draw with its own layer alpha.
        super.onDraw(canvas);
        for (MotionEntity entity : entities) {
            entity.draw(canvas, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    private boolean canTransform() {
        // A locked entity can still be selected and double-tapped, but not dragged.
        return selectedEntity != null && !selectedEntity.getLayer().isLocked();
    }

    private MotionEntity findEntityAtPoint(float x, float y) {
        PointF point = new PointF(x, y);
        // Walking from the end makes the top-most entity win where entities overlap.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(point)) {
                return entities.get(i);
            }
        }
        return null;
    }

    /**
     * Clearing the old flag before setting the new one keeps an entity selected when it is picked
     * again. A repeat tap on it redraws but does not call the callback.
     */
    private void selectEntity(MotionEntity entity) {
        if (selectedEntity != null) {
            selectedEntity.setIsSelected(false);
        }
        if (entity != null) {
            entity.setIsSelected(true);
        }
        boolean changed = entity != selectedEntity;
        selectedEntity = entity;
        invalidate();
        if (changed && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    /**
     * Centres the entity at its initial scale, puts it on top and selects it.
     */
    public void addEntityAndPosition(MotionEntity entity) {
        // The centre depends only on x, y and holyScale, not on the layer scale, so resetting the
        // scale after centring keeps the entity centred.
        entity.moveToCanvasCenter();
        entity.getLayer().setScale(entity.getLayer().initialScale());
        entities.add(entity);
        selectEntity(entity);
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public void unselectEntity() {
        selectEntity(null);
    }

    public void deleteSelectedEntity() {
        // release runs only if the entity was really in the list.
        if (selectedEntity != null && entities.remove(selectedEntity)) {
            selectedEntity.release();
            selectEntity(null);
        }
    }

    public void deleteAllEntities() {
        for (MotionEntity entity : entities) {
            entity.release();
        }
        entities.clear();
        // The callback fires with null if something was selected.
        selectEntity(null);
    }

    public void flipSelectedEntity() {
        if (selectedEntity != null) {
            // The flip is stored in the layer; updateMatrix mirrors the content about its centre
            // at the next draw.
            selectedEntity.getLayer().flip();
            invalidate();
        }
    }

    public void bringLayerToFront(MotionEntity entity) {
        // Does nothing for an entity not in the list; the selection is left as it is.
        if (entities.remove(entity)) {
            entities.add(entity);
            invalidate();
        }
    }

    public void moveEntityToBack(MotionEntity entity) {
        if (entities.remove(entity)) {
            entities.add(0, entity);
            invalidate();
        }
    }

    public boolean getIsLocked(MotionEntity entity) {
        return entity.getLayer().isLocked();
    }

    /**
     * No redraw is needed: the lock changes nothing drawn, only whether a drag may move the
     * entity.
     */
    public void lockEntity(MotionEntity entity, boolean locked) {
        entity.getLayer().setLocked(locked);
    }

    /**
     * Moves the centre by dx, dy view pixels; an axis on which the centre would leave the view
     * stays put.
     */
    private void moveEntity(MotionEntity entity, float dx, float dy) {
        // Each axis is tested alone: in a 1000 px wide view, a centre at x 990 dragged by dx +20
        // would reach 1010, so x stays at 990 while y can still move.
        PointF center = entity.absoluteCenter();
        float x = center.x + dx;
        float y = center.y + dy;
        entity.moveCenterTo(new PointF(x >= 0 && x <= getWidth() ? x : center.x,
                y >= 0 && y <= getHeight() ? y : center.y));
        invalidate();
    }

    private void rotateEntity(MotionEntity entity, float degrees) {
        // The angle is replaced, not added to the current one.
        entity.getLayer().setRotationInDegrees(degrees);
        invalidate();
    }

    private void scaleEntity(MotionEntity entity, float scale) {
        entity.getLayer().setScale(scale);
        invalidate();
    }

    private void resetMoveEntity(MotionEntity entity) {
        // Scale and rotation are kept; only the position changes.
        entity.moveToCanvasCenter();
        invalidate();
    }

    /**
     * The typed public methods below only delegate to the shared private ones.
     */
    public void moveTextEntity(TextEntity entity, float dx, float dy) {
        moveEntity(entity, dx, dy);
    }

    public void moveImageEntity(ImageEntity entity, float dx, float dy) {
        moveEntity(entity, dx, dy);
    }

    public void resetMoveTextEntity(TextEntity entity) {
        resetMoveEntity(entity);
    }

    public void resetMoveImageEntity(ImageEntity entity) {
        resetMoveEntity(entity);
    }

    /** Sets the absolute angle in degrees. */
    public void rotateTextEntity(TextEntity entity, float degrees) {
        rotateEntity(entity, degrees);
    }

    public void rotateImageEntity(ImageEntity entity, float degrees) {
        rotateEntity(entity, degrees);
    }

    public float getRotateTextEntity(TextEntity entity) {
        return entity.getLayer().getRotationInDegrees();
    }

    public float getRotateDegreeImageEntity(ImageEntity entity) {
        return entity.getLayer().getRotationInDegrees();
    }

    /** Sets the absolute scale. */
    public void scaleTextEntity(TextEntity entity, float scale) {
        scaleEntity(entity, scale);
    }

    public void scaleImageEntity(ImageEntity entity, float scale) {
        scaleEntity(entity, scale);
    }

    /**
     * The layer's absolute scale, as set by scaleImageEntity or addEntityAndPosition.
     */
    public float getScaleImageEntity(ImageEntity entity) {
        return entity.getLayer().getScale();
    }
}
