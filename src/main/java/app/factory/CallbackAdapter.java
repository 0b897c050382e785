/*
 * Adapts Qk0 callbacks to a ZG delegate: failures pass on only the Throwable's message to q1, and
 * results are cast to AdResult for p1.
 */
package app.factory;

import com.google.android.gms.internal.ads.Qk0;
import com.google.android.gms.internal.ads.ZG;

final class CallbackAdapter implements Qk0 {
    final ZG delegate;

    CallbackAdapter(ZG delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(Throwable th) {
        delegate.q1(th.getMessage());
    }

    @Override
    public final void b(Object response) {
        delegate.p1((AdResult) response);
    }
}
