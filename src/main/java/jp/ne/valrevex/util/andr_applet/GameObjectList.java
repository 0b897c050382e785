/*
 * An ArrayList of objects; insert and removeAt name the index forms, and release removes an
 * object, then passes it to Recycler.release even when it was not in the list.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayList;

import pool.Recycler;

/**
 * ゲームオブジェクトのリスト。
 */
public class GameObjectList extends ArrayList<Object> {
	public void insert(int index, Object o) {
		add(index, o);
	}

	public Object removeAt(int index) {
		return remove(index);
	}

	/** Removes the object and hands it to the Recycler. */
	public void release(Object o) {
		remove(o);
		Recycler.release(o);
	}
}
