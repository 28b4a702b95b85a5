/*
 * Reuses StickerView's drawing and touch handling for text and only narrows the listener type. The
 * given CustomTextView.OperationListener is wrapped in a StickerView.OperationListener that
 * forwards each call.
 */
package brasalia.multiplephotoblender.sticker_text;

import android.content.Context;

/**
 * A text laid over the editor's picture as a bitmap of it (setBitmap), moved, scaled, rotated
 * and deleted as a StickerView is; its listener is told of this view.
 */
public class CustomTextView extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CustomTextView customTextView);

        void onTop(CustomTextView customTextView);
    }

    public CustomTextView(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Passes CustomTextView.this rather than the stickerView argument, so the callback
                // receives the text type without needing a cast.
                operationListener.onEdit(CustomTextView.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                operationListener.onTop(CustomTextView.this);
            }
        });
    }
}
