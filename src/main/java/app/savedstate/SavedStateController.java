/*
 * Pairs a SavedStateOwner with a new SavedStateRegistry and drives that registry through the
 * owner's lifecycle. Instances come from the static create, which null-checks the owner through
 * the companion Factory. performAttach must run while the lifecycle is still INITIALIZED; it adds
 * a Recreator observer and attaches the registry. performRestore attaches first if needed and must
 * run before STARTED, and performSave hands the bundle to the registry.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import app.runtime.ConstructorMarker;
import app.runtime.NullChecks;

public final class SavedStateController {
    public static final Factory companion = new Factory(null);
    /**
     * Set only by performAttach, so that performRestore can attach lazily.
     */
    private boolean attached;
    private final SavedStateOwner owner;
    private final SavedStateRegistry registry;

    public static final class Factory {
        private Factory() {
        }

        public Factory(ConstructorMarker marker) {
            this();
        }
        public final SavedStateController create(SavedStateOwner owner) {
            NullChecks.checkNotNull(owner, "owner");
            return new SavedStateController(owner, null);
        }
    }

    public static final SavedStateController create(SavedStateOwner owner) {
        return companion.create(owner);
    }

    public SavedStateController(SavedStateOwner owner, ConstructorMarker marker) {
        this(owner);
    }

    private SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    public final SavedStateRegistry getRegistry() {
        return this.registry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Any state other than INITIALIZED throws, so this call is rejected once the owner has
        // moved on.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach(lifecycle);
        this.attached = true;
    }

    public final void performRestore(Bundle bundle) {
        // Attaches on demand, so callers may restore without attaching first.
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Restoring is refused once the owner is STARTED or later, for example RESUMED.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
        this.registry.performRestore(bundle);
    }

    public final void performSave(Bundle outBundle) {
        // A null bundle fails here before the registry sees it.
        NullChecks.checkNotNull(outBundle, "outBundle");
        this.registry.performSave(outBundle);
    }
}
