package com.solvizo.jml.view.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private T items[];

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);

		this.items = items;
	}

	@Override
    public CharSequence getItemText(int index) {
		CharSequence sequence = null;
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
            	sequence = (CharSequence) item;
            } else {
            	sequence = item.toString();
            }
        }
        return sequence;
    }

	@Override
    public int getItemsCount() {
        return items.length;
    }
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating views
	 * @param items the items
	 */
	  public ArrayWheelAdapter(Context context, int itemResource, int itemTextResource, T items[]) {
     super(context, itemResource, itemTextResource);
     
     this.items = items;
 }
}
