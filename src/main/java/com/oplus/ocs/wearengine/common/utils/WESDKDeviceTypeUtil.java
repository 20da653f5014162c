/*
 * Classifies wearable devices by model string and interprets integer connection status codes. Each
 * model test names a list of candidates and passes them to blockModel, together with either the
 * exact-match or the prefix function object. blockModel stops at the first candidate that matches.
 * The status tests are plain integer comparisons with no shared state.
 */
package com.oplus.ocs.wearengine.common.utils;

import androidx.annotation.Keep;

import java.util.Arrays;

import unnamed.CapabilityLog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

@Keep
public final class WESDKDeviceTypeUtil {
  public static final WESDKDeviceTypeUtil INSTANCE = new WESDKDeviceTypeUtil();

  private WESDKDeviceTypeUtil() {
  }

  // Logs only when the model is null; a non-null model without a match returns false silently.
  private final boolean blockModel(String model, Function2 block, String... arg) {
    boolean matched = false;
    if (model != null) {
      int length = arg.length;
      int i = 0;

      while (true) {
        // With a non-null model and an empty candidate list, this returns false on the first pass.
        if (i >= length) {
          return false;
        }

        // The function object returns a boxed Boolean, which is unboxed here; the first matching
        // candidate ends the search.
        if ((Boolean) block.invoke(model, arg[i])) {
          matched = true;
          break;
        }

        ++i;
      }
    }

    if (!matched) {
      String blockDescription = String.valueOf(block);
      String argDescription = Arrays.toString(arg);
      Intrinsics.checkNotNullExpressionValue(argDescription, "toString(this)");
      CapabilityLog.error("", "blockModel model:" + model + ",block:" + blockDescription + ",arg:" + argDescription);
    }

    return matched;
  }

  private final boolean modelEquals(String model, String... arg) {
    // Arrays.copyOf hands blockModel a fresh array holding the same candidates.
    return this.blockModel(model, StringEqualsFunction.INSTANCE, Arrays.copyOf(arg, arg.length));
  }

  private final boolean modelStartsWith(String model, String... arg) {
    return this.blockModel(model, StartsWithFunction.INSTANCE, Arrays.copyOf(arg, arg.length));
  }

  public final boolean isBand(String model) {
    return this.modelStartsWith(model, "OB19");
  }

  public final boolean isConnected(int status) {
    // The union of isConnectedMain and isConnectedStub; 105 also satisfies isConnectedBalance.
    return status == 102 || status == 104 || status == 105;
  }

  public final boolean isConnectedBalance(int status) {
    return status == 105;
  }

  public final boolean isConnectedMain(int status) {
    return status == 102 || 105 == status;
  }

  public final boolean isConnectedStub(int status) {
    return status == 104;
  }

  public final boolean isConnecteding(int status) {
    return status == 101;
  }

  public final boolean isHeisenberg(String model) {
    return this.modelEquals(model, "OBB211", "OBB213");
  }

  public final boolean isOnePlus(String model) {
    return this.modelStartsWith(model, "W301", "W501");
  }

  public final boolean isRealMe(String model) {
    return this.modelEquals(model, "RMW2102");
  }

  public final boolean isSmartWatch(String model) {
    // Each check logs its own null case, so a null model can write several error lines before
    // returning false. "OWW212" fails isWatch1 and isWatch2 and then matches isWatch3.
    return this.isWatch1(model) || this.isWatch2(model) || this.isWatch3(model);
  }

  public final boolean isWatch1(String model) {
    return this.modelStartsWith(model, "OW19");
  }

  public final boolean isWatch2(String model) {
    // Models starting with OWW20 count unless they are OWW206 or OWW208. "OWW207" gives true,
    // while "OWW206" gives false because isWatchFree matches it.
    return this.modelStartsWith(model, "OW20") || !this.isWatchFree(model) && this.modelStartsWith(model, "OWW20");
  }

  public final boolean isWatch3(String model) {
    return this.modelEquals(model, "OWW213", "OWW212", "OWW211");
  }

  public final boolean isWatchFree(String model) {
    return this.modelEquals(model, "OWW206", "OWW208");
  }
}
