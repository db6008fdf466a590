/*
 * Stand-in for the items of a picker wheel, com.contrarywind.adapter.WheelAdapter (the served
 * wheel library is not available here): how many items there are and each one's label.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
