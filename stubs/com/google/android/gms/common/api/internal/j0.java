// Stand-in for Google Play services' internal base of the tasks that run on a service connection;
// it keeps the task's type code.
package com.google.android.gms.common.api.internal;

public abstract class j0 {
    public final int type;

    public j0(int type) {
        this.type = type;
    }
}
