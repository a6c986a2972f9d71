package br.com.calmerio.fiam2011.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap fitted to the view and zooms it with a pinch.
 */
public class ImageViewTouch extends ImageView {

	/**
	 * Zoom is counted relative to the fit, so 4 means four times the fitted size.
	 */
	private static final float MAX_ZOOM = 4f;

	/** Fits the bitmap to the view, centered. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The pinch zoom, applied after the fit. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * mBaseMatrix followed by mSuppMatrix, rebuilt by updateMatrix.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private Bitmap mBitmap;
	private ScaleGestureDetector mScaleDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// setImageMatrix takes effect only with ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// mSuppMatrix only ever holds a uniform scale and a translation, so MSCALE_X is
				// the current zoom.
				mSuppMatrix.getValues(mValues);
				float scale = mValues[Matrix.MSCALE_X];
				// Clamped to 1 through 4. At zoom 3.5, a factor of 1.5 gives 4, and postScale
				// applies 4 / 3.5 about the fingers' focus so that point stays still.
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
				// back at the fit, the fit's position too
				if (zoom == 1f)
					mSuppMatrix.reset();
				else
					mSuppMatrix.postScale(zoom / scale, zoom / scale, detector.getFocusX(), detector.getFocusY());
				updateMatrix();
				return true;
			}
		});
	}

	/**
	 * Shows bitmap; with reset, the zoom is dropped and the bitmap is fitted to the view. The fit
	 * follows the view's own size, so the screen orientation needs no handling of its own.
	 */
	public void setImageBitmapReset(Bitmap bitmap, int orientation, boolean reset) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		if (reset)
			mSuppMatrix.reset();
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change refits, and the zoom in mSuppMatrix then applies over the new fit.
		if (changed)
			fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always true, so the view keeps getting the rest of the gesture after ACTION_DOWN.
		mScaleDetector.onTouchEvent(event);
		return true;
	}

	private void fit() {
		mBaseMatrix.reset();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Before the first layout the size is 0 and the base stays identity; onLayout fits again
		// once the size is known.
		if (mBitmap != null && viewWidth > 0 && viewHeight > 0) {
			// Fit inside, centered. A 960x640 bitmap in a 480x800 view scales by min(0.5, 1.25) =
			// 0.5 to 480x320 and moves down (800 - 320) / 2 = 240.
			float scale = Math.min((float) viewWidth / mBitmap.getWidth(), (float) viewHeight / mBitmap.getHeight());
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - mBitmap.getWidth() * scale) / 2,
					(viewHeight - mBitmap.getHeight() * scale) / 2);
		}
		updateMatrix();
	}

	private void updateMatrix() {
		// Base first, then supp, so the pinch works in view coordinates, matching the detector's
		// focus.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}
}
