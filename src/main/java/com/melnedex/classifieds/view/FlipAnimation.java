package com.melnedex.classifieds.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates the view around the Y axis, with the pivot at (centerX, centerY) rather than at the
 * view's origin.
 */
public class FlipAnimation extends Animation {
	/** The start rotation angle **/
	private final float mFromDegrees;

	/** The end rotation angle **/
	private final float mToDegrees;

	/** The center X coordinate **/
	private final float mCenterX;

	/** The center Y coordinate **/
	private final float mCenterY;

	/** Camera to apply the transformation **/
	private Camera mCamera;

	/**
	 * Creates a flip animation between two angles
	 * 
	 * @param fromDegrees
	 *            The start angle
	 * @param toDegrees
	 *            The end angle
	 * @param centerX
	 *            The center X coordinate
	 * @param centerY
	 *            The center Y coordinate
	 */
	public FlipAnimation(float fromDegrees, float toDegrees,
						 float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
						   int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation relies on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Calculate the current rotation angle
		final float fromDegrees = mFromDegrees;
		// Linear blend of the two angles. For example, from 0 to 180 at interpolatedTime 0.5 gives
		// 90.
		final float degrees = fromDegrees
				+ ((mToDegrees - fromDegrees) * interpolatedTime);

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's rotation from adding onto the previous one.
		camera.save();

		camera.rotateY(degrees);

		camera.getMatrix(matrix);
		camera.restore();

		// Moves the pivot to the center: shift it to the origin, apply the rotation, then shift it
		// back.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
