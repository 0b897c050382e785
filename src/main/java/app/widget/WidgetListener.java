/*
 * Callback that is given a widget identifier and its new string value.
 */
package app.widget;

public interface WidgetListener {
    void onValueChanged(String widgetId, String value);
}
