package com.ibm.tz.tzfoodmanager.adapter;

/**
 * Wheel adapter interface
 * 
 * @param <T>
 *            the element type
 */
public interface WheelAdapter<T> {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item
	 */
	public T getItem(int index);

	/**
	 * Gets index of item
	 * 
	 * @return the index of item
	 */
	public int indexOf(T item);

}
