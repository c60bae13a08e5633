/*
 * Holds an integer count, exposed read-only through getCount.
 */
package com.telmeno.models;

public class Counter {

	private int count;
	
	public int getCount() {
		return count;
	}
}
