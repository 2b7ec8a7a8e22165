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

/**
 * Text field with a starred title, an optional hint and a length cap. Every edit is forwarded to
 * changeListener.
 */
public final class ReportInputView
  extends LinearLayout
  implements TextWatcher
{
  private OnInputChangeListener changeListener;
  private final EditText editText;
  private String hint;
  private int maxLength;
  private String title;
  private final TextView titleView;
  
  public ReportInputView(Context paramContext)
  {
    this(paramContext, null, 2, null);
  }
  
  // Bit 2 of the mask replaces the attribute set with null.
  public ReportInputView(Context paramContext, AttributeSet paramAttributeSet, int paramInt, DefaultConstructorMarker paramDefaultConstructorMarker)
  {
    this(paramContext, (paramInt & 2) != 0 ? null : paramAttributeSet);
  }
  
  public ReportInputView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Fallback passed to getInt when the XML sets no input_max_length.
    maxLength = 100;
    LayoutInflater.from(paramContext).inflate(R.layout.layout_report_input_view, (ViewGroup)this);
    setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    setOrientation(1);
    View localView = findViewById(R.id.input_title);
    titleView = ((TextView)localView);
    localView = findViewById(R.id.input_edit_text);
    editText = ((EditText)localView);
    // Attributes are read only when the view is inflated from XML. Views built in code keep the
    // layout's title, hint and filters.
    if (paramAttributeSet != null) {
      applyAttributes(paramAttributeSet);
    }
    EditText localEditText = editText;
    localEditText.addTextChangedListener((TextWatcher)this);
  }
  
  private final void applyAttributes(AttributeSet paramAttributeSet)
  {
    // The TypedArray must be recycled after the last read below.
    TypedArray localTypedArray = ((Context)getContext()).obtainStyledAttributes(paramAttributeSet, R.styleable.ReportInputView);
    String str = localTypedArray.getString(R.styleable.ReportInputView_title_name);
    title = str;
    str = title;
    // A missing or empty title_name hides this whole view.
    setTitleStr(str);
    str = localTypedArray.getString(R.styleable.ReportInputView_hint_text);
    hint = str;
    str = hint;
    // A missing or empty hint_text leaves the layout's own hint.
    setHintStr(str);
    int i = maxLength;
    i = localTypedArray.getInt(R.styleable.ReportInputView_input_max_length, i);
    maxLength = i;
    i = maxLength;
    setInputMaxLength(i);
    localTypedArray.recycle();
  }
  
  /**
   * Runs after every change, including setText from code. The listener gets the live Editable and
   * must copy it if it keeps the text.
   */
  public void afterTextChanged(Editable paramEditable)
  {
    OnInputChangeListener localOnInputChangeListener = changeListener;
    if (localOnInputChangeListener != null)
    {
      CharSequence localCharSequence = (CharSequence)paramEditable;
      localOnInputChangeListener.onInputChanged(localCharSequence);
    }
  }
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final OnInputChangeListener getChangeListener()
  {
    return changeListener;
  }
  
  /**
   * Returns the EditText's live Editable, not a snapshot.
   */
  public final CharSequence getText()
  {
    return (CharSequence)editText.getText();
  }
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void setChangeListener(OnInputChangeListener paramOnInputChangeListener)
  {
    changeListener = paramOnInputChangeListener;
  }
  
  /**
   * A null or empty hint leaves the current hint unchanged.
   */
  public final void setHintStr(String paramString)
  {
    if (paramString != null)
    {
      CharSequence localCharSequence = (CharSequence)paramString;
      boolean bool = localCharSequence.length() != 0;
      if (bool)
      {
        EditText localEditText = editText;
        localEditText.setHint(localCharSequence);
      }
    }
  }
  
  /**
   * Replaces all existing filters with a single LengthFilter, dropping any filters set in the
   * layout. The maxLength field is not updated here.
   */
  public final void setInputMaxLength(int paramInt)
  {
    InputFilter[] localObject = new InputFilter[1];
    InputFilter.LengthFilter localLengthFilter = new InputFilter.LengthFilter(paramInt);
    localObject[0] = localLengthFilter;
    editText.setFilters((InputFilter[])localObject);
  }
  
  // An empty or missing title hides the whole view.
  public final void setTitleStr(String paramString)
  {
    if (paramString != null)
    {
      CharSequence localCharSequence = (CharSequence)paramString;
      boolean bool = localCharSequence.length() != 0;
      if (bool)
      {
        StringBuilder localStringBuilder = new StringBuilder("* ");
        localStringBuilder.append(paramString);
        SpannableString localSpannableString = new SpannableString((CharSequence)localStringBuilder.toString());
        Spannable localSpannable = (Spannable)localSpannableString;
        // The star is always the first character, so the span covers exactly [0, 1).
        int i = StringsKt.indexOf(localSpannable, "*", 0, false);
        int j = i + 1;
        ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(-44772);
        localSpannable.setSpan(localForegroundColorSpan, i, j, 33);
        TextView localTextView = titleView;
        localTextView.setText(localSpannable);
        return;
      }
    }
    // 8 is GONE. Nothing here sets the view visible again, so a later non-empty title does not
    // reshow it.
    setVisibility(8);
  }
  
  public static abstract interface OnInputChangeListener
  {
    public abstract void onInputChanged(CharSequence paramCharSequence);
  }
}
