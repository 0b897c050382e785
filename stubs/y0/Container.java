// Stand-in for the y0 UI library's container (outside code, not available): keeps the builder it was built from.
package y0;

public abstract class Container {
    protected final Builder builder;

    protected Container(Builder builder) {
        this.builder = builder;
    }
}
