/*
 * Draws images onto the canvas held by the Collision singleton. Each method loads a drawable or
 * bitmap by resource id through GameView.context, then sets its bounds, alpha and any transform
 * before drawing it. Methods that mirror, rotate or scale save the canvas first and restore it to
 * that count afterward, so the transform affects only the one image. Collision's canvas must be
 * set before any drawing call; of all the methods, only drawBitmap and drawBitmapToFrame check it
 * for null.
 */
package com.dortavia.sifa;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class CanvasPainter {
	/**
	 * Created once at class load; getInstance returns this single object, so every caller shares
	 * the Paint below.
	 */
	private static CanvasPainter instance = new CanvasPainter();
	/**
	 * Its alpha is set only in drawBitmap and drawBitmapToFrame, and the value stays on the Paint
	 * until the next of those calls changes it.
	 */
	Paint p = new Paint();

	public static CanvasPainter getInstance() {
		return instance;
	}

	/**
	 * Intrinsic width in pixels of the drawable, loaded again from resources on each call.
	 */
	int getDrawableWidth(int resId) {
		return GameView.context.getResources().getDrawable(resId).getIntrinsicWidth();
	}

	/**
	 * The resource must be a BitmapDrawable or the cast fails. The four sel values go directly
	 * into a Rect as left, top, right and bottom, and the destination starts at dX, dY and spans
	 * dW by dH.
	 */
	void drawBitmapRegion(float selX, float selY, float selW, float selH, int dIndex, float dX, float dY, float dW, float dH, boolean mirror) {
		Bitmap bitmap = ((BitmapDrawable) GameView.context.getResources().getDrawable(dIndex)).getBitmap();
		if (bitmap != null) {
			// a destination size of -1 or less falls back to the source edge
			if (!(dW > -1.0F))
				dW = selW;
			// Both size tests are negated, so a NaN size falls back to the source value just as -1
			// does.
			if (!(dH > -1.0F))
				dH = selH;

			int saveCount = 0;
			// The flip is about the vertical line x = dX, so a destination from dX to dX + dW
			// appears from dX - dW to dX; restoreToCount then removes the flip.
			if (mirror) {
				saveCount = Collision.getInstance().canvas.save();
				Collision.getInstance().canvas.scale(-1.0F, 1.0F, (int) dX, 0.0F);
			}
			Collision.getInstance().canvas.drawBitmap(bitmap, new Rect((int) selX, (int) selY, (int) selW, (int) selH), new RectF((int) dX, (int) dY, (int) dX + (int) dW, (int) dY + (int) dH), null);
			if (mirror) {
				Collision.getInstance().canvas.restoreToCount(saveCount);
			}

		}
	}

	void drawDrawable(float x, float y, int resId, int alpha) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		// The bounds take the size reported by Collision rather than the drawable's own size, so
		// the image is stretched over that area with its top-left corner at x, y.
		float width = Collision.getInstance().getWidth();
		float height = Collision.getInstance().getHeight();
		image.setAlpha(alpha);
		image.setBounds((int) x, (int) y, (int) (width + x), (int) (height + y));
		image.draw(Collision.getInstance().canvas);
	}

	void drawRotatedScaled(float x, float y, int resId, int alpha, float scale, float degree) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		float width = scale + image.getIntrinsicWidth();
		float height = scale + image.getIntrinsicHeight();
		float widthHalf = width / 2.0F;
		float heightHalf = height / 2.0F;
		image.setAlpha(alpha);
		image.setBounds((int) (x - widthHalf), (int) (y - heightHalf), (int) (width + x - widthHalf), (int) (height + y - heightHalf));

		// The bounds are centred on x, y, and both the rotation by degree and the scale pivot on
		// that point, so the image turns and grows around its centre.
		int saveCount = Collision.getInstance().canvas.save();
		Collision.getInstance().canvas.rotate(degree, x, y);
		Collision.getInstance().canvas.scale(scale, scale, x, y);

		image.draw(Collision.getInstance().canvas);
		Collision.getInstance().canvas.restoreToCount(saveCount);
	}

	void drawScaledMirrored(float x, float y, int resId, int mode, int alpha, float scale) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		float width = scale + image.getIntrinsicWidth();
		float height = scale + image.getIntrinsicHeight();
		float widthHalf = width / 2.0F;
		float heightHalf = height / 2.0F;
		image.setAlpha(alpha);
		image.setBounds((int) (x - widthHalf), (int) (y - heightHalf), (int) (width + x - widthHalf), (int) (height + y - heightHalf));

		int saveCount = Collision.getInstance().canvas.save();
		// Mode 2 negates the horizontal scale, mirroring the image about x; any other mode scales
		// without mirroring.
		if (mode == 2)
			Collision.getInstance().canvas.scale(-scale, scale, x, y);
		else
			Collision.getInstance().canvas.scale(scale, scale, x, y);
		image.draw(Collision.getInstance().canvas);
		Collision.getInstance().canvas.restoreToCount(saveCount);
	}

	void drawSized(float x, float y, int resId, int alpha, int width, int height) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		float w = width;
		float h = height;
		// A negative alpha is raised to 0 before it is applied.
		if (alpha < 0)
			alpha = 0;
		image.setAlpha(alpha);
		image.setBounds((int) x, (int) y, (int) (w + x), (int) (h + y));
		image.draw(Collision.getInstance().canvas);
	}

	void drawAligned(float x, float y, int resId, int alpha, boolean invertDegree, boolean alignToMid, boolean alignToBottom, boolean alignToBase) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		float width = image.getIntrinsicWidth();
		float height = image.getIntrinsicHeight();

		float widthHalf = 0.0F;
		float heightHalf = 0.0F;
		// alignToMid shifts the image left by half its width. alignToBottom is checked after
		// alignToBase and overrides it: a 40-pixel-tall image with both flags set is drawn from y
		// - 40 to y.
		if (alignToMid)
			widthHalf = image.getIntrinsicWidth() / 2.0F;
		if (alignToBase)
			heightHalf = image.getIntrinsicHeight() / 2.0F;
		if (alignToBottom)
			heightHalf = image.getIntrinsicHeight();

		image.setAlpha(alpha);
		image.setBounds((int) (x - widthHalf), (int) (y - heightHalf), (int) (width + x - widthHalf), (int) (y + height - heightHalf));

		// invertDegree mirrors the image about the vertical line through x; it does not rotate it.
		if (invertDegree) {
			int saveCount = Collision.getInstance().canvas.save();
			Collision.getInstance().canvas.scale(-1.0F, 1.0F, (int) x, 0.0F);
			image.draw(Collision.getInstance().canvas);
			Collision.getInstance().canvas.restoreToCount(saveCount);
		} else {
			image.draw(Collision.getInstance().canvas);
		}
	}

	void drawBitmap(Bitmap bitmap, float x, float y, int alpha) {
		if (bitmap != null && Collision.getInstance().canvas != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float w = width;
			float h = height;
			// An alpha below 255 is drawn through the shared Paint; 255 or more is drawn with no
			// Paint, at full opacity.
			if (alpha < 255) {
				p.setAlpha(alpha);
				Collision.getInstance().canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new RectF((int) x, (int) y, (int) w + (int) x, (int) h + (int) y), p);
			} else {
				Collision.getInstance().canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new RectF((int) x, (int) y, (int) w + (int) x, (int) h + (int) y), null);
			}
		}
	}

	void drawStretchedWidth(float x, float y, int resId, int width) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		image.setBounds((int) x, (int) y, (int) (width + x), (int) (image.getIntrinsicHeight() + y));
		image.draw(Collision.getInstance().canvas);
	}

	void drawBitmapToFrame(Bitmap bitmap, float x, float y, int alpha) {
		if (bitmap != null && Collision.getInstance().canvas != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			p.setAlpha(alpha);
			// The whole bitmap is the source, but the destination is a fixed 400 by 300 area at x,
			// y, so the bitmap is scaled to that size whatever its own dimensions.
			Collision.getInstance().canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new RectF((int) x, (int) y, 400 + (int) x, 300 + (int) y), p);
		}
	}

	/**
	 * Same bounds as drawStretchedWidth, but mirrored about x, so the image covers x - width to x.
	 */
	void drawMirrored(float x, float y, int resId, int width) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		image.setBounds((int) x, (int) y, (int) (width + x), (int) (image.getIntrinsicHeight() + y));

		int saveCount = Collision.getInstance().canvas.save();
		Collision.getInstance().canvas.scale(-1.0F, 1.0F, (int) x, 0.0F);
		image.draw(Collision.getInstance().canvas);
		Collision.getInstance().canvas.restoreToCount(saveCount);
	}

	void drawDrawableIfPresent(float x, float y, int resId, int alpha) {
		Drawable image = GameView.context.getResources().getDrawable(resId);
		// The zero offsets put the top-left corner at x, y, and the drawable's intrinsic size is
		// used.
		if (image != null) {
			float width = image.getIntrinsicWidth();
			float height = image.getIntrinsicHeight();
			if (alpha < 0)
				alpha = 0;
			image.setAlpha(alpha);
			image.setBounds((int) (x - 0.0F), (int) (y - 0.0F), (int) (width + x - 0.0F), (int) (height + y - 0.0F));
			image.draw(Collision.getInstance().canvas);
		}
	}
}
