/*
 * Checks that ServiceFactory's b() builds a ServiceImpl by taking each of its thirteen
 * dependencies from the supplier in the matching constructor slot. It also checks that
 * CallbackAdapter passes a success to p1 and a failure's message to q1 of the wrapped ZG, in the
 * order the calls come.
 */
package app.factory;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gms.internal.ads.Na0;
import com.google.android.gms.internal.ads.P70;
import com.google.android.gms.internal.ads.Pu;
import com.google.android.gms.internal.ads.Q80;
import com.google.android.gms.internal.ads.Xu;
import com.google.android.gms.internal.ads.Z9;
import com.google.android.gms.internal.ads.ZG;
import com.google.android.gms.internal.ads.gg;
import com.google.android.gms.internal.ads.kO;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.t70;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoryTest {
    @Test
    public void factoryPullsEachDependencyFromItsProvider() {
        Pu app = new Pu();
        Context context = RuntimeEnvironment.getApplication();
        Z9 clock = new Z9();
        P70 config = new P70();
        // A real one-thread executor; it is shut down right after b(), so no thread outlives the
        // method.
        ScheduledThreadPoolExecutor threads = new ScheduledThreadPoolExecutor(1);
        kO store = new kO();
        Na0 server = new Na0();
        Object device = "device";
        Object request = "request";
        t70 cache = new t70();
        Parser json = new Parser() { };
        Handler logging = new Handler() { };
        // The suppliers are given in the order of the ServiceImpl fields checked below; the fifth
        // one returns null.
        ServiceFactory factory = new ServiceFactory(() -> app, (Xu) () -> context, () -> clock, () -> config, () -> null,
            () -> threads, () -> store, () -> server, (lv) () -> device, (gg) () -> request, () -> cache, () -> json, () -> logging);
        ServiceImpl s = (ServiceImpl) factory.b();
        threads.shutdown();
        assertSame(app, s.app);
        assertSame(context, s.context);
        assertSame(clock, s.dateTime);
        assertSame(config, s.config);
        // Although the fifth supplier gives null, data must be the same object that Q80.c()
        // returns.
        assertSame(Q80.c(), s.data);
        assertSame(threads, s.threading);
        assertSame(store, s.store);
        assertSame(server, s.server);
        assertSame(device, s.device);
        assertSame(request, s.request);
        assertSame(cache, s.cache);
        assertSame(json, s.json);
        assertSame(logging, s.logging);
        // A second b() gives a different ServiceImpl, so the factory builds a new one on each call
        // and does not cache it.
        assertNotSame(s, factory.b());
    }

    @Test
    public void callbackAdapterHandsOnResultOrFailureMessage() {
        List<Object> got = new ArrayList<>();
        // The ZG writes both callbacks into one list, so the order of the calls can be checked.
        CallbackAdapter adapter = new CallbackAdapter(new ZG() {
            @Override
            public void q1(String message) {
                got.add(message);
            }

            @Override
            public void p1(AdResult result) {
                got.add(result);
            }
        });
        AdResult result = new AdResult();
        adapter.b(result);
        // Only the exception's message reaches q1, not the exception itself.
        adapter.a(new IllegalStateException("no fill"));
        // The result comes first and the failure text second, matching the order of the calls.
        assertEquals(Arrays.asList(result, "no fill"), got);
    }
}
