package com.velrovex.platform.uikit.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap that is dragged with one finger and scaled and rotated with two. The whole
 * transform lives in the translate, scale and rotation fields and is applied in onDraw.
 */
public class CECControllableView extends View
{
	/**
	 * Stays true from reset() until the first onDraw, which fits and centres the image; layout
	 * changes are ignored while it is true.
	 */
	public boolean needsLayout = true;

	public Paint paint;
	public Bitmap bitmap;
	public float rotation = 0;
	public float scale = 1f;
	public float translateX = 0;
	public float translateY = 0;
	public float lastTouchX, lastTouchY;
	public float lastSpan, lastAngle;
	private static final int NONE = -1, DRAG = 0, ZOOM = 1;
	public int touchMode = NONE;
	public float bitmapWidth;
	public float bitmapHeight;
	public boolean scaleLocked = false;
	public boolean fitToView = true;

	public CECControllableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
		layoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
	};

	private void layoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// The pending onDraw recomputes fit and centre from scratch, so shifting here would be
		// overwritten.
		if (needsLayout) {
			return;
		}
		boolean needsInvalidate = false;
		// Old bounds set -> view has been laid out before; keep the image centered on size changes
		if ((oldTop != 0 || oldBottom != 0) && (oldTop - top + bottom - oldBottom != 0)) {
			// Height growth, i.e. new height minus old height. Going from 0..400 to 0..500 gives
			// 100, and the image moves down 50 to stay centred.
			int delta = oldTop - top + bottom - oldBottom;
			translateY += delta / 2.0F;
			needsInvalidate = true;
		}
		if ((oldLeft != 0 || oldRight != 0) && (oldLeft - left + right - oldRight != 0)) {
			int delta = oldLeft - left + right - oldRight;
			translateX += delta / 2.0F;
			needsInvalidate = true;
		}

		if (needsInvalidate) {
			// The fit scale depends on the view size, so it is recomputed whenever the size
			// changes.
			updateMinScale();
			invalidate();
		}
	}

	/**
	 * Determine the angle between the two fingers, in degrees.
	 */
	public final float angleOf(MotionEvent event)
	{
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		double x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	public float minScale;
	public float maxScale = 3f;

	/**
	 * At 90 or 270 degrees the bitmap's width and height swap on screen. A 1000x500 view with a
	 * 2000x1000 bitmap gives 0.5 at 0 degrees and min(1000/1000, 500/2000) = 0.25 at 90. Only
	 * exactly 0 or 180 count as unrotated. An unlocked scale snaps to the minimum; a locked one is
	 * only raised to it.
	 */
	public final void updateMinScale()
	{
		if (fitToView) {
			if (rotation == 0 || rotation == 180) {
				float scaleX;
				float scaleY;
				scaleX = getWidth() / (float) bitmapWidth;
				scaleY = getHeight() / (float) bitmapHeight;
				minScale = scaleX < scaleY ? scaleX : scaleY;
			} else {
				float scaleX;
				float scaleY;
				scaleX = getWidth() / (float) bitmapHeight;
				scaleY = getHeight() / (float) bitmapWidth;
				minScale = scaleX < scaleY ? scaleX : scaleY;
			}
		}
		if (!scaleLocked || this.scale < this.minScale) {
			this.scale = this.minScale;
		}
	}

	/**
	 * Determine the space between the first two fingers
	 */
	public final float spacingOf(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Resets the image to the default scale/translate/rotation
	 * without stretching or any other distortions, so it appears
	 * as it was at time of load
	 */
	public final void reset()
	{
		// Makes the next onDraw fit and centre the new image.
		needsLayout = true;
		// Set the touch mode as "no finger on the screen"
		touchMode = NONE;

		// Default translate
		translateX = translateY = 0;

		// Default scale
		scale = 1;

		// Default rotation
		rotation = 0;

		// Init the view with an image
		if (bitmap == null) {
			return;
		}

		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		// Configure and initialize the paint settings
		paint = new Paint();
		paint.setAntiAlias(true);

		addOnLayoutChangeListener(layoutChangeListener);

		invalidate();
	}

	/**
	 * Process a zoom event
	 */
	public final void scaleGesture(MotionEvent event)
	{
		float span = spacingOf(event);
		// The scale follows the change in finger spacing: spacing going from 200 to 300 px
		// multiplies it by 1.5.
		scale = scale * span / lastSpan;
		lastSpan = span;

		// Honor the minimum and maximum scale factors
		if (scale < minScale) {
			scale = minScale;
		} else if (scale > maxScale) {
			scale = maxScale;
		}

		float angle = angleOf(event);
		// Adds only the change in angle since the last event, so the starting finger angle does
		// not jump the image.
		rotation = rotation + angle - lastAngle;
		lastAngle = angle;

		invalidate();
	}

	/**
	 * Process a rotate event
	 */
	public final void rotateGesture(MotionEvent event)
	{
		float angle = angleOf(event);
		rotation = rotation + angle - lastAngle;
		lastAngle = angle;

		// Snapping to a quarter turn can swap the on-screen width and height, hence the fresh
		// minimum scale.
		rotation = snapRotation(rotation);
		updateMinScale();
		invalidate();
	}

	/**
	 * Load the image from a file path
	 */
	public void loadImage(String imageUri, BitmapFactory.Options options)
	{
		// BitmapFactory returns null when decoding fails; reset() then stops before measuring or
		// drawing.
		bitmap = BitmapFactory.decodeFile(imageUri, options);

		// Reset all translate, rotate, scale parameters for the new image
		reset();
	}

	/**
	 * Process a translate event
	 */
	public final void dragGesture(MotionEvent event)
	{
		translateX = translateX + event.getX() - lastTouchX;
		translateY = translateY + event.getY() - lastTouchY;
		lastTouchX = event.getX();
		lastTouchY = event.getY();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (bitmapWidth == 0 || bitmapHeight == 0) {
			return;
		}

		float pivotX = bitmapWidth / 2f;
		float pivotY = bitmapHeight / 2f;

		if (bitmap == null) {
			return;
		}

		// First draw after a new image -> fit and center it in the view
		if (needsLayout) {
			// The centring uses the unscaled bitmap size because scale and rotation pivot on the
			// bitmap centre. A 2000 px bitmap in a 1000 px view gives translateX -500, putting the
			// bitmap centre at 500, the view centre, at any scale.
			float scaleX = getWidth() / (float) bitmapWidth;
			float scaleY = getHeight() / (float) bitmapHeight;

			if (fitToView) {
				minScale = scaleX < scaleY ? scaleX : scaleY;
				scale = minScale;
			}

			// Center the image in the view
			translateX = (getWidth() - bitmapWidth) / 2f;
			translateY = (getHeight() - bitmapHeight) / 2f;

			needsLayout = false;
		}

		// Translate first, then scale and rotate about the same pivot, so the bitmap centre stays
		// at translate plus pivot.
		canvas.translate(translateX, translateY);
		canvas.scale(scale, scale, pivotX, pivotY);
		canvas.rotate(rotation, pivotX, pivotY);
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();

		// Masking drops the pointer-index bits so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (action & MotionEvent.ACTION_MASK) {

			// One finger drag
			case MotionEvent.ACTION_DOWN:
				touchMode = DRAG;
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;

			// Second finger down: start zoom/rotate
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = ZOOM;
				lastSpan = spacingOf(event);
				lastAngle = angleOf(event);
				break;

			// Finger move
			case MotionEvent.ACTION_MOVE:

				if (touchMode == DRAG) {
					dragGesture(event);
				} else if (touchMode == ZOOM) {
					scaleGesture(event);
				}
				break;

			// One finger up after a two finger gesture
			case MotionEvent.ACTION_POINTER_UP:

				if (touchMode == ZOOM) {
					// After a user zoom, later size changes keep the chosen scale unless it falls
					// below the minimum.
					scaleLocked = true;

					if (rotationAlignment) {
						// The POINTER_UP event still holds both pointers, so a final angle or
						// spacing can be read from it.
						rotateGesture(event);
					} else {
						scaleGesture(event);
					}
				}

				touchMode = NONE;
				break;
		}

		// Consuming every event keeps MOVE and UP events coming to this view.
		return true;
	}

	public boolean rotationAlignment = false;

	public final float snapRotation(float rotation)
	{
		// Normalises the angle into [0, 360): -30 becomes 330 and snaps to 0, and 100 snaps to 90.
		// Exactly 45 snaps to 0, and exactly 135 snaps to 180.
		rotation = (float) (rotation - (Math.floor(rotation / 360) * 360));
		if (rotation >= 315) {
			return 0;
		}
		if (rotation >= 225) {
			return 270;
		}
		if (rotation >= 135) {
			return 180;
		}
		if (rotation > 45) {
			return 90;
		}
		return 0;
	}

	public void setRotationAlignment(boolean align)
	{
		this.rotationAlignment = align;
	}

	/*
	 * Public methods
	 */
	public void setImageBitmap(Bitmap bitmap)
	{
		this.bitmap = Bitmap.createBitmap(bitmap);
		if (this.bitmap != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		reset();
	}

	public void setImageFile(String fileName)
	{
		this.bitmap = BitmapFactory.decodeFile(fileName);
		reset();
	}

	/**
	 * Set the image drawable resource
	 */
	public void setImageResource(int drawable)
	{
		this.bitmap = BitmapFactory.decodeResource(getResources(), drawable);
		reset();
	}

	/**
	 * Set the maximum scaling factor
	 */
	public void setMaxScale(float maxScale)
	{
		if (maxScale <= 0) {
			throw new IllegalArgumentException("scale must  be greater than zero ");
		}
		this.maxScale = maxScale;
	}

	/**
	 * Set the minimum scaling factor; also turns off auto-fit-to-view
	 */
	public void setMinScale(float minScale)
	{
		if (minScale <= 0) {
			throw new IllegalArgumentException("scale must  be greater than zero ");
		}
		// Turns off auto-fit, so updateMinScale and onDraw keep this value instead of recomputing
		// it.
		this.fitToView = false;
		this.minScale = minScale;
	}
}
