/*
 * Provides one process-wide executor for background work, built once in the static initializer.
 * Tasks passed to execute or executeBlock go to a ThreadPoolExecutor whose size is derived from
 * the processor count. Its threads are named from a shared counter.
 */
package com.oplus.ocs.wearengine.common.utils;

import androidx.annotation.Keep;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

@Keep
public final class WESDKThreadPool {
  private static final int CORE_POOL_SIZE;
  private static final int CPU_COUNT;
  private static final Executor executor;
  private static final AtomicInteger idGenerator;
  public static final WESDKThreadPool INSTANCE;
  private static final long KEEP_ALIVE_SECONDS = 30L;
  private static final int MAXIMUM_POOL_SIZE;
  private static final LinkedBlockingDeque<Runnable> sPoolWorkQueue;
  private static final ThreadFactory sThreadFactory;

  static {
    INSTANCE = new WESDKThreadPool();
    CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // The core size is the processor count minus one, clamped to 2..4. With 8 CPUs this gives
    // min(7,4)=4; with 2 CPUs it gives max(2,1)=2.
    CORE_POOL_SIZE = Math.max(2, Math.min(WESDKThreadPool.CPU_COUNT - 1, 4));
    // The maximum size is 2*CPUs+1, so 8 CPUs allow 17 threads.
    MAXIMUM_POOL_SIZE = WESDKThreadPool.CPU_COUNT * 2 + 1;
    idGenerator = new AtomicInteger(0);
    // Threads are named WES-Thread#1, WES-Thread#2 and so on; the counter is never reset.
    sThreadFactory = runnable -> new Thread(runnable, "WES-Thread#" + WESDKThreadPool.idGenerator.incrementAndGet());
    // Bounded, so that once 128 tasks wait the pool grows toward its maximum, and past that the
    // caller runs the task.
    sPoolWorkQueue = new LinkedBlockingDeque<>(128);
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(WESDKThreadPool.CORE_POOL_SIZE, WESDKThreadPool.MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                                                     TimeUnit.SECONDS, WESDKThreadPool.sPoolWorkQueue,
                                                     WESDKThreadPool.sThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
    // Core threads also exit after 30 idle seconds, so an idle pool can shrink to zero threads.
    threadPoolExecutor.allowCoreThreadTimeOut(true);
    executor = threadPoolExecutor;
  }

  private WESDKThreadPool() {
  }

  public static final void executeBlock(Function0 block) {
    Intrinsics.checkNotNullParameter(block, "block");
    // The block's return value is discarded.
    executor.execute(() -> block.invoke());
  }

  public static final void execute(Runnable runnable) {
    Intrinsics.checkNotNullParameter(runnable, "runnable");
    getExecutor().execute(runnable);
  }

  public static final Executor getExecutor() {
    return WESDKThreadPool.executor;
  }
}
