/*
 * A two-argument function object that tests whether a model string starts with a given prefix,
 * shared through INSTANCE.
 */
package com.oplus.ocs.wearengine.common.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

final class StartsWithFunction extends FunctionReferenceImpl implements Function2 {
   public static final StartsWithFunction INSTANCE = new StartsWithFunction();

   StartsWithFunction() {
      super(2, StringsKt.class, "startsWith", "startsWith(Ljava/lang/String;Ljava/lang/String;Z)Z", 1);
   }

   @Override
   public final Object invoke(Object modelArgument, Object prefixArgument) {
      String model = (String) modelArgument;
      String prefix = (String) prefixArgument;
      // Both arguments must be non-null Strings: a null throws here, and a value of another type
      // fails at the casts above.
      Intrinsics.checkNotNullParameter(model, "p0");
      Intrinsics.checkNotNullParameter(prefix, "p1");
      // ignoreCase is false, so "ob19x" does not match the prefix "OB19".
      return StringsKt.startsWith(model, prefix, false);
   }
}
