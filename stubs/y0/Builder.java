// Stand-in for the y0 UI library's builder (outside code, not available): self() returns the builder itself.
package y0;

public abstract class Builder {
    public abstract Builder self();
}
