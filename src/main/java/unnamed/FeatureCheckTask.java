/*
 * Abstract base that forwards an int type to its superclass and leaves subclasses to report, per
 * connection, availability and the required Feature array.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.j0;
import com.google.android.gms.common.api.internal.s;

public abstract class FeatureCheckTask extends j0 {
    public FeatureCheckTask(int type) {
        super(type);
    }

    public abstract boolean isAvailable(s connection);

    public abstract Feature[] getFeatures(s connection);

}
