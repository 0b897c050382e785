package app.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * The owner whose lifecycle a SavedStateController checks and attaches to.
 */
public interface SavedStateOwner extends LifecycleOwner {
}
