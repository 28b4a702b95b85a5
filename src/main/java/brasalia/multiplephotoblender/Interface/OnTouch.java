/*
 * A one-method callback whose implementer clears the edit border from its views.
 */
package brasalia.multiplephotoblender.Interface;

/**
 * Takes edit mode off whatever sticker or text view is being edited.
 */
public interface OnTouch {
    void removeBorder();
}
