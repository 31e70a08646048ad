/*
 * Draws a red envelope bitmap swung about its top centre by an angle that is computed on every
 * draw from the stored sensor x value.
 */
package com.peldarix.m.moneyspinner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.peldarix.m.moneyspinner.R;

import java.util.Random;

public class RedEnvelopeView extends View {

	Bitmap _redEnvelope;
	float _x, _y, _z;

	int _redEnvelope_width;

	int _redEnvelope_height;

	float _redEnvelope_angle;
	float angleDef = 70;

	public float getAngle() {
		Random r = new Random();
		// The angle is 5 degrees per unit of x, plus 0 to 2 degrees of random jitter pushed away
		// from zero; x=3 gives 15 to 17.
		float angle = _x * getRedEnvelopeAngle()+(_x>0?r.nextInt(3):-r.nextInt(3));
		// Clamps to plus or minus 70 degrees, so an x of 14 or more always gives 70.
		if (angle > angleDef) {
			angle = angleDef;
		} else if (angle < -angleDef) {
			angle = -angleDef;
		}
		// An x of exactly zero returns zero, which overrides the up-to-minus-2 jitter that the
		// negative branch would have added.
		if (_x == 0) {
			angle = 0;
		}
		return angle;
	}

	/**
	 * Always sets and returns 5, the degrees of swing per unit of x.
	 */
	public float getRedEnvelopeAngle() {
		_redEnvelope_angle = 5;
		return _redEnvelope_angle;
	}

	public RedEnvelopeView(Context context) {
		super(context);
		initView();
	}

	public void setSensor(float x, float y, float z) {
		this._x = x;
		this._y = y;
		this._z = z;
	}

	public void initView() {
		_redEnvelope = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.red)).getBitmap();
		_redEnvelope_width = _redEnvelope.getWidth();
		_redEnvelope_height = _redEnvelope.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.translate(_redEnvelope_height/2+_redEnvelope_width / 2,
				_redEnvelope_width / 2);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.rotate(getAngle(), _redEnvelope_width / 2, 0);

		canvas.drawBitmap(_redEnvelope, 0, 0, null);

	}

}
