/*
 * Panel container that code outside this package can create only through the nested builder; self
 * returns that same builder, and build hands it to the constructor with a null scope.
 */
package app.widget;

import y0.Builder;
import y0.Container;

public final class WidgetPanel extends Container {
    WidgetPanel(WidgetPanelBuilder builder, WidgetScope scope) {
        super(builder);

    }

    public static final class WidgetPanelBuilder extends Builder {

        @Override
        public final Builder self() {
            return this;
        }

        public WidgetPanel build() {
            return new WidgetPanel(this, null);
        }

    }
}
