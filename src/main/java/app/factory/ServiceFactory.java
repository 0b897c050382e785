/*
 * Provider-backed factory: it stores twelve providers, and its b() builds a ServiceImpl from them
 * on demand, so the providers are queried only when b() runs.
 */
package app.factory;

import com.google.android.gms.internal.ads.Na0;
import com.google.android.gms.internal.ads.P70;
import com.google.android.gms.internal.ads.Pu;
import com.google.android.gms.internal.ads.Q80;
import com.google.android.gms.internal.ads.Xu;
import com.google.android.gms.internal.ads.Z9;
import com.google.android.gms.internal.ads.dz0;
import com.google.android.gms.internal.ads.gg;
import com.google.android.gms.internal.ads.kO;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.t70;
import com.google.android.gms.internal.ads.uz0;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactory implements dz0 {
    private final uz0 f_App;
    private final uz0 f_Context;
    private final uz0 f_DateTime;
    private final uz0 f_Config;
    private final uz0 f_Threading;
    private final uz0 f_Store;
    private final uz0 f_Server;
    private final uz0 f_Device;
    private final uz0 f_Request;
    private final uz0 f_Cache;
    private final uz0 f_Json;
    private final uz0 f_Logging;

    // the fifth provider is accepted but not kept
    public ServiceFactory(uz0 app, uz0 context, uz0 dateTime, uz0 config, uz0 data, uz0 threading, uz0 store, uz0 server, uz0 device, uz0 request, uz0 cache, uz0 json, uz0 logging) {
        // Each provider is stored as given; nothing is queried here.
        this.f_App = app;
        this.f_Context = context;
        this.f_DateTime = dateTime;
        this.f_Config = config;
        this.f_Threading = threading;
        this.f_Store = store;
        this.f_Server = server;
        this.f_Device = device;
        this.f_Request = request;
        this.f_Cache = cache;
        this.f_Json = json;
        this.f_Logging = logging;
    }

    @Override
    public final Object b() {
        // A fresh ServiceImpl is built on each call. Most providers are queried with b();
        // f_Context and f_Device are cast to Xu and lv and queried with a(), f_Request is cast to
        // gg, and the fifth argument comes from Q80.c(). Every result is cast to its parameter
        // type, so a mismatched provider surfaces as ClassCastException here.
        return new ServiceImpl(
            (Pu) this.f_App.b(),
            ((Xu) this.f_Context).a(),
            (Z9) this.f_DateTime.b(),
            (P70) this.f_Config.b(),
            Q80.c(),
            (ScheduledExecutorService) this.f_Threading.b(),
            (kO) this.f_Store.b(),
            (Na0) this.f_Server.b(),
            ((lv) this.f_Device).a(),
            ((gg) this.f_Request).b(),
            (t70) this.f_Cache.b(),
            (Parser) this.f_Json.b(),
            (Handler) this.f_Logging.b()
        );
    }
}
