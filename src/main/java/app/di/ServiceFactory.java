/*
 * Hands out DefaultService objects: the dz0 method b() and the static create() each build a new
 * one on every call.
 */
package app.di;

import com.google.android.gms.internal.ads.dz0;

public final class ServiceFactory implements dz0 {

    public static ServiceFactory instance() {
        return ServiceFactoryHolder.getInstance();
    }

    @Override
    public DefaultService b() {
        return create();
    }

    public static DefaultService create() {
        return new DefaultService();
    }
}
