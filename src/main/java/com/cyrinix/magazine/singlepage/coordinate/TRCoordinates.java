package com.cyrinix.magazine.singlepage.coordinate;

// The page curl from the top-right corner.
public class TRCoordinates extends Coordinates {
	public TRCoordinates() {
		super(false, true);
	}
}
