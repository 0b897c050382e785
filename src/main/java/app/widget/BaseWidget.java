/*
 * Abstract base for widgets that passes the fixed arguments null and 0 to Component.
 */
package app.widget;

import y0.Component;

public abstract class BaseWidget extends Component {
    protected BaseWidget() {
        super(null, 0);

    }
}
