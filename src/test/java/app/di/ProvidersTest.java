/*
 * Checks that ServiceFactory.instance() is one shared object whose b() builds a new service on
 * each call. It also checks that ServiceProvider.of wires the given context and Hotspot suppliers
 * into each new ContextService.
 */
package app.di;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.Hotspot;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    @Test
    public void providersBuildAFreshServiceEachCall() {
        assertSame(ServiceFactory.instance(), ServiceFactory.instance());
        assertNotSame(ServiceFactory.instance().b(), ServiceFactory.instance().b());

        Context context = RuntimeEnvironment.getApplication();
        Hotspot hotspot = new Hotspot();
        ServiceProvider provider = ServiceProvider.of(() -> context, () -> hotspot);
        ContextService service = provider.b();
        assertSame(context, service.context);
        assertSame(hotspot, service.hotspot);
        // Each b() call builds a new ContextService, even though the suppliers return the same
        // objects every time.
        assertNotSame(service, provider.b());
    }
}
