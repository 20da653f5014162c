/*
 * Gives the example programs one way to wait: pumpUntil runs the main looper in small real-time
 * steps, and pumpFor is pumpUntil with a condition that never holds.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the engine's part for the main thread under Robolectric: runs what is posted to the main
 * looper and moves its clock on in step with real time, so that posted work, delayed timeouts and
 * replies from background threads all arrive as they would on a device.
 */
public final class MainLoop {
    private MainLoop() {
    }

    /** Runs the main looper until done says so or timeoutMs of real time pass; answers done. */
    public static boolean pumpUntil(BooleanSupplier done, long timeoutMs) {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // idleFor moves the looper clock by the real time since the previous pass and runs
            // whatever falls due; the first pass moves it by 0 and runs only work that is already
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // done is checked after pumping, so a condition that is already true returns true
            // after a single pass, even with timeoutMs 0.
            if (done.getAsBoolean()) {
                return true;
            }
            if (now - start >= timeoutMs) {
                return false;
            }
            try {
                // Short sleeps let background threads make progress without busy spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored, and the current state of done is the answer.
                return done.getAsBoolean();
            }
        }
    }

    /** Runs the main looper for ms of real time. */
    public static void pumpFor(long ms) {
        // The condition never holds, so this always runs the full ms, and the false it returns is
        // ignored.
        pumpUntil(() -> false, ms);
    }
}
