/*
 * Connects MarkTag's four annotated fields to child views found under a given view, and clears
 * them again in unbind.
 */
package com.fennomex.camera.lite.edit.tag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.widget.R;

public class MarkTag_ViewBinding implements Unbinder {
    private MarkTag target;

    @UiThread
    public MarkTag_ViewBinding(MarkTag target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a wrong view type makes the constructor fail
        // instead of leaving a field null.
        target.left_textView = Utils.findRequiredViewAsType(source, R.id.left_tag_text, "field 'left_textView'", TextView.class);
        target.right_textView = Utils.findRequiredViewAsType(source, R.id.right_tag_text, "field 'right_textView'", TextView.class);
        target.left_layout = Utils.findRequiredView(source, R.id.left_layout, "field 'left_layout'");
        target.right_layout = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkTag target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.left_textView = null;
        target.right_textView = null;
        target.left_layout = null;
        target.right_layout = null;
    }
}
