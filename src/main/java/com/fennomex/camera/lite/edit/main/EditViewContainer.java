/*
 * Hosts one edit panel at a time. showEditView hides the open panel, makes the container visible,
 * and attaches and shows the first listed panel whose module id equals tag. hideEditView hides the
 * open panel and the container. currentType holds the open panel's id, with 0 meaning none, and a
 * list must be set before either call.
 */
package com.fennomex.camera.lite.edit.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import brimeren.EditPanel;

import java.util.List;

public class EditViewContainer extends FrameLayout {

  private int currentType = 0;

  private List<EditPanel> editViews;

  public EditViewContainer(@NonNull Context context) {
    super(context);
  }

  public EditViewContainer(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EditViewContainer(@NonNull Context context,
      @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setEditViewList(List<EditPanel> list) {
    this.editViews = list;
  }

  public void setEditViewList2(List<EditPanel> list) {
    this.editViews = list;
  }

  public void showEditView(int tag, Bitmap inputImage) {
    if (currentType != 0) {
      hideEditView();
    }
    setVisibility(View.VISIBLE);
    // If no panel matches tag, the container still shows and currentType stays 0.
    for (EditPanel editView : editViews) {
      if (editView.getModuleId() == tag) {
        editView.attach(getContext(), this);
        editView.show(tag, inputImage);
        currentType = tag;
        break;
      }
    }
  }

  public void hideEditView() {
    for (EditPanel editView : editViews) {
      if (editView.getModuleId() == currentType) {
        editView.hide();
        break;
      }
    }
    // Resetting to 0 lets the next showEditView skip hiding.
    currentType = 0;
    setVisibility(View.GONE);
  }

}
