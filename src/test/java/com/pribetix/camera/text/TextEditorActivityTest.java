package com.pribetix.camera.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.pribetix.camera.text.model.CustomTextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The text editor as the cutout editor opens it (request 101): done returns the drawn text and
 * its settings through TextBitmapHolder; editing an existing text says it is not new.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorActivityTest {

    @Test
    public void doneReturnsTheTextAsBitmapAndInfo() {
        TextEditorActivity editor = open(null);
        ((EditText) editor.findViewById(R.id.text_editor_input)).setText("Hello");
        editor.findViewById(R.id.text_editor_done).performClick();

        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("is_new", false));
        assertEquals("Hello", TextBitmapHolder.INSTANCE.getTextInfo().getText());
        assertTrue(TextBitmapHolder.INSTANCE.getBitmap().getWidth() > 0);
    }

    @Test
    public void editingAnExistingTextIsNotNew() {
        TextEditorActivity editor = open(new CustomTextInfo("Old", Color.RED, true, 0));
        assertEquals("Old", ((EditText) editor.findViewById(R.id.text_editor_input)).getText().toString());
        editor.findViewById(R.id.text_editor_done).performClick();

        assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("is_new", true));
        assertEquals(new CustomTextInfo("Old", Color.RED, true, 0), TextBitmapHolder.INSTANCE.getTextInfo());
    }

    private static TextEditorActivity open(CustomTextInfo info) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditorActivity.Companion.start(host, "cutout_edit_page", 101, info);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        return Robolectric.buildActivity(TextEditorActivity.class, started.intent).setup().get();
    }
}
