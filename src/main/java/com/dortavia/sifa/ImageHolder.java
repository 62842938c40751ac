/*
 * Holds a base drawable resource id together with that drawable's cached intrinsic width and
 * height, and draws drawables whose ids are offset from that base. setResource must run first,
 * because it sets resId and the cached size; until then getWidth and getHeight return 0.
 */
package com.dortavia.sifa;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ImageHolder {
	private ArrayList items;
	boolean ready;
	Bitmap bitmaps[] = new Bitmap[999];
	int drawableIds[] = new int[999];
	int drawableSizes[] = new int[999];
	int resId;
	int index;
	int width;
	int height;

	public ImageHolder() {
		resId = 0;
		index = 0;
		items = new ArrayList();
		ready = false;
	}

	int getWidth() {
		return width;
	}

	void drawScaled(float x, float y, int dIndex, int alpha, float widthImg, float heightImg) {
		// The drawable drawn is the one whose id is resId + dIndex, so a dIndex of 0 draws the
		// base resource.
		Drawable image = GameView.context.getResources().getDrawable(resId + dIndex);
		float width = image.getIntrinsicWidth();
		float height = image.getIntrinsicHeight();
		image.setAlpha(alpha);
		image.setBounds((int) (x - 0.0F), (int) (y - 0.0F), (int) (width + x - 0.0F), (int) (height + y - 0.0F));
		int saveCount = Collision.getInstance().canvas.save();
		Collision.getInstance().canvas.scale(widthImg / width, heightImg, x, y);
		image.draw(Collision.getInstance().canvas);
		Collision.getInstance().canvas.restoreToCount(saveCount);
	}

	void setResource(int resource) {
		resId = resource;
		Drawable d = GameView.context.getResources().getDrawable(resource);
		width = d.getIntrinsicWidth();
		height = d.getIntrinsicHeight();
	}

	int getHeight() {
		return height;
	}

}
