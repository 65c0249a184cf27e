// Stand-in for the wheel widget's LocaWheelAdapter: the items of a WheelView, taken from an
// array and shown as their text.
package com.wheel.widget;

public class LocaWheelAdapter<T> {
	private final T[] items;

	public LocaWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public T getItem(int index) {
		return items[index];
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
