/*
 * Runs the Honor wear kit clients AuthClientImpl and MonitorClientImpl against HealthService as a
 * JUnit program of its own and prints each answer. install registers the health service and,
 * optionally, its JumpActivity; await pumps the main loop until a Task completes;
 * runAuthActivities plays Android's part once a permission request has started ClientAuthActivity.
 * run goes through connecting, permission checks and requests, monitor queries and listener
 * changes, then reinstalls with the honor.health.version property at 0 to repeat one check.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.health.data.provider.activity.JumpActivity;
import com.hihonor.health.HealthService;
import com.hihonor.mcs.fitness.wear.api.auth.AuthCallback;
import com.hihonor.mcs.fitness.wear.api.auth.Permission;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.auth.AuthClientImpl;
import com.hihonor.mcs.fitness.wear.auth.ClientAuthActivity;
import com.hihonor.mcs.fitness.wear.monitor.MonitorClientImpl;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;
import com.hihonor.mcs.fitness.wear.service.WearKitException;
import com.hihonor.mcs.fitness.wear.task.Task;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The Honor wear kit library at work: AuthClientImpl and MonitorClientImpl against the Honor
 * Health stand-in (stubs/com/hihonor/health), under Robolectric. Prints what they answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorExample {
    /**
     * The health app's service component, which install registers for ACTION.
     */
    static final ComponentName SERVICE = new ComponentName("com.hihonor.health", HealthService.class.getName());

    /**
     * The health app's activity that install makes resolvable or not; run removes it between two
     * permission requests so they take different paths.
     */
    static final ComponentName JUMP = new ComponentName("com.hihonor.health", JumpActivity.class.getName());

    /** The action that the library binds Honor Health's wear kit service with. */
    static final String ACTION = "com.hihonor.health.action.WEAR_KIT_SERVICE";

    /**
     * Makes Honor Health reachable as Android would: its service resolvable for the library's bind
     * action and bound to the stand-in's binder for that intent, its JumpActivity resolvable or
     * not. Starts from a fresh watch and a fresh binding.
     */
    public static void install(Application app, boolean jumpActivity) {
        // Clearing both the service state and the static binder lets the second install in run
        // bind anew instead of reusing the earlier connection.
        HealthService.reset();
        HealthServiceBinder.instance = null;
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter(ACTION));
        if (jumpActivity) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(JUMP);
        } else {
            // Removing the activity makes sure that a JumpActivity left from an earlier install no
            // longer resolves.
            shadowOf(app.getPackageManager()).removeActivity(JUMP);
        }
        Intent bind = new Intent(ACTION).setPackage(SERVICE.getPackageName());
        // The binder comes from a HealthService set up here and is handed out only for this exact
        // bind intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE,
            Robolectric.setupService(HealthService.class).onBind(bind));
    }

    /**
     * Does Android's part in a request through the health app: runs the ClientAuthActivity that
     * was started, then the JumpActivity that it asks, and hands JumpActivity's result back.
     */
    public static void runAuthActivities(Application app) {
        // A request must already have started ClientAuthActivity, because this takes the next
        // started activity; any activity started before it would be taken first.
        Intent started = shadowOf(app).getNextStartedActivity();
        ClientAuthActivity auth = Robolectric.buildActivity(ClientAuthActivity.class, started).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(auth).getNextStartedActivityForResult();
        JumpActivity health = Robolectric.buildActivity(JumpActivity.class, ask.intent).setup().get();
        // receiveResult passes JumpActivity's result code and data back to ClientAuthActivity, as
        // Android does when an activity started for a result finishes.
        shadowOf(auth).receiveResult(ask.intent, shadowOf(health).getResultCode(), shadowOf(health).getResultIntent());
    }

    /** Waits for a task, running the main looper, and answers its result or its error code. */
    public static String await(Task<?> task) {
        // The 5000 ms limit is real time; a task that is still incomplete after it falls through
        // to the same checks below.
        MainLoop.pumpUntil(task::isComplete, 5000);
        if (task.isSuccessful()) {
            Object result = task.getResult();
            // Array results print element by element. A WearKitException is reduced to its error
            // code, and any other failure to its toString.
            return result instanceof Object[] ? Arrays.toString((Object[]) result) : String.valueOf(result);
        }
        Exception e = task.getException();
        return e instanceof WearKitException ? "error " + ((WearKitException) e).getErrorCode() : String.valueOf(e);
    }

    private static void say(String line) {
        System.out.println(line);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, true);
        Device watch = new Device(HealthService.WATCH_UUID);
        AuthClientImpl auth = new AuthClientImpl(app);
        MonitorClientImpl monitor = new MonitorClientImpl(app);
        // Asked before waiting for the connection, so this shows how the client answers while its
        // binding is not yet connected.
        say("query(wear) before the service is connected -> " + await(monitor.query(watch, MonitorItem.MONITOR_ITEM_WEAR)));
        // Allows up to 2000 ms for the binder to report connected; the calls that follow assume it
        // is.
        MainLoop.pumpUntil(HealthServiceBinder.getInstance()::isConnected, 2000);
        say("connected, health version " + HealthServiceBinder.getInstance().healthVersion);

        AuthCallback callback = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                say("  AuthCallback.onOk " + Arrays.toString(permissions));
            }

            @Override
            public void onCancel() {
                say("  AuthCallback.onCancel");
            }
        };
        say("checkPermission(NOTIFY) -> " + await(auth.checkPermission(Permission.NOTIFY)));
        say("requestPermissions(NOTIFY, DEVICE_MANAGER) through the health app -> "
            + await(auth.requestPermissions(callback, Permission.NOTIFY, Permission.DEVICE_MANAGER)));
        // Runs only after requestPermissions has returned its task, so the activities handled are
        // the ones that request started.
        runAuthActivities(app);
        // With JumpActivity gone, the next request can't go through the health app, which is the
        // path its label calls through the service.
        shadowOf(app.getPackageManager()).removeActivity(JUMP);
        say("requestPermissions(WEAR_USER_STATUS) through the service -> "
            + await(auth.requestPermissions(callback, Permission.WEAR_USER_STATUS)));
        say("checkPermissions(NOTIFY, DEVICE_MANAGER, WEAR_USER_STATUS) -> " + await(auth.checkPermissions(
            new Permission[] {Permission.NOTIFY, Permission.DEVICE_MANAGER, Permission.WEAR_USER_STATUS})));
        // A null permission shows how checkPermission deals with missing input.
        say("checkPermission(null) -> " + await(auth.checkPermission(null)));

        HealthService.change(HealthService.WEAR, 1);
        // These two read getResult directly, without await, so they require the query task to be
        // complete as soon as query returns.
        say("query(wear) -> " + monitor.query(watch, MonitorItem.MONITOR_ITEM_WEAR).getResult().getIntValue());
        say("query(power) -> " + monitor.query(watch, MonitorItem.MONITOR_POWER_STATUS).getResult().getIntValue());
        say("query(lowPower) -> " + await(monitor.query(watch, MonitorItem.MONITOR_ITEM_LOW_POWER)));
        say("query(an unknown watch, wear) -> " + await(monitor.query(new Device("unknown"), MonitorItem.MONITOR_ITEM_WEAR)));
        // Two listeners make overlapping registrations visible: first gets wear and power, second
        // gets sleep, charge and wear, so wear has both.
        MonitorListener first = (item, data) -> say("  first.onChanged " + item + " = " + data.getIntValue());
        MonitorListener second = (item, data) -> say("  second.onChanged " + item + " = " + data.getIntValue());
        say("register(wear, first) -> " + await(monitor.register(watch, MonitorItem.MONITOR_ITEM_WEAR, first)));
        say("register([sleep, charge, wear], second) -> " + await(monitor.register(watch, Arrays.asList(
            MonitorItem.MONITOR_ITEM_SLEEP, MonitorItem.MONITOR_CHARGE_STATUS, MonitorItem.MONITOR_ITEM_WEAR), second)));
        say("register(power, first) -> " + await(monitor.register(watch, MonitorItem.MONITOR_POWER_STATUS, first)));
        say("watch taken off:");
        HealthService.change(HealthService.WEAR, 0);
        say("watch put on charge:");
        HealthService.change(HealthService.CHARGE, 1);
        // After first is unregistered, second is the only listener for the next wear change; once
        // second goes too, the sleep change at the end has no listener at all.
        say("unregister(first) -> " + await(monitor.unregister(first)));
        say("watch put on:");
        HealthService.change(HealthService.WEAR, 1);
        say("unregister(second) -> " + await(monitor.unregister(second)));
        say("watch asleep:");
        HealthService.change(HealthService.SLEEP, 1);

        // Set only around the second install and its check, and cleared at the end so it does not
        // carry into later runs in the same JVM.
        System.setProperty("honor.health.version", "0");
        install(app, true);
        // A new AuthClientImpl is created after the reinstall rather than reusing auth.
        AuthClientImpl oldAuth = new AuthClientImpl(app);
        MainLoop.pumpUntil(HealthServiceBinder.getInstance()::isConnected, 2000);
        say("with health version 0, checkPermission(NOTIFY) -> " + await(oldAuth.checkPermission(Permission.NOTIFY)));
        System.clearProperty("honor.health.version");
    }

    public static void main(String[] args) {
        // Failure traces are printed here because JUnitCore reports them only in the Result; exit
        // status 1 marks a failed run.
        Result result = new JUnitCore().run(HonorExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
