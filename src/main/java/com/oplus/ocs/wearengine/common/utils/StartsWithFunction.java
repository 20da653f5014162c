package com.oplus.ocs.wearengine.common.utils;

import unnamed.da1;
import unnamed.p3;
import unnamed.pw0;
import unnamed.v13;

/**
 * Stateless predicate shared by every modelStartsWith check through INSTANCE.
 */
final class StartsWithFunction extends p3 implements pw0 {
   public static final StartsWithFunction INSTANCE = new StartsWithFunction();

   StartsWithFunction() {
      super(2, v13.class, "startsWith", "startsWith(Ljava/lang/String;Ljava/lang/String;Z)Z", 1);
   }

   /**
    * Both arguments must be Strings; anything else makes the casts throw ClassCastException.
    */
   @Override
   public final Object invoke(Object p, Object p1) {
      String model = (String) p;
      String prefix = (String) p1;
      da1.e(model, "p0");
      da1.e(prefix, "p1");
      return v13.G(model, prefix, false, 2, null);
   }
}
