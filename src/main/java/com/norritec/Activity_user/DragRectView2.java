/*
 * Draws a movable selection over an image inside the view and lets the user drag or resize it by
 * touch. A caller hands in a MyImageData through setModeAndData. Its cropRect bounds every move
 * and its selectionRect becomes the starting selection. A touch down runs hitTest to pick a corner
 * (0-3), the inside (5) or nothing (-1). Each following move goes to dragSelection in circle and
 * rect modes, or to resizeByPoint in free mode; these update selectionRect, clamp it and
 * invalidate so onDraw repaints from it. saveState and restoreState carry the state through a
 * Bundle under matching keys.
 */
package com.norritec.Activity_user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.common.util.ScreenUtil;

public class DragRectView2 extends View {
    MyImageData imageData;     // imagedata
    /**
     * Starts as the same Rect object as the data's selectionRect, but moveSelection and
     * resizeByPoint always assign a new Rect, as does a square resize that passes the size check,
     * so after a drag the current selection lives here and is read through get_points.
     */
    Rect selectionRect;    // selection rect. base on view

    /**
     * Alpha 160 of 255 keeps all four colors semi-transparent, so the image stays visible under
     * the borders and anchors.
     */
    final int colorWhite = Color.argb(160, 255, 255, 255);
    final int colorGray = Color.argb(160, 192, 192, 192);
    final int colorRed = Color.argb(160, 192, 32, 32);
    final int colorLightRed = Color.argb(160, 192, 128, 128);

    /**
     * Scales both border stroke widths and the 3-unit inset between the outer and inner border.
     */
    float density = 1.0f;
    private Paint borderPaint;
    private Paint innerBorderPaint;
    private Paint anchorPaint;
    private Paint anchorInnerPaint;

    private int startX = 0;         // drag start x
    private int startY = 0;         // drag start y
    /**
     * onDraw paints only while this is true; init, every applied move and restoreState set it, and
     * no shown code clears it.
     */
    private boolean drawRect = false;
    /**
     * Indices 0-3 follow the get_point_from_rect corner order; hitTest sets this on each touch
     * down and it keeps its value after the finger lifts.
     */
    int pointSelected = -1;       // selected anchor point. -1: not selected, 5: inside
    private float scaleFactor = 1.f;
    private int activePointerId = -1;
    float lastTouchX;
    float lastTouchY;
    int mode;    // 0: circle, 1: rect, 2: free

    /**
     * Anchor geometry, indexed by corner like get_point_from_rect (0 top-left, 1 bottom-left, 2
     * bottom-right, 3 top-right) and added to that corner in raw pixels, not scaled by density.
     * The tip and base offsets give a right triangle with 50-pixel legs along the two edges,
     * pointing into the selection; for corner 0 it runs from (x, y+50) to the corner to (x+50, y).
     */
    final Point[] arrowTipOffsets = {
            new Point(0, 50),
            new Point(0, -50),
            new Point(-50, 0),
            new Point(-50, 0)
    };

    final Point[] arrowBaseOffsets = {
            new Point(50, 0),
            new Point(50, 0),
            new Point(0, -50),
            new Point(0, 50)
    };

    /**
     * The handle offsets form a smaller triangle nested inside the arrow, 8 pixels in from both
     * edges; for corner 0 its points are (x+8, y+42), (x+8, y+8) and (x+42, y+8).
     */
    final Point[] handleOuterOffsets = {
            new Point(8, 42),
            new Point(8, -42),
            new Point(-42, -8),
            new Point(-42, 8)
    };

    final Point[] handleCenterOffsets = {
            new Point(8, 8),
            new Point(8, -8),
            new Point(-8, -8),
            new Point(-8, 8)
    };

    final Point[] handleInnerOffsets = {
            new Point(42, 8),
            new Point(42, -8),
            new Point(-8, -42),
            new Point(-8, 42)
    };

    public interface OnUpCallback {
    }

    public DragRectView2(Context context) {
        super(context);
        init(context);
    }

