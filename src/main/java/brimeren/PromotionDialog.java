package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

/**
 * A promotion shown in place: its description over the page its link names.
 */
public class PromotionDialog extends StyledDialog {

    public static final Companion Companion = new Companion();

    private PromotionDialog(Context context, String description, String link) {
        super(context, DialogStyle.FULL_STYLE);
        setContentView(R.layout.dialog_promotion);
        TextView descView = findViewById(R.id.tv_promotion_desc);
        if (TextUtils.isEmpty(description)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(description);
        }
        WebView webView = findViewById(R.id.wv_promotion);
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
        findViewById(R.id.tv_promotion_close).setOnClickListener(v -> DialogHelper.dismiss(this));
    }

    public static final class Companion {
        private Companion() {
        }

        public final void show(Context context, String description, String link) {
            DialogHelper.show(new PromotionDialog(context, description, link));
        }
    }
}
