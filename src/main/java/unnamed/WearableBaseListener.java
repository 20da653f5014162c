/*
 * Declares an abstract class that implements an interface without adding members.
 */
package unnamed;

public abstract class WearableBaseListener implements com.google.android.gms.wearable.a.a_2 {
}
