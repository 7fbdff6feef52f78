/*
 * Shows a bitmap scaled to fit the screen, lets the user drag, pinch-zoom and rotate it, and draws
 * a fixed crop window with dimmed masks and corner marks. The constructor builds the paints and
 * scaledBitmap and centres the image vertically. The first onDraw fixes the mask and crop
 * rectangles from the view size. onTouchEvent builds each candidate transform from savedMatrix
 * into currentMatrix and copies it to displayMatrix only when isOutOfBounds accepts it.
 * getCroppedBitmap reads cropRect, so it works only after the first draw.
 */
package com.velrovex.core.scan.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velrovex.base.util.DensityUtil;

import app.color.ColorRes;

@SuppressLint("AppCompatCustomView") public class CECCropImageView extends ImageView {

    /**
     * Read only in the constructor, to build scaledBitmap.
     */
    public Bitmap sourceBitmap;
    /**
     * Taken from the display metrics, not the view size; used for the fit scale, the bounds check
     * and the size of the cropping canvas.
     */
    public int screenWidth, screenHeight;

    /**
     * Maps scaledBitmap into view coordinates; used by both onDraw and getCroppedBitmap.
     */
    public Matrix displayMatrix;

    public Rect cropRect;
    public Paint borderPaint;
    public int borderStrokeWidth;
    public Paint maskPaint;

    /**
     * Created on the first draw and never resized afterwards, so they follow the view size at that
     * moment.
     */
    public Rect topMask, bottomMask, leftMask, rightMask;

    public Paint cornerPaint;
    public int cornerStrokeWidth;
    public int cornerLength;

    /**
     * The bitmap must be non-null, since its width is read directly.
     */
    public CECCropImageView(Activity activity, Bitmap bitmap) {
        super(activity);

        sourceBitmap = bitmap;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        displayMatrix = new Matrix();


        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderStrokeWidth = (int)DensityUtil.dp2px(activity, 0.5f);
        borderPaint.setStrokeWidth(borderStrokeWidth);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(getResources().getColor(ColorRes.colorFirst));

        cornerStrokeWidth = (int)DensityUtil.dp2px(activity, 4);
        cornerLength = (int)DensityUtil.dp2px(activity, 25);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(cornerStrokeWidth);

        margin = (int)DensityUtil.dp2px(activity, 14);



        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();

        // Fit scale: a 1080x1920 screen with a 4000x3000 bitmap gives min(0.27, 0.64) = 0.27, so
        // the image becomes 1080x810.
        float scale = Math.min(screenWidth * 1.0f / srcWidth, screenHeight * 1.0f / srcHeight);
        Log.e("scale==", "" + scale);

        scaledBitmap = scaleBitmap(sourceBitmap, scale);

        // Moves the image down to centre it vertically: 960 - 3000*0.27/2 = 555 for the example.
        // There is no horizontal shift, so when height limits the scale, the image sits at the
        // left edge.
        displayMatrix.postTranslate(0, screenHeight * 1.0f / 2 - srcHeight * scale / 2);
    }

