/*
 * Holds a Context and a Hotspot in final fields, set once by the package-private constructor;
 * nothing else happens here.
 */
package app.di;

import android.content.Context;

import app.core.Hotspot;

/**
 * A service bound to the context and hotspot it is built with.
 */
public final class ContextService {
    final Context context;
    final Hotspot hotspot;

    ContextService(Context context, Hotspot hotspot) {
        this.context = context;
        this.hotspot = hotspot;
    }
}
