/*
 * Drives SavedStateController through a hand-made Lifecycle whose state the tests set directly and
 * whose observers they count. The first test restores a bundle nested under SavedStateRegistry.KEY
 * and reads the same entry back on save. The second test checks which lifecycle states make attach
 * or restore throw, that repeated restores register only one observer, and how null arguments are
 * rejected.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    /**
     * A Lifecycle with no event dispatch. Observers are only stored and never called back, and the
     * state changes only when a test assigns it.
     */
    static class TestLifecycle extends Lifecycle {
        State state = State.INITIALIZED;
        final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    }

    @Test
    public void restoredStateIsSavedBack() {
        TestLifecycle lifecycle = new TestLifecycle();
        SavedStateController controller = SavedStateController.create(() -> lifecycle);
        // Attach comes before restore, while the lifecycle is still INITIALIZED.
        controller.performAttach();
        Bundle state = new Bundle();
        state.putInt("score", 3);
        Bundle in = new Bundle();
        // The registry reads its data nested under SavedStateRegistry.KEY, so the score is wrapped
        // one level down.
        in.putBundle(SavedStateRegistry.KEY, state);
        controller.performRestore(in);
        Bundle out = new Bundle();
        controller.performSave(out);
        assertEquals(3, out.getBundle(SavedStateRegistry.KEY).getInt("score"));
        // Attach and restore together added exactly one observer.
        assertEquals(1, lifecycle.observers.size());
    }

    @Test
    public void lifecycleChecks() {
        TestLifecycle lifecycle = new TestLifecycle();
        lifecycle.state = Lifecycle.State.CREATED;
        assertThrows(IllegalStateException.class, () -> SavedStateController.create(() -> lifecycle).performAttach());

        lifecycle.state = Lifecycle.State.INITIALIZED;
        SavedStateController lazy = SavedStateController.create(() -> lifecycle);
        // Two restores with null and no explicit attach are accepted and still leave exactly one
        // observer.
        lazy.performRestore(null);
        lazy.performRestore(null);
        assertEquals(1, lifecycle.observers.size());

        SavedStateController started = SavedStateController.create(() -> lifecycle);
        started.performAttach();
        lifecycle.state = Lifecycle.State.STARTED;
        // Once the lifecycle has reached STARTED, restore throws even with a null bundle.
        assertThrows(IllegalStateException.class, () -> started.performRestore(null));
        // Save needs a bundle to write into, and null throws NullPointerException; create also
        // rejects a null owner supplier.
        assertThrows(NullPointerException.class, () -> started.performSave(null));
        assertThrows(NullPointerException.class, () -> SavedStateController.create(null));
    }
}