    /**
     * Draws the current transform onto a screen-sized canvas and cuts cropRect out of it; a
     * cropRect still null, before the first draw, throws NullPointerException.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(scaledBitmap, displayMatrix, null);
        canvas.save();
        canvas.restore();

        // The y argument reduces to cropRect.top.
        return Bitmap.createBitmap(bmp, cropRect.left, cropRect.bottom - (cropRect.bottom - cropRect.top), cropRect.right - cropRect.left, cropRect.bottom - cropRect.top);
    }

    public void rotateImage(int degrees) {
        // preRotate turns the image about the scaledBitmap centre in bitmap space, before the
        // existing transform; this path skips isOutOfBounds.
        displayMatrix.preRotate(degrees, (float)scaledBitmap.getWidth() / 2, (float)scaledBitmap.getHeight() / 2);
        invalidate();
    }

    public Bitmap scaledBitmap;

    /**
     * Horizontal inset of the crop window, 14dp on each side.
     */
    public int margin;
    @Override
    public void onDraw(Canvas canvas) {

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        canvas.save();
        canvas.drawBitmap(scaledBitmap, displayMatrix, null);
        canvas.restore();

        int left = margin;
        int right = margin;

        // Fixed window rows: a 1920-pixel-tall view gives maskTop 691 and maskBottom 979.
        int maskTop = (int)(0.36 * viewHeight);
        int maskBottom = (int)(0.51 * viewHeight);
        int maskLeft = left;
        int maskRight = viewWidth - right;

        if (topMask == null) {
            topMask = new Rect(0, 0, viewWidth, maskTop);
            bottomMask = new Rect(0, maskBottom, viewWidth, viewHeight);
            leftMask = new Rect(0, maskTop, left, maskBottom);
            rightMask = new Rect(maskRight, maskTop, viewWidth, maskBottom);
        }


        canvas.drawRect(topMask,maskPaint);
        canvas.drawRect(bottomMask,maskPaint);
        canvas.drawRect(leftMask ,maskPaint);
        canvas.drawRect(rightMask,maskPaint);


        if (cropRect == null) {
            cropRect = new Rect(maskLeft, maskTop, maskRight, maskBottom);
        }
        canvas.drawRect(cropRect, borderPaint);


        // Half the stroke width, so each corner mark sits inside the window edge; every corner
        // gets two lines of cornerLength.
        int d = cornerStrokeWidth / 2;
        canvas.drawLine(maskLeft, maskTop + d, maskLeft + cornerLength, maskTop + d, cornerPaint);
        canvas.drawLine(maskLeft + d, maskTop, maskLeft + d, maskTop + cornerLength, cornerPaint);
        canvas.drawLine(maskRight, maskTop + d, maskRight - cornerLength, maskTop + d, cornerPaint);
        canvas.drawLine(maskRight - d, maskTop, maskRight - d, maskTop + cornerLength, cornerPaint);

        canvas.drawLine(maskLeft, maskBottom - d, maskLeft + cornerLength, maskBottom - d, cornerPaint);
        canvas.drawLine(maskLeft + d, maskBottom, maskLeft + d, maskBottom - cornerLength, cornerPaint);
        canvas.drawLine(maskRight, maskBottom - d, maskRight - cornerLength, maskBottom - d, cornerPaint);
        canvas.drawLine(maskRight - d, maskBottom, maskRight - d, maskBottom - cornerLength, cornerPaint);
    }


    /**
     * currentMatrix is scratch for the candidate transform; savedMatrix is the snapshot taken at
     * gesture start.
     */
    public Matrix currentMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();

    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch and rotate.
     */
    public int touchMode = 0;
    public float initialDistance = 1f;
    public float initialAngle = 0f;

    public float downX = 0;
    public float downY = 0;

    public boolean outOfBounds = false;

    public PointF midPoint = new PointF();


