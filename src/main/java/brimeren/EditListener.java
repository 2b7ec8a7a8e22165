/*
 * Callbacks a TransformTouchHandler editor raises on selection, sprite selection and sprite
 * change.
 */
package brimeren;

import androidx.annotation.NonNull;

public interface EditListener {
    void onSelected(@NonNull TransformTouchHandler editor);

    void onSelectedAt(@NonNull TransformTouchHandler editor, SpriteEntity sprite);

    void onChanged(@NonNull TransformTouchHandler editor, SpriteEntity sprite);
}
