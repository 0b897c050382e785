// Stand-in for androidx.savedstate.Recreator: the observer the controller adds to its owner's lifecycle.
// Nothing here registers classes to recreate, so it has no lifecycle events to act on.
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

import app.savedstate.SavedStateOwner;

public final class Recreator implements LifecycleObserver {
    private final SavedStateOwner owner;

    public Recreator(SavedStateOwner owner) {
        this.owner = owner;
    }
}
