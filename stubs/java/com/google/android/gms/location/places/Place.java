package com.google.android.gms.location.places;

/** Stand-in for Play services' Place: a place as the picker answered it, known by its address. */
public class Place {
    private final CharSequence address;

    public Place(CharSequence address) {
        this.address = address;
    }

    public CharSequence getAddress() {
        return address;
    }
}
