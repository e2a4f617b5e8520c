package com.cyrinix.magazine.singlepage.coordinate;

// The page curl from the bottom-left corner.
public class BLCoordinates extends Coordinates {
	public BLCoordinates() {
		super(true, false);
	}
}
