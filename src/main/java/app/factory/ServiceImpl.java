/*
 * Holds thirteen dependencies in package-private final fields. Each is stored exactly as passed,
 * with no checks, copies or work of its own, so a null argument stays null.
 */
package app.factory;

import android.content.Context;

import com.google.android.gms.internal.ads.Na0;
import com.google.android.gms.internal.ads.P70;
import com.google.android.gms.internal.ads.Pu;
import com.google.android.gms.internal.ads.Q80;
import com.google.android.gms.internal.ads.Z9;
import com.google.android.gms.internal.ads.kO;
import com.google.android.gms.internal.ads.t70;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The service ServiceFactory builds; it keeps each dependency it is given.
 */
public final class ServiceImpl {
    final Pu app;
    final Context context;
    final Z9 dateTime;
    final P70 config;
    final Q80 data;
    final ScheduledExecutorService threading;
    final kO store;
    final Na0 server;
    /**
     * device and request are plain Object, so whatever is passed must be cast by the code that
     * reads them.
     */
    final Object device;
    final Object request;
    final t70 cache;
    final Parser json;
    final Handler logging;

    /**
     * Parameter order follows field order; device and request are adjacent Object parameters, so
     * swapping them still compiles.
     */
    ServiceImpl(Pu app, Context context, Z9 dateTime, P70 config, Q80 data, ScheduledExecutorService threading, kO store, Na0 server, Object device, Object request, t70 cache, Parser json, Handler logging) {
        this.app = app;
        this.context = context;
        this.dateTime = dateTime;
        this.config = config;
        this.data = data;
        this.threading = threading;
        this.store = store;
        this.server = server;
        this.device = device;
        this.request = request;
        this.cache = cache;
        this.json = json;
        this.logging = logging;
    }
}
