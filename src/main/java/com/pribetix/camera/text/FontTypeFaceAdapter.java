/*
 * RecyclerView adapter listing font asset file names with single selection. Each item shows the
 * name without its extension, is drawn in that font, and shows as selected when its position
 * equals selectedPosition. Typefaces come from Companion.getTypeface, which maps the default_font
 * string resource to the bold system typeface and loads other names through TypefaceCache. A tap
 * records the position, rebinds all items and passes the typeface and position to the listener.
 * getFontName maps a position back to its file name.
 */
package com.pribetix.camera.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;

public final class FontTypeFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private ArrayList<String> fonts;

    /**
     * Starts at 0, so the first font shows as selected until something else is chosen.
     */
    private int selectedPosition;
    private OnFontTypeFaceSelectListener listener;

    /**
     * Negative values are ignored, so the previous selection stays; the list is not refreshed
     * here.
     */
    public final void setSelectedPosition(int selectedPosition) {
        if (selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * The old list is cleared in place before being replaced, and no refresh is triggered, so the
     * caller must notify the adapter.
     */
    public final void setFonts(ArrayList<String> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        if (this.fonts != null) {
            this.fonts.clear();
        }

        this.fonts = data;
    }

    public final void setOnFontTypeFaceSelectListener(OnFontTypeFaceSelectListener fontTypeFaceSelectListener) {
        Intrinsics.checkParameterIsNotNull(fontTypeFaceSelectListener, "fontTypeFaceSelectListener");
        this.listener = fontTypeFaceSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item_view, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…      false\n            )");
        return (RecyclerView.ViewHolder)(new FontViewHolder(view));
    }

    @Override
    public int getItemCount() {
        int isEmpty;
        if (this.fonts != null) {
            if (((Collection)this.fonts).isEmpty() == true) {
                isEmpty = 1;
            } else {
                isEmpty = 0;
            }

            if (isEmpty == 0) {
                return this.fonts.size();
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        String fontName = null;
        if (holder instanceof FontTypeFaceAdapter.FontViewHolder) {
            TextView fontView = ((FontViewHolder)holder).getFontView();
            if (fontView != null) {
                fontView.setSelected(selectedPosition == position);
            }

            if (this.fonts != null) {
                fontName = this.fonts.get(position);
            }

            if (fontName != null) {
                // Show the file name without its extension
                int dotIndex = StringsKt.indexOf((CharSequence)fontName, ".", 0, false);
                // The first dot splits the name, so "Roboto.Bold.ttf" shows as "Roboto", and a
                // name with no dot is shown whole.
                if (dotIndex != -1) {
                    TextView nameView = ((FontViewHolder)holder).getFontView();
                    if (nameView != null) {
                        nameView.setText((CharSequence)fontName.substring(0, dotIndex));
                    }
                } else {
                    TextView nameView = ((FontViewHolder)holder).getFontView();
                    if (nameView != null) {
                        nameView.setText((CharSequence)fontName);
                    }
                }

                // Draws each name in its own font; the context comes from the item's text view.
                TextView typefaceView = ((FontViewHolder)holder).getFontView();
                if (typefaceView != null) {
                    Companion fontCompanion = FontTypeFaceAdapter.companion;
                    TextView contextView = ((FontViewHolder)holder).getFontView();
                    Context ctx = null;
                    if (contextView != null) {
                        ctx = contextView.getContext();
                    }

                    if (ctx == null) {
                        Intrinsics.throwNpe();
                    }
                    // getTypeface can return null when the asset fails to load, and that null is
                    // passed straight to setTypeface.
                    typefaceView.setTypeface(fontCompanion.getTypeface(ctx, fontName));
                }
            }

            final String selectedFont = fontName;
            // position and selectedFont are captured at bind time; the full rebind after each tap
            // refreshes every handler.
            holder.itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // A null font name still moves the selection but sends nothing to the
                    // listener.
                    if (selectedFont != null) {
                        OnFontTypeFaceSelectListener selectListener = listener;
                        if (selectListener != null) {
                            Companion fontCompanion = FontTypeFaceAdapter.companion;
                            TextView contextView = ((FontViewHolder)holder).getFontView();
                            Context context = null;
                            if (contextView != null) {
                                context = contextView.getContext();
                            }

                            if (context == null) {
                                Intrinsics.throwNpe();
                            }
                            // The listener receives a freshly resolved typeface, which may be null
                            // when the asset cannot be loaded, together with the tapped position.
                            selectListener.onFontTypeFaceSelected(fontCompanion.getTypeface(context, selectedFont), position);
                        }
                    }

                }
            }));

        }

    }

    /**
     * Returns null for a negative position, a null or empty list, or a position past the end. With
     * three fonts, positions 0 to 2 return names and 3 returns null.
     */
    public final String getFontName(int position) {
        int isEmpty;
        if (position >= 0) {
            if (this.fonts != null) {
                if (((Collection)this.fonts).isEmpty() == true) {
                    isEmpty = 1;
                } else {
                    isEmpty = 0;
                }

                if (isEmpty == 0) {
                    if (position >= this.fonts.size()) {
                        return null;
                    }
                    return this.fonts.get(position);
                }
            }
        }

        return null;
    }

    public interface OnFontTypeFaceSelectListener {
        void onFontTypeFaceSelected(Typeface typeface, int position);
    }

    public static final class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView fontView;

        public final TextView getFontView() {
            return this.fontView;
        }

        public FontViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.fontView = (TextView)itemView.findViewById(R.id.font_view);
        }
    }

    public static final class Companion {
        // The default font name maps to the bold system typeface, others are loaded from assets
        public final Typeface getTypeface(Context context, String name) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Typeface typeface;
            // TextUtils.equals compares the name with the localized default_font string, so the
            // match depends on the current resources.
            if (TextUtils.equals((CharSequence)name, (CharSequence)context.getString(R.string.default_font))) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                // The cache returns null for an asset that cannot be loaded.
                typeface = TypefaceCache.companion.loadTypeface(context, name);
            }

            return typeface;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
