package com.cyrinix.magazine.singlepage.coordinate;

// The page curl from the bottom-right corner.
public class BRCoordinates extends Coordinates {
	public BRCoordinates() {
		super(false, false);
	}
}
