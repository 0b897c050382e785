package app.widget;

/**
 * The scope a WidgetPanel is built in.
 */
public final class WidgetScope {
}
