package com.cyrinix.magazine.singlepage.coordinate;

// The page curl from the top-left corner.
public class TLCoordinates extends Coordinates {
	public TLCoordinates() {
		super(true, true);
	}
}
