/*
 * A FrameLayout that keeps an ordered stack of MotionMaskEntity layers, draws them bottom to top,
 * and tracks at most one selected entity. The list order is the z-order: index 0 is drawn first,
 * and hit-testing walks from the end so the topmost layer wins. onDraw paints every entity, then
 * dispatchDraw paints the selected one again on top with its own paint after the children. The
 * move, reset, rotate and scale methods change the selected entity's layer mask, redraw, then call
 * applyMaskToImage on the current activity, which they cast to EditBaseActivity.
 */
package ir.quaravik.ultraphototext.Widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Widget.Entity.MotionMaskEntity;

import java.util.ArrayList;
import java.util.List;

public class MotionMaskView extends FrameLayout {

    private static final String TAG = MotionMaskView.class.getSimpleName();

    /**
     * The order of this list is the drawing order. getEntities hands out this same list, so
     * outside changes to it change what is drawn.
     */
    private final List<MotionMaskEntity> entities = new ArrayList<>();
    /**
     * Null when nothing is selected. Every transform method checks for null and does nothing in
     * that case.
     */
    private MotionMaskEntity selectedEntity;
    private Paint selectedLayerPaint;

    public MotionMaskView(Context context) {
        super(context);
        init(context);
    }

    public MotionMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MotionMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MotionMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Move the given entity to the top most layer.
     *
     * @param layer the entity.
     */
    private void bringLayerToFront(final MotionMaskEntity layer) {
        // remove returns false for a layer that is not in the list, so an unknown layer is never
        // added here.
        if (entities.remove(layer)) {
            entities.add(layer);
            invalidate();
        }
    }

    private void drawAllEntities(final Canvas canvas) {
        for (int z = 0; z < entities.size(); z++) {
            // Entities are drawn with a null paint here. The selected entity is drawn a second
            // time in dispatchDraw with selectedLayerPaint.
            entities.get(z).draw(canvas, null);
        }
    }

