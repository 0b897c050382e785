// Stand-in for androidx.savedstate.SavedStateRegistry: keeps the state restored under KEY and writes it back on save.
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateRegistry {
    public static final String KEY = "androidx.savedstate.SavedStateRegistry.state";
    private boolean attached;
    private Bundle restoredState;

    public void performAttach(Lifecycle lifecycle) {
        if (this.attached) {
            throw new IllegalStateException("SavedStateRegistry is already attached");
        }
        this.attached = true;
    }

    public void performRestore(Bundle savedState) {
        this.restoredState = savedState == null ? null : savedState.getBundle(KEY);
    }

    /**
     * AndroidX also adds each registered provider's state; here only a copy of the restored bundle
     * is written back.
     */
    public void performSave(Bundle outBundle) {
        if (this.restoredState != null) {
            outBundle.putBundle(KEY, new Bundle(this.restoredState));
        }
    }
}
