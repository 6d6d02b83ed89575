package nl.renmelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import nl.renmelix.activity.StandardActivity;
import nl.renmelix.data.CommonDataManager;

/**
 * Runs the main looper until a condition holds (Volley answers arrive through it) and resets the
 * app's singletons between tests. The stand-ins of stubs/ must be running.
 */
public class TestSupport {

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{CommonDataManager.class, StandardActivity.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == StandardActivity.class ? "started" : "instance");
            field.setAccessible(true);
            field.set(null, type == StandardActivity.class ? 0 : null);
        }
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /**
     * Refreshes the common data from the cloud stand-in and gives what refresh reported.
     */
    public static Throwable refresh() throws InterruptedException {
        AtomicReference<Throwable> result = new AtomicReference<>();
        boolean[] ready = {false};
        CommonDataManager.getInstance().refresh(e -> {
            result.set(e);
            ready[0] = true;
        });
        if (!idleUntil(() -> ready[0])) {
            throw new AssertionError("refresh reported nothing");
        }
        return result.get();
    }
}
