/*
 * Holds no state; its constructor builds a list that it does not store.
 */
package com.calmenia;

import java.util.ArrayList;

public final class ArrayListHolder {
	
	public ArrayListHolder(){
		
		new ArrayList();
	}
	

}
