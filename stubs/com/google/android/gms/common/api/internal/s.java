// Stand-in for Google Play services' internal service connection that tasks check features
// against: no member of it is called here.
package com.google.android.gms.common.api.internal;

public class s {
}
