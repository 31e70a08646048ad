/*
 * A single shared last-in-first-out store of untyped objects backed by a linked list, whose head
 * is the top.
 */
package com.peldarix.m.moneyspinner.bean;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class Stack {
	private static Stack instance = new Stack();
	private LinkedList list = new LinkedList();

	private Stack() {
	}

	/**
	 * Returns null on an empty stack, so a pushed null cannot be told apart from empty.
	 */
	public Object pop() {
		Object obj = null;
		try {
			if (list.size() != 0) {
				obj = list.getFirst();
				list.remove(obj);
			} else {
				obj = null;
			}

		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public void push(Object obj) {
		list.addFirst(obj);
	}

	public int size() {
		return list.size();
	}

	public Object getTop() {
		return list.size() != 0 ? list.getFirst() : null;
	}

	public static Stack getInstance() {
		return instance;
	}

}
