/*
 * Checks that WidgetPanelBuilder builds a new WidgetPanel on each build() call, that self()
 * returns the builder itself, and that BaseWidget can be subclassed anonymously.
 */
package app.widget;

import static org.junit.Assert.*;

import org.junit.Test;

public class WidgetPanelTest {
    @Test
    public void builderBuildsANewPanelEachCall() {
        WidgetPanel.WidgetPanelBuilder builder = new WidgetPanel.WidgetPanelBuilder();
        WidgetPanel panel = builder.build();
        assertNotNull(panel);
        assertNotSame(panel, builder.build());
        assertSame(builder, builder.self());
        assertNotNull(new BaseWidget() { });
    }
}
