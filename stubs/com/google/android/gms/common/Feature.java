// Stand-in for Google Play services' Feature (a feature that a service connection may offer):
// no member of it is called here.
package com.google.android.gms.common;

/**
 * Empty, unlike Play services' Feature, which holds a feature name and a version.
 */
public class Feature {
}
