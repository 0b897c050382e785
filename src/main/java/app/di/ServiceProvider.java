/*
 * Builds a ContextService from two uz0 providers: b() casts the value from the context provider to
 * a Context and the one from the config provider to a Hotspot, then passes both to the static
 * create, which makes a new service on each call.
 */
package app.di;

import android.content.Context;

import com.google.android.gms.internal.ads.dz0;
import com.google.android.gms.internal.ads.uz0;

import app.core.Hotspot;

public final class ServiceProvider implements dz0 {
    
    private final uz0 configProvider;
    private final uz0 contextProvider;

    @Override
    public ContextService b() {
        return create((Context) this.contextProvider.b(), (Hotspot) this.configProvider.b());
    }

    /**
     * The context provider comes first and the config provider second, which is the reverse of the
     * order the fields are declared in.
     */
    public ServiceProvider(uz0 contextProvider, uz0 configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static ServiceProvider of(uz0 contextProvider, uz0 configProvider) {
        return new ServiceProvider(contextProvider, configProvider);
    }

    public static ContextService create(Context context, Hotspot hotspot) {
        return new ContextService(context, hotspot);
    }
}