    public DragRectView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragRectView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Create the paints.
     */
    private void init(Context context) {
        // Read before the paints are built, because their stroke widths scale with it.
        density = ScreenUtil.getDensity(context);

        //init draw
        borderPaint = new Paint();
        borderPaint.setColor(colorWhite);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.f * density);

        innerBorderPaint = new Paint();
        innerBorderPaint.setColor(colorGray);
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setStrokeWidth(3.f * density);

        anchorPaint = new Paint();
        anchorPaint.setColor(colorRed);
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setStrokeWidth(1f);

        anchorInnerPaint = new Paint();
        anchorInnerPaint.setColor(colorLightRed);
        anchorInnerPaint.setStyle(Paint.Style.FILL);
        anchorInnerPaint.setStrokeWidth(1f);

        drawRect = true;
        // Placeholder data with a 0x0 image size. selectionRect stays null until setModeAndData or
        // restoreState; onDraw skips the empty image and hitTest reports no hit while it is null.
        imageData = new MyImageData();
    }

    /**
     * The mode picks both the drawing and which drag routine handles moves; no redraw is requested
     * here, so the new selection shows on the next draw.
     */
    public void setModeAndData(int mode, MyImageData imgdata) {
        this.mode = mode;
        this.imageData = imgdata;
        selectionRect = imgdata.selectionRect;
    }

    /**
     * Builds new Point objects for the four corners on each call, in the 0-3 corner order, so
     * callers cannot alter the selection through them.
     */
    public Point[] get_points() {
        return get_point_from_rect();
    }

    /**
     * Move the selection, or resize it by dragging one of its four corners (free mode).
     */
    public void resizeByPoint(int x, int y, int dx, int dy, int d) {
        // Moves are ignored unless the last touch down hit a corner or the inside.
        if (pointSelected == -1) return;

        if (pointSelected == 5) {  // inside
            moveSelection(x, y, dx, dy);
            return;
        }

        // Each entry names the edges the finger delta moves for the dragged corner: left/top for
        // 0, left/bottom for 1, right/bottom for 2 and right/top for 3, so the opposite corner
        // stays put.
        int diff_max = 5;                   // minimum movement
        Rect diff_rect[] = {
                new Rect(dx, dy, 0, 0),        // x1,y1
                new Rect(dx, 0, 0, dy),        // x1,y2
                new Rect(0, 0, dx, dy),        // x2,y2
                new Rect(0, dy, dx, 0)         // x2,y1
        };

        // Rejects any other selector value, such as 4, which would index past diff_rect.
        if (pointSelected < 0 || pointSelected > 3) return;
        Rect crop_rect = imageData.cropRect;        // x1,y1 - x2,y2

        // Steps under 5 pixels on both axes return before startX/startY are updated, so small
        // moves add up. From a start of (100,100), a finger at (103,104) is ignored and one at
        // (106,104) applies dx=6, dy=4.
        if ((Math.abs(x - startX) < diff_max) && (Math.abs(y - startY) < diff_max))  // no difference
            return;

        // Builds a new Rect from the per-corner deltas, then clamps each edge into cropRect.
        selectionRect = new Rect(selectionRect.left + diff_rect[pointSelected].left, selectionRect.top + diff_rect[pointSelected].top,
                selectionRect.right + diff_rect[pointSelected].right, selectionRect.bottom + diff_rect[pointSelected].bottom);
        selectionRect.bottom = Math.min(selectionRect.bottom, crop_rect.bottom);
        selectionRect.right = Math.min(selectionRect.right, crop_rect.right);

        selectionRect.top = Math.max(selectionRect.top, crop_rect.top);
        selectionRect.left = Math.max(selectionRect.left, crop_rect.left);

        // The minimum-size check runs after the crop clamp, so when the selection is pinned
        // against a crop edge the 192-pixel minimum takes priority over the bounds.
        selectionRect = constrainRect(selectionRect, pointSelected);
        drawRect = true;
        invalidate();
        // Resetting the start to the finger makes the next dx/dy a step since this update, not a
        // total since touch down.
        startX = x;
        startY = y;
    }

    /**
     * Draw the selection and its anchor(s) according to the mode.
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawRect && !(imageData.imageSize.isEmpty())) {
            // Corners are recomputed from selectionRect on every frame, so the drawing always
            // reflects the latest move.
            Point[] points_on_circle = get_point_from_rect();

            switch (mode) {
                case 0:  // circle
                {
                    // The circle is sized from the width alone; in this mode dragSelection squares
                    // the rect after each corner resize, so width and height match.
                    int radius = selectionRect.width() / 2;
                    canvas.drawCircle(selectionRect.centerX(), selectionRect.centerY(), radius, borderPaint);
                    // The inner radius is smaller by 3*density, the stroke width, so the gray ring
                    // sits just inside the white one.
                    canvas.drawCircle(selectionRect.centerX(), selectionRect.centerY(), radius - 3 * density, innerBorderPaint);
                    // Circle and rect modes show only the bottom-right anchor, the one hitTest and
                    // dragSelection accept.
                    drawAnchor(canvas, 2, points_on_circle);
                    Log.d("dragrectview2", String.format("onDraw: %d,%d,%d,%d", selectionRect.left, selectionRect.top, selectionRect.right, selectionRect.bottom));
                }
                break;
                case 1:  // rect
                    canvas.drawRect(selectionRect, borderPaint);
                    // The inner border is inset by 3*density on each side, truncated to whole
                    // pixels.
                    canvas.drawRect(new Rect(selectionRect.left + (int) (3 * density), selectionRect.top + (int) (3 * density), selectionRect.right - (int) (3 * density), selectionRect.bottom - (int) (3 * density)), innerBorderPaint);
                    drawAnchor(canvas, 2, points_on_circle);
                    break;
                case 2: //free move
                    canvas.drawRect(selectionRect, borderPaint);
                    canvas.drawRect(new Rect(selectionRect.left + (int) (3 * density), selectionRect.top + (int) (3 * density), selectionRect.right - (int) (3 * density), selectionRect.bottom - (int) (3 * density)), innerBorderPaint);
                    // Free mode draws an anchor at every corner, since any of them can be dragged.
                    for (int i = 0; i < 4; i++) {
                        drawAnchor(canvas, i, points_on_circle);
                    }
                    break;
            }
        }
    }


    /**
     * Select an anchor or the inside on touch down, then move or resize on drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getActionMasked drops the pointer index bits. Only DOWN and MOVE are handled, so lifting
        // the finger leaves pointSelected set until the next DOWN.
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // The hit decides what the whole gesture does; a miss gives -1 and the drag
                // routines ignore every MOVE until the next DOWN.
                pointSelected = hitTest(x, y);
                if (pointSelected != -1) {
                    startX = (int) ev.getX();
                    startY = (int) ev.getY();

                    String[] str = new String[]{"anchor", "inside"};
                    int idx = (pointSelected == 2) ? 0 : 1;
                    Log.d("dragrectview2", String.format("DOWN : x=%d, y=%d, %s", startX, startY, str[idx]));
                } else {
                    Log.d("dragrectview2", String.format("DOWN : x=%d, y=%d, ignore", startX, startY));
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Deltas are measured from the last applied position, which the drag routines
                // reset after each update.
                int dx = x - startX;
                int dy = y - startY;
                // The smaller delta is how far a square resize grows both sides; for dx=20, dy=8
                // it is 8.
                int d = Math.min(dx, dy);
                switch (mode) {
                    case 0:    // circle
                    case 1:    // rect
                        dragSelection(x, y, dx, dy, d);
                        break;
                    case 2:
                        resizeByPoint(x, y, dx, dy, d);
                        break;
                }
                break;
            }
        }
        // Returning true for every event, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setOnUpCallback(OnUpCallback call_back) {


    }

    /**
     * Touch hit test.
     *
     * @param x
     * @param y
     * @return index of the touched anchor point, 5 if inside the selection, -1 otherwise
     */
    public int hitTest(int x, int y) {
        int idx = -1;
        if (selectionRect == null) return idx;     // no photo loaded yet
        Point[] points = get_point_from_rect();

        switch (mode) {
            case 0: // circle, check drag point
            case 1: // rect, check drag point
                // Circle and rect modes test only the bottom-right corner. A touch counts when it
                // is under 50 pixels off on both axes; for a rect (100,100,400,400), a touch at
                // (380,390) is 20 and 10 off corner 2 and returns 2.
                Point sel = points[2];
                if ((Math.abs(x - sel.x) < 50) && (Math.abs(y - sel.y) < 50)) {
                    idx = 2;
                }
                break;
            case 2: //free move.
                // All four corners are tested without breaking, so where hit boxes overlap the
                // highest matching index wins.
                for (int i = 0; i < 4; i++) {
                    sel = points[i];
                    if ((Math.abs(x - sel.x) < 50) && (Math.abs(y - sel.y) < 50)) {
                        idx = i;        //get drag point
                    }
                }
                break;
        }

        //not anchor point. check of rect area
        if (idx == -1) {
            // Anchor hits take priority over this test. It spans corner 0 to corner 2 inclusive
            // and runs for any mode value, even where no anchor is tested.
            if ((x >= points[0].x) && (x <= points[2].x) && (y >= points[0].y) && (y <= points[2].y)) {
                idx = 5;
            }

        }
        return idx;
    }

    /**
     * Move the selection, or resize it as a square from anchor point 2 (circle and rect modes).
     */
    public void dragSelection(int x, int y, int dx, int dy, int d) {
        Rect crop_rect = imageData.cropRect;        // x1,y1 - x2,y2

        // Only the inside (5) and the bottom-right anchor (2) act here; other corner indices do
        // nothing.
        if (pointSelected == -1) return;
        if (pointSelected == 5) {          // inside
            moveSelection(x, y, dx, dy);
        } else if (pointSelected == 2) {  // anchor point
            // The threshold is checked against startX/startY, which after a resize hold the
            // selection's bottom-right corner rather than the finger position.
            if ((Math.abs(x - startX) < 5) && (Math.abs(y - startY) < 5))  // no difference
                return;
            // Grows right and bottom by the same d and keeps the top-left fixed. A result under
            // 192 pixels on either side leaves the selection as it was, though the clamping below
            // still runs.
            Rect new_selection = new Rect(selectionRect.left, selectionRect.top, selectionRect.right + d, selectionRect.bottom + d);
            if ((new_selection.width() < 192) || (new_selection.height() < 192)) {

            } else {
                selectionRect = new Rect(new_selection.left, new_selection.top, new_selection.right, new_selection.bottom);
            }
            selectionRect.right = Math.min(selectionRect.right, crop_rect.right);
            selectionRect.bottom = Math.min(selectionRect.bottom, crop_rect.bottom);

            selectionRect.top = Math.max(selectionRect.top, crop_rect.top);
            selectionRect.left = Math.max(selectionRect.left, crop_rect.left);

            // Clamping can cut one side shorter than the other, so the longer side is trimmed to
            // keep a square. Example: with crop right 1080 and bottom 1500, rect
            // (300,300,1000,1000) and d=120 give (300,300,1120,1120); right is clamped to 1080,
            // then bottom becomes 300+780=1080.
            if (selectionRect.width() > selectionRect.height())   //width>height
            {
                selectionRect.right = selectionRect.left + selectionRect.height();
            } else {
                selectionRect.bottom = selectionRect.top + selectionRect.width();
            }

            drawRect = true;
            invalidate();
            // The next drag delta is measured from the new corner, so the anchor follows the
            // finger relative to where the corner ended up.
            startX = selectionRect.right;
            startY = selectionRect.bottom;
        }
    }

    /**
     * move rectangle, and keep in image area
     *
     * @param x  current x
     * @param y  current y
     * @param dx x offset
     * @param dy y offset
     */
    public void moveSelection(int x, int y, int dx, int dy) {
        Log.d("dragrectview2", String.format("MOVE : x=%d, y=%d, %s", x, y, "inside"));
        // Translates by the full delta; keepRectInBounds then slides it back inside without
        // changing its size.
        selectionRect = new Rect(selectionRect.left + dx, selectionRect.top + dy, selectionRect.right + dx, selectionRect.bottom + dy);
        keepRectInBounds();
        drawRect = true;
        invalidate();
        startX = x;
        startY = y;
    }

    /**
     * Shifts the selection into cropRect, keeping its width and height. Right and bottom overflow
     * are fixed first and left and top second, so a selection larger than the crop ends up aligned
     * to its left and top edges. Example: crop (0,200,1080,1400) and rect (900,300,1200,600) of
     * width 300 becomes (780,300,1080,600).
     */
    public void keepRectInBounds() {
        Rect crop_rect = imageData.cropRect;
        int width = selectionRect.width();
        int height = selectionRect.height();

        //right or bottom
        if (selectionRect.right > crop_rect.right) {
            selectionRect.left = crop_rect.right - width;
            selectionRect.right = crop_rect.right;
        }
        if (selectionRect.bottom > crop_rect.bottom) {
            selectionRect.top = crop_rect.bottom - height;
            selectionRect.bottom = crop_rect.bottom;
        }

        //left top
        if (selectionRect.left < crop_rect.left) {
            selectionRect.left = crop_rect.left;
            selectionRect.right = crop_rect.left + width;
        }
        if (selectionRect.top < crop_rect.top) {
            selectionRect.top = crop_rect.top;
            selectionRect.bottom = crop_rect.top + height;
        }
    }

    /**
     * Enforce the minimum selection size of 192, keeping the corner opposite to the dragged one.
     *
     * @param r          :selectionRect
     * @param point_type : dragged corner, 0-3
     * @return the constrained rectangle
     */
    public Rect constrainRect(Rect r, int point_type) {
        // Works on a copy, so the Rect passed in is not changed. For example, with corner 2
        // dragged, (100,100,250,400) has width 150, so right becomes 100+192=292 while the height
        // of 300 is kept.
        Rect dr = new Rect(r.left, r.top, r.right, r.bottom);

        if (r.width() < 192) {
            switch (point_type) {
                case 0:
                    dr.left = dr.right - 192;
                    break;
                case 1:
                    dr.left = dr.right - 192;
                    break;
                case 2:
                    dr.right = dr.left + 192;
                    break;
                case 3:
                    dr.right = dr.left + 192;
                    break;
            }
        }

        // Height is checked against the original r, apart from the width fix; corners 0 and 3 move
        // the top edge, 1 and 2 move the bottom.
        if (r.height() < 192) {
            switch (point_type) {
                case 0:
                    dr.top = dr.bottom - 192;
                    break;
                case 1:
                    dr.bottom = dr.top + 192;
                    break;
                case 2:
                    dr.bottom = dr.top + 192;
                    break;
                case 3:
                    dr.top = dr.bottom - 192;
                    break;
            }
        }
        return dr;
    }

    /**
     * Draw the arrow-shaped anchor at one corner.
     *
     * @param c             Canvas
     * @param corner_region : 0-3
     * @param pts_on_circle : corner points of the selection
     */
    public void drawAnchor(Canvas c, int corner_region, Point[] pts_on_circle) {
        // Draws two filled triangles at one corner, the darker arrow first and the lighter handle
        // over it; each path returns to its first point to close the shape.
        Path p = new Path();
        p.reset();
        p.moveTo(pts_on_circle[corner_region].x + arrowTipOffsets[corner_region].x, pts_on_circle[corner_region].y + arrowTipOffsets[corner_region].y);
        p.lineTo(pts_on_circle[corner_region].x, pts_on_circle[corner_region].y);
        p.lineTo(pts_on_circle[corner_region].x + arrowBaseOffsets[corner_region].x, pts_on_circle[corner_region].y + arrowBaseOffsets[corner_region].y);
        p.lineTo(pts_on_circle[corner_region].x + arrowTipOffsets[corner_region].x, pts_on_circle[corner_region].y + arrowTipOffsets[corner_region].y);
        c.drawPath(p, anchorPaint);

        p = new Path();
        p.reset();
        p.moveTo(pts_on_circle[corner_region].x + handleOuterOffsets[corner_region].x, pts_on_circle[corner_region].y + handleOuterOffsets[corner_region].y);
        p.lineTo(pts_on_circle[corner_region].x + handleCenterOffsets[corner_region].x, pts_on_circle[corner_region].y + handleCenterOffsets[corner_region].y);
        p.lineTo(pts_on_circle[corner_region].x + handleInnerOffsets[corner_region].x, pts_on_circle[corner_region].y + handleInnerOffsets[corner_region].y);
        p.lineTo(pts_on_circle[corner_region].x + handleOuterOffsets[corner_region].x, pts_on_circle[corner_region].y + handleOuterOffsets[corner_region].y);
        c.drawPath(p, anchorInnerPaint);
    }

    /**
     * Order is top-left, bottom-left, bottom-right, top-right; hitTest uses indices 0 and 2 as the
     * bounds, and the anchor tables follow the same order. selectionRect must be non-null here,
     * which hitTest checks before calling.
     */
    public Point[] get_point_from_rect() {
        Point[] pts = {
                new Point(selectionRect.left, selectionRect.top),
                new Point(selectionRect.left, selectionRect.bottom),
                new Point(selectionRect.right, selectionRect.bottom),
                new Point(selectionRect.right, selectionRect.top),
        };
        return pts;
    }

    /**
     * Each field goes under its own key, and restoreState reads the same keys, so renaming a key
     * means changing both. The selection is stored apart from imageData, which keeps the view's
     * current Rect even after it has been replaced.
     */
    public void saveState(Bundle outState) {
        Log.d("dragrectview2", "Drageview : onSaveInstanceState: ");
        outState.putInt("mStartX", startX);
        outState.putInt("mStartY", startY);
        outState.putBoolean("mDrawRect", drawRect);
        outState.putInt("pointSelected", pointSelected);
        outState.putFloat("mScaleFactor", scaleFactor);
        outState.putInt("mActivePointerId", activePointerId);
        outState.putFloat("mLastTouchY", lastTouchY);
        outState.putFloat("mLastTouchX", lastTouchX);
        outState.putParcelable("imageData", imageData);
        outState.putParcelable("rectSelection", selectionRect);
        outState.putInt("mode", mode);
        outState.putFloat("f_screen_density", density);
    }

    /**
     * Expects a Bundle written by saveState; Bundle getters return 0, false or null for a missing
     * key.
     */
    public void restoreState(Bundle savedInstanceState) {
        startX = savedInstanceState.getInt("mStartX");
        startY = savedInstanceState.getInt("mStartY");
        drawRect = savedInstanceState.getBoolean("mDrawRect");
        pointSelected = savedInstanceState.getInt("pointSelected");
        scaleFactor = savedInstanceState.getFloat("mScaleFactor");
        activePointerId = savedInstanceState.getInt("mActivePointerId");
        lastTouchY = savedInstanceState.getFloat("mLastTouchY");
        lastTouchX = savedInstanceState.getFloat("mLastTouchX");
        imageData = savedInstanceState.getParcelable("imageData");
        selectionRect = savedInstanceState.getParcelable("rectSelection");
        mode = savedInstanceState.getInt("mode");
        density = savedInstanceState.getFloat("f_screen_density");

        //paint
        borderPaint = new Paint();
        borderPaint.setColor(colorWhite);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.f * density);

        innerBorderPaint = new Paint();
        innerBorderPaint.setColor(colorGray);
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setStrokeWidth(3.f * density);

        anchorPaint = new Paint();
        anchorPaint.setColor(colorRed);
        anchorPaint.setStyle(Paint.Style.FILL);
        anchorPaint.setStrokeWidth(1f);

        anchorInnerPaint = new Paint();
        anchorInnerPaint.setColor(colorLightRed);
        anchorInnerPaint.setStyle(Paint.Style.FILL);
        anchorInnerPaint.setStrokeWidth(1f);

        drawRect = true;
        // Requests a redraw so the restored selection appears without further input.
        invalidate();
    }
}