    /**
     * Determine which entity is current touched, or return null.
     *
     * @param x Tap point x.
     * @param y Tap point y.
     * @return maskEntity
     */
    private MotionMaskEntity findEntityAtPoint(final float x, final float y) {
        MotionMaskEntity selected = null;
        float[] w_p = new float[]{x, y};
        PointF point = new PointF(w_p[0], w_p[1]);

        // Walks from the top of the stack down. If both A at index 0 and B at index 1 contain the
        // point, B is returned.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerMaskRect(point)) {
                selected = entities.get(i);
                break;
            }
        }
        return selected;
    }

    private void init(final Context context) {
        // ViewGroups skip onDraw by default. Without this call the entities drawn in onDraw would
        // never appear.
        setWillNotDraw(false);

        selectedLayerPaint = new Paint();
        selectedLayerPaint.setAlpha(255);
        selectedLayerPaint.setAntiAlias(true);

        updateUI();
    }

    private void initialTranslateAndScale(final MotionMaskEntity layer) {
        layer.moveToCanvasCenter();
        // The scale is set back to the mask's initial scale rather than kept from any earlier
        // scaling.
        layer.getLayerMask().setScale(layer.getLayerMask().initialScale());
    }

    private void moveEntityToBack(final MotionMaskEntity layer) {
        if (layer == null) {
            return;
        }

        if (entities.remove(layer)) {
            // Index 0 is drawn first, so the layer ends up beneath all the others.
            entities.add(0, layer);
            invalidate();
        }
    }

    /**
     * Clears the flag on the previous selection before setting the new one. A null layer leaves
     * nothing selected.
     */
    private void selectEntity(final MotionMaskEntity layer, final boolean bringToFront) {
        if (selectedEntity != null) {
            selectedEntity.setIsSelected(false);
        }

        if (layer != null) {
            layer.setIsSelected(true);
        }

        selectedEntity = layer;
        invalidate();
    }

    private void updateOnLongPress(final MotionEvent e) {
        if (selectedEntity == null) {
            return;
        }

        float xx = e.getX();
        float yy = e.getY();
        PointF point = new PointF(xx, yy);

        // The layer comes to the front only if the press falls inside the selected entity's mask
        // rect. A press anywhere else does nothing.
        if (selectedEntity.pointInLayerMaskRect(point)) {
            bringLayerToFront(selectedEntity);
        }
    }

    private void updateSelectionOnTap(final MotionEvent e) {
        // A tap on an empty area finds null, which clears the selection.
        final MotionMaskEntity layer = findEntityAtPoint(e.getX(), e.getY());
        selectEntity(layer, true);
    }

    private void updateUI() {
        invalidate();
    }

    public void addEntity(final MotionMaskEntity layer) {
        if (layer != null) {
            entities.add(layer);
            // Adds the layer on top and selects it, keeping whatever position and scale the layer
            // already has.
            selectEntity(layer, false);
        }
    }

    public void addEntityAndPosition(final MotionMaskEntity layer) {
        if (layer != null) {
            // The layer is centred and rescaled before it joins the list, so its first draw is
            // already at the centre.
            initialTranslateAndScale(layer);
            entities.add(layer);
            selectEntity(layer, true);
        }
    }

    public void deleteAllEntities() {
        Log.e("entities.size", entities.size()+"");
        // Takes layers from the end one at a time and releases each one. When the loop ends, the
        // list is empty and nothing is selected.
        while (entities.size()>0){
            selectedEntity = entities.get(entities.size()-1);
            entities.remove(selectedEntity);
            selectedEntity.release();
            selectedEntity = null;
        }
        invalidate();
    }

    public void deletedSelectedEntity() {
        if (selectedEntity != null) {
            // Remove the selected entity and free its resources
            if (entities.remove(selectedEntity)) {
                selectedEntity.release();
                selectedEntity = null;
                invalidate();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw the selected entity on top with the selection paint
        super.dispatchDraw(canvas);
        // Drawn after the children, so the selected entity shows above both the other entities and
        // any child views.
        if (selectedEntity != null) {
            selectedEntity.draw(canvas, selectedLayerPaint);
        }
    }

    public void flipSelectedEntity() {
        if (selectedEntity != null) {
            selectedEntity.getLayerMask().flip();
            invalidate();
        }
    }

    public List<MotionMaskEntity> getEntities() {
        return entities;
    }

    public float getRotateEntity() {
        return selectedEntity != null
                ? selectedEntity.getLayerMask().getRotationInDegrees()
                : 0f;
    }

    public float getScaleEntity() {
        return selectedEntity != null
                ? selectedEntity.getLayerMask().getScale()
                : 1.0f;
    }

    public MotionMaskEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * Get the thumbnail image: all entities drawn on a white background
     * at the size of this view, with nothing selected.
     *
     * @return The bitmap of all entities.
     */
    public Bitmap getThumbnailImage() {
        // Clearing the selection first keeps the selection state off the thumbnail. The entity
        // stays deselected after this returns.
        selectEntity(null, false);

        // createBitmap rejects a zero width or height, so this needs the view to have been laid
        // out.
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(image);
        drawAllEntities(canvas);

        return image;
    }

    public void selectFirstEntity() {
        if (entities.size() > 0) {
            selectEntity(entities.get(0), true);
        }
    }

    public void moveEntity(final float _x, final float _y) {
        if (selectedEntity != null) {
            boolean refreshUI = false;
            // Each axis is checked on its own against the view bounds. For example, with width
            // 1000, a centre x of 980 and _x of 50, x becomes 1030, so no horizontal move happens,
            // but a valid vertical move still applies.
            final float x = selectedEntity.absoluteCenterX() + _x;
            final float y = selectedEntity.absoluteCenterY() + _y;

            if (x >= 0 && x <= getWidth()) {
                refreshUI = true;
                // The offset is divided by the view size before it is passed to postTranslate.
                selectedEntity.getLayerMask().postTranslate(_x / getWidth(), 0.0f);
            }
            if (y >= 0 && y <= getHeight()) {
                refreshUI = true;
                selectedEntity.getLayerMask().postTranslate(0.0f, _y / getHeight());
            }

            if (refreshUI) {
                updateUI();
            }

            ((EditBaseActivity) MyApplication.getCurrentActivity()).applyMaskToImage();
        }
    }

    public void moveSelectedBack() {
        moveEntityToBack(selectedEntity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws every entity, including the selected one, before the default onDraw.
        drawAllEntities(canvas);
        super.onDraw(canvas);
    }

    public void release() {
        // Frees each entity's resources but keeps them in the list and keeps the selection.
        for (MotionMaskEntity e : entities) {
            e.release();
        }
    }

    public void resetMoveEntity() {
        if (selectedEntity != null) {
            selectedEntity.moveToCanvasCenter();
            updateUI();
            ((EditBaseActivity) MyApplication.getCurrentActivity()).applyMaskToImage();
        }
    }

    public void rotateEntity(float v) {
        if (selectedEntity != null) {
            // Sets an absolute angle in degrees. getRotateEntity reads the same value back, or 0
            // when nothing is selected.
            selectedEntity.getLayerMask().setRotationInDegrees(v);
            updateUI();
            ((EditBaseActivity) MyApplication.getCurrentActivity()).applyMaskToImage();
        }
    }

    public void scaleEntity(float v) {
        if (selectedEntity != null) {
            // Uses postScale rather than setScale, so the value is applied to the current scale
            // instead of replacing it.
            selectedEntity.getLayerMask().postScale(v);
            updateUI();
            ((EditBaseActivity) MyApplication.getCurrentActivity()).applyMaskToImage();
        }
    }

    public void unselectEntity() {
        // Does nothing when nothing is selected, so no redraw is triggered.
        if (selectedEntity != null)
            selectEntity(null, true);
    }

}
