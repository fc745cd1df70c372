/*
 * Mutable pair of lower and upper values that keeps a reference to the LocationHelper passed in.
 */
package com.sybevik.util;

 public final class Bounds {

	public double lower ;
	public double upper;
	final LocationHelper owner;
	
	public Bounds(LocationHelper owner) {
		this.owner = owner;
	}
}
