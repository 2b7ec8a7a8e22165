/*
 * A titled text field for a report form. The title, hint and maximum length come from XML
 * attributes, and each text change is passed to an optional listener. The view registers itself as
 * the EditText's TextWatcher, but only afterTextChanged does anything. Callers read the current
 * text through getText.
 */
package com.fennomex.camera.lite.ugc.views.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.ugc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class ReportInputView
  extends LinearLayout
  implements TextWatcher
{
  private OnInputChangeListener changeListener;
  private final EditText editText;
  private String hint;
  /**
   * Defaults to 100 and is replaced by the XML attribute when present.
   */
  private int maxLength;
  private String title;
  private final TextView titleView;
  
  public ReportInputView(Context context)
  {
    this(context, null, 2, null);
  }
  
  // Bit 2 of the mask replaces the attribute set with null.
  public ReportInputView(Context context, AttributeSet attrs, int defaultsMask, DefaultConstructorMarker marker)
  {
    this(context, (defaultsMask & 2) != 0 ? null : attrs);
  }
  
  public ReportInputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    maxLength = 100;
    LayoutInflater.from(context).inflate(R.layout.layout_report_input_view, this);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setOrientation(LinearLayout.VERTICAL);
    titleView = (TextView) findViewById(R.id.input_title);
    editText = (EditText) findViewById(R.id.input_edit_text);
    // Without attributes no length filter is installed, so the stored 100 does not limit input.
    // The title also stays empty and the view stays visible.
    if (attrs != null) {
      applyAttributes(attrs);
    }
    editText.addTextChangedListener(this);
  }
  
  private final void applyAttributes(AttributeSet attrs)
  {
    TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportInputView);
    // A missing title_name attribute gives null here, and setTitleStr then hides the whole view.
    title = attributes.getString(R.styleable.ReportInputView_title_name);
    setTitleStr(title);
    hint = attributes.getString(R.styleable.ReportInputView_hint_text);
    setHintStr(hint);
    // The current maxLength of 100 is the fallback when the attribute is absent.
    maxLength = attributes.getInt(R.styleable.ReportInputView_input_max_length, maxLength);
    setInputMaxLength(maxLength);
    // The TypedArray must not be read after recycling.
    attributes.recycle();
  }
  
  public void afterTextChanged(Editable editable)
  {
    // The listener gets the live Editable, so a reference it keeps will reflect later edits.
    OnInputChangeListener listener = changeListener;
    if (listener != null)
    {
      listener.onInputChanged(editable);
    }
  }
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public final OnInputChangeListener getChangeListener()
  {
    return changeListener;
  }
  
  /**
   * Returns the EditText's current content directly, not a snapshot.
   */
  public final CharSequence getText()
  {
    return editText.getText();
  }
  
  public void onTextChanged(CharSequence text, int start, int before, int count) {}
  
  public final void setChangeListener(OnInputChangeListener listener)
  {
    changeListener = listener;
  }
  
  public final void setHintStr(String hintText)
  {
    // A null or empty hint leaves any existing hint unchanged.
    if (hintText != null)
    {
      if (hintText.length() != 0)
      {
        editText.setHint(hintText);
      }
    }
  }
  
  public final void setInputMaxLength(int length)
  {
    // Replaces every filter on the field with this one length filter, so any filter set elsewhere
    // is dropped.
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(length);
    editText.setFilters(filters);
  }
  
  // An empty or missing title hides the whole view.
  public final void setTitleStr(String titleText)
  {
    if (titleText != null)
    {
      if (titleText.length() != 0)
      {
        // Same star styling as the choose view's title: the span covers index 0 to 1, the leading
        // star.
        StringBuilder starredTitle = new StringBuilder("* ");
        starredTitle.append(titleText);
        Spannable spannable = new SpannableString(starredTitle.toString());
        int start = StringsKt.indexOf(spannable, "*", 0, false);
        int end = start + 1;
        ForegroundColorSpan starColorSpan = new ForegroundColorSpan(-44772);
        spannable.setSpan(starColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannable);
        return;
      }
    }
    // Nothing here sets the view visible again, so a later non-empty title does not reshow it.
    setVisibility(View.GONE);
  }
  
  public static abstract interface OnInputChangeListener
  {
    public abstract void onInputChanged(CharSequence text);
  }
}
