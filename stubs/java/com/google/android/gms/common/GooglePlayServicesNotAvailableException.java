package com.google.android.gms.common;

/** Stand-in for Google Play services' exception (Play services is not rebuilt here). */
public class GooglePlayServicesNotAvailableException extends Exception {
}
