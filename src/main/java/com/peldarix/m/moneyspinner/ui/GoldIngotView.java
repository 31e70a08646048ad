/*
 * Draws a gold ingot bitmap rotated about its centre by a fixed random offset plus the stored
 * sensor x times a random per-instance gain. setSensor only stores values and does not invalidate
 * the view, so a redraw must be triggered elsewhere to show them.
 */
package com.peldarix.m.moneyspinner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.peldarix.m.moneyspinner.R;

import java.util.Random;

public class GoldIngotView extends View {

	Bitmap goldIngot;

	float _x, _y, _z;
	int _goldIngot_width;
	int _goldIngot_height;
	float _goldIngot_angle;
	float _goldIngot_angle_init;

	public GoldIngotView(Context context) {
		super(context);
		initView();

		Random r = new Random();
		// The gain lies between 1.0 and 1.499, so _goldIngot_angle is 8 to about 12 degrees per
		// unit of x.
		float c = (r.nextInt(500) + 1000)*1f / 1000;
		_goldIngot_angle = c * 8;
		// Gives an initial tilt of up to about 12 degrees, with a random sign.
		float _c = r.nextInt(1500) / 1000f * (r.nextBoolean()?-1:1);
		_goldIngot_angle_init = _c * 8;
	}

	public void setSensor(float x, float y, float z) {
		this._x = x;
		this._y = y;
		this._z = z;
	}

	private void initView() {
		goldIngot = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.gold_ingot)).getBitmap();
		_goldIngot_width = goldIngot.getWidth();
		_goldIngot_height = goldIngot.getHeight();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.translate(_goldIngot_width / 2, _goldIngot_width / 2);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.rotate(_goldIngot_angle_init, _goldIngot_width / 2, _goldIngot_height / 2);
		
		canvas.rotate(_x*_goldIngot_angle, _goldIngot_width / 2, _goldIngot_height / 2);

		canvas.drawBitmap(goldIngot, 0, 0, null);

	}

}
