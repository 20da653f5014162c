// IQApp is Parcelable, and travels as one in IGarminConnect.
package com.garmin.android.connectiq;

parcelable IQApp;
