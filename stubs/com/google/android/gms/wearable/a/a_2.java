// Stand-in for Google Play services' wearable listener interface that WearableBaseListener
// implements: no member of it is called here.
package com.google.android.gms.wearable.a;

public interface a_2 {
}
