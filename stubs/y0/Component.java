// Stand-in for the y0 UI library's component (outside code, not available): keeps its owner and flags.
package y0;

public abstract class Component {
    protected final Object owner;
    protected final int flags;

    protected Component(Object owner, int flags) {
        this.owner = owner;
        this.flags = flags;
    }
}
