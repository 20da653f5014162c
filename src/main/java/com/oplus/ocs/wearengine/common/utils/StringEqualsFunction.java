package com.oplus.ocs.wearengine.common.utils;

import unnamed.da1;
import unnamed.dx0;
import unnamed.pw0;

final class StringEqualsFunction extends dx0 implements pw0 {
   public static final StringEqualsFunction INSTANCE = new StringEqualsFunction();

   StringEqualsFunction() {
      super(2, String.class, "equals", "equals(Ljava/lang/Object;)Z", 0);
   }

   @Override
   public final Object invoke(Object p, Object p1) {
      String model = (String) p;
      da1.e(model, "p0");
      // The match is exact and case-sensitive. A null pattern gives false rather than an
      // exception.
      return model.equals(p1);
   }
}
