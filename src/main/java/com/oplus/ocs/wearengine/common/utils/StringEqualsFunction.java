/*
 * A two-argument function object that tests a model string for exact equality with a pattern,
 * shared through INSTANCE.
 */
package com.oplus.ocs.wearengine.common.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function2;

final class StringEqualsFunction extends FunctionReferenceImpl implements Function2 {
   public static final StringEqualsFunction INSTANCE = new StringEqualsFunction();

   StringEqualsFunction() {
      super(2, String.class, "equals", "equals(Ljava/lang/Object;)Z", 0);
   }

   @Override
   public final Object invoke(Object modelArgument, Object pattern) {
      String model = (String) modelArgument;
      // Only the model is null-checked; a null pattern reaches equals and yields false.
      Intrinsics.checkNotNullParameter(model, "p0");
      return model.equals(pattern);
   }
}
