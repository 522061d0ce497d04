/*
 * Named payment values, stored by name in a map. A later addParameter with the same name replaces
 * the earlier value.
 */
package com.dalrotor.pay;

import java.util.HashMap;

public class PayParameter {
	private static final String sdktestma = "-79263551";
	private HashMap<String, Object> mValues = new HashMap<String, Object>();
	
	public void addParameter(String name, Object obj) {
		mValues.put(name, obj);
	}
	
	public Object getParameter(String name) {
		// A missing name and a name mapped to null both give null.
		if (!mValues.containsKey(name)) return null;
		return mValues.get(name);
	}
	
	public HashMap<String, Object> getValues() {
		// Returns the map itself, so changes made through it change these parameters.
		return mValues;
	}
}
