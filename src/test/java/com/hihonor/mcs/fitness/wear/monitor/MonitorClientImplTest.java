/*
 * Checks MonitorClientImpl against a health app installed by HonorExample.install, whose watch
 * state each test moves with HealthService.change. Two listeners write "first" or "second", the
 * item name and the int value into heard, so one list shows which listener heard which change and
 * in what order. Failures come back from await as "error N".
 */
package com.hihonor.mcs.fitness.wear.monitor;

import static example.HonorExample.await;
import static example.HonorExample.install;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.health.HealthService;
import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorItem;
import com.hihonor.mcs.fitness.wear.api.monitor.MonitorListener;
import com.hihonor.mcs.fitness.wear.service.HealthServiceBinder;

import example.MainLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorClientImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The one device the service knows; any other id is answered with 13.
     */
    private final Device watch = new Device(HealthService.WATCH_UUID);

    private final List<String> heard = new ArrayList<>();

    private final MonitorListener first = (item, data) -> heard.add("first " + item.getName() + "=" + data.getIntValue());

    private final MonitorListener second = (item, data) -> heard.add("second " + item.getName() + "=" + data.getIntValue());

    private MonitorClientImpl connect() {
        install(app, true);
        MonitorClientImpl client = new MonitorClientImpl(app);
        // Whether the connection came within 2000 ms is not checked here.
        MainLoop.pumpUntil(HealthServiceBinder.getInstance()::isConnected, 2000);
        return client;
    }

    @Test
    public void queryAnswersTheWatchState() {
        MonitorClientImpl client = connect();
        HealthService.change(HealthService.SPORT, 1);
        assertEquals(1, client.query(watch, MonitorItem.MONITOR_ITEM_SPORT).getResult().getIntValue());
        // Power status reads 80 although no test changes it.
        assertEquals(80, client.query(watch, MonitorItem.MONITOR_POWER_STATUS).getResult().getIntValue());
    }

    @Test
    public void registerOneItemHearsItsChanges() {
        MonitorClientImpl client = connect();
        assertEquals("null", await(client.register(watch, MonitorItem.MONITOR_ITEM_WEAR, first)));
        HealthService.change(HealthService.WEAR, 1);
        // A change to an item the listener did not register for is not heard.
        HealthService.change(HealthService.SLEEP, 1);
        assertEquals(Collections.singletonList("first wearStatus=1"), heard);
    }

    @Test
    public void registerManyItemsHearsEachOfThem() {
        MonitorClientImpl client = connect();
        assertEquals("null", await(client.register(watch, MonitorItem.MONITOR_ITEM_CONNECTION, first)));
        assertEquals("null", await(client.register(watch,
            Arrays.asList(MonitorItem.MONITOR_ITEM_SLEEP, MonitorItem.MONITOR_CHARGE_STATUS), second)));
        HealthService.change(HealthService.SLEEP, 1);
        HealthService.change(HealthService.CHARGE, 1);
        HealthService.change(HealthService.CONNECTION, 0);
        // Each change reaches its listener in the order the changes were made, and a list
        // registration hears every item in it.
        assertEquals(Arrays.asList("second sleepStatus=1", "second chargeStatus=1", "first connectionStatus=0"), heard);
    }

    @Test
    public void unregisterStopsOnlyThatListener() {
        MonitorClientImpl client = connect();
        await(client.register(watch, MonitorItem.MONITOR_ITEM_WEAR, first));
        await(client.register(watch, Arrays.asList(MonitorItem.MONITOR_ITEM_WEAR, MonitorItem.MONITOR_ITEM_SLEEP), second));
        // Both listeners share the wear item; removing first leaves second hearing it, and once
        // second is removed the sleep change reaches no one.
        assertEquals("null", await(client.unregister(first)));
        HealthService.change(HealthService.WEAR, 1);
        assertEquals("null", await(client.unregister(second)));
        HealthService.change(HealthService.SLEEP, 1);
        assertEquals(Collections.singletonList("second wearStatus=1"), heard);
        assertEquals("error 5", await(client.unregister(null)));
    }

    @Test
    public void failsOnUnsupportedItemsBadArgumentsBadRepliesLowVersionAndNoConnection() {
        // A cleared binder and no installed health app leave this client unconnected, so the query
        // fails with 2.
        HealthServiceBinder.instance = null;
        MonitorClientImpl notInstalled = new MonitorClientImpl(app);
        MainLoop.pumpFor(50);
        assertEquals("error 2", await(notInstalled.query(watch, MonitorItem.MONITOR_ITEM_WEAR)));

        MonitorClientImpl client = connect();
        // Low power cannot be queried (401) and power status cannot be registered (402); one such
        // item in a list rejects the whole list.
        assertEquals("error 401", await(client.query(watch, MonitorItem.MONITOR_ITEM_LOW_POWER)));
        assertEquals("error 402", await(client.register(watch, MonitorItem.MONITOR_POWER_STATUS, first)));
        assertEquals("error 402", await(client.register(watch,
            Arrays.asList(MonitorItem.MONITOR_ITEM_WEAR, MonitorItem.MONITOR_POWER_STATUS), first)));
        // Not heard below: the wear item in the rejected list was never registered.
        HealthService.change(HealthService.WEAR, 1);
        assertEquals("error 5", await(client.query(null, MonitorItem.MONITOR_ITEM_WEAR)));
        // An empty item list is a bad argument, like a null device.
        assertEquals("error 5", await(client.register(watch, Collections.emptyList(), first)));
        assertEquals("error 13", await(client.query(new Device("unknown"), MonitorItem.MONITOR_ITEM_WEAR)));
        // Once the watch's connection state is 0, even the known watch is answered with 13, as an
        // unknown device is.
        HealthService.change(HealthService.CONNECTION, 0);
        assertEquals("error 13", await(client.query(watch, MonitorItem.MONITOR_ITEM_WEAR)));
        assertEquals(0, heard.size());

        // Set before a new connect and cleared in finally so a failing assertion cannot leave
        // version 0 for later tests.
        System.setProperty("honor.health.version", "0");
        try {
            client = connect();
            assertEquals("error 15", await(client.register(watch, MonitorItem.MONITOR_ITEM_WEAR, first)));
        } finally {
            System.clearProperty("honor.health.version");
        }
    }
}