    /**
     * Maps the four bitmap corners through currentMatrix and rejects the transform when the top
     * edge is shorter than a third or longer than three times the screen width, or when all
     * corners lie in the same outer third on either axis. With width 1080 the top edge must lie
     * between 360 and 3240.
     */
    private boolean isOutOfBounds() {
        float[] matrixValues = new float[9];
        currentMatrix.getValues(matrixValues);

        // Affine mapping x' = v[0]*x + v[1]*y + v[2] and y' = v[3]*x + v[4]*y + v[5]; the
        // perspective entries are not used.
        float leftTopX = (matrixValues[0] * 0) + (matrixValues[1] * 0) + matrixValues[2];
        float leftTopY = (matrixValues[3] * 0) + (matrixValues[4] * 0) + matrixValues[5];

        float rightTopX = (matrixValues[0] * scaledBitmap.getWidth()) + (matrixValues[1] * 0) + matrixValues[2];
        float rightTopY = (matrixValues[3] * scaledBitmap.getWidth()) + (matrixValues[4] * 0) + matrixValues[5];

        float leftBottomX = (matrixValues[0] * 0) + (matrixValues[1] * scaledBitmap.getHeight()) + matrixValues[2];
        float leftBottomY = (matrixValues[3] * 0) + (matrixValues[4] * scaledBitmap.getHeight()) + matrixValues[5];

        float RightBottomX = (matrixValues[0] * scaledBitmap.getWidth()) + (matrixValues[1] * scaledBitmap.getHeight()) + matrixValues[2];
        float RightBottomY = (matrixValues[3] * scaledBitmap.getWidth()) + (matrixValues[4] * scaledBitmap.getHeight()) + matrixValues[5];


        double distance = Math.sqrt((leftTopX - rightTopX) * (leftTopX - rightTopX) + (leftTopY - rightTopY) * (leftTopY - rightTopY));
        if (distance < screenWidth / 3 || distance > screenWidth * 3) {
            return true;
        }

        if ((leftTopX < screenWidth / 3 && rightTopX < screenWidth / 3 && leftBottomX < screenWidth / 3 && RightBottomX < screenWidth / 3)
                || (leftTopX > screenWidth * 2 / 3 && rightTopX > screenWidth * 2 / 3 && leftBottomX > screenWidth * 2 / 3 && RightBottomX > screenWidth * 2 / 3)) {
            return true;
        }

        if ((leftTopY < screenHeight / 3 && rightTopY < screenHeight / 3 && leftBottomY < screenHeight / 3 && RightBottomY < screenHeight / 3)
                || (leftTopY > screenHeight * 2 / 3 && rightTopY > screenHeight * 2 / 3 && leftBottomY > screenHeight * 2 / 3 && RightBottomY > screenHeight * 2 / 3)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index so second-finger events match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                downX = event.getX();
                downY = event.getY();
                // Moves are applied to this snapshot, so each frame uses the total offset from the
                // down point.
                savedMatrix.set(displayMatrix);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                // The distance and angle at the second finger's touch; later moves scale and
                // rotate by their ratio and difference.
                initialDistance = calcDistance(event);
                initialAngle = calcAngle(event);
                savedMatrix.set(displayMatrix);
                calcMidPoint(midPoint, event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 2) {
                    currentMatrix.set(savedMatrix);

                    float rotateDegree = calcAngle(event) - initialAngle;
                    float scale = calcDistance(event) / initialDistance;
                    // Both scale and rotation pivot on the midpoint fixed at pointer-down, which
                    // does not follow the fingers.
                    currentMatrix.postScale(scale, scale,midPoint.x,midPoint.y);
                    currentMatrix.postRotate(rotateDegree, midPoint.x, midPoint.y);

                    outOfBounds = isOutOfBounds();
                    if (!outOfBounds) {
                        // A rejected frame leaves displayMatrix unchanged; the next accepted frame
                        // is still built from savedMatrix, so the image jumps to the full gesture.
                        displayMatrix.set(currentMatrix);
                        invalidate();
                    }
                }
                else if (touchMode == 1) {
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    outOfBounds = isOutOfBounds();
                    if (!outOfBounds) {
                        displayMatrix.set(currentMatrix);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture, and the finger left down does not resume
                // dragging until a new ACTION_DOWN.
                touchMode = 0;
                break;
        }

        // Returning true keeps the move and up events coming for this gesture.
        return true;
    }

    /**
     * Reads pointers 0 and 1, so it needs two pointers down; it is called only on pointer-down and
     * on moves in mode 2.
     */
    public final float calcDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * atan2 of the vector between the two pointers, in degrees within (-180, 180].
     */
    public final float calcAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public final void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * A null bitmap returns null; otherwise it gives a copy scaled by ratio without filtering.
     */
    public final Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }
}
