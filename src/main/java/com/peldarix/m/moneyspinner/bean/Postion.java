package com.peldarix.m.moneyspinner.bean;

/**
 * A view's place on the screen, in pixels from the left and top edges.
 */
public class Postion {
	private int x;
	private int y;

	public Postion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
