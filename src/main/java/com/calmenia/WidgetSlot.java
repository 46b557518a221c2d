/*
 * Holds a widget id; WidgetManager stores one for each added widget in its widgets table.
 */
package com.calmenia;

public final class WidgetSlot{
	
	int value;
	
	public WidgetSlot(int v){
		
		value = v;
		
	}

}
