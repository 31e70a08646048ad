/*
 * Draws one of five tree bitmaps, chosen by type, swung about its top centre by an angle taken
 * from the stored sensor x value. getAngle runs on every draw and multiplies the stored x by
 * cAngle each time. Repeated redraws without new setSensor values therefore let the swing die down
 * toward zero.
 */
package com.peldarix.m.moneyspinner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.peldarix.m.moneyspinner.R;

import java.util.Random;

public class CointreeView extends View {

	Bitmap _cointree;
	float _x, _y, _z;

	int _cointree_width;

	int _cointree_height;

	float _cointree_angle;
	float angleDef = 70;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	private int resource = R.drawable.coin_tree;
	float cAngle = 0.8f;

	public float getAngle() {
		Random r = new Random();
		_x *= cAngle;
		// Clamps x to the range -15 to 15 after damping; for example, x=30 becomes 24 and then 15.
		_x = _x > 15 ? 15 : _x < -15 ? -15 : _x;
		// The random factor is 1.0, 1.1 or 1.2, so the angle jitters; a damped x of 8 yields 8,
		// 8.8 or 9.6 degrees.
		float angle = (r.nextInt(3)+10)/10f * _x;
		return angle;
	}

	public CointreeView(Context context, int type) {
		super(context);

		// An unknown type keeps the default coin_tree drawable.
		switch (type) {
		case TYPE_1:
			resource = R.drawable.coin_tree_1;
			break;
		case TYPE_2:
			resource = R.drawable.coin_tree_2;
			break;
		case TYPE_3:
			resource = R.drawable.coin_tree_3;
			break;
		case TYPE_4:
			resource = R.drawable.coin_tree_4;
			break;
		case TYPE_5:
			resource = R.drawable.coin_tree_5;
			break;
		}

		initView();
	}

	public void setSensor(float x, float y, float z) {
		this._x = x;
		this._y = y;
		this._z = z;
	}

	public void initView() {
		_cointree = ((BitmapDrawable) getResources().getDrawable(resource))
				.getBitmap();
		_cointree_width = _cointree.getWidth();
		_cointree_height = _cointree.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.translate(_cointree_height / 2 + _cointree_width / 2,
				_cointree_width / 2);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// The pivot is the bitmap's top centre, measured from the translated origin.
		canvas.rotate(getAngle(), _cointree_width / 2, 0);

		canvas.drawBitmap(_cointree, 0, 0, null);

	}

}
