/*
 * Shows a bottom-anchored rate-us dialog with close, like and dislike actions, each of which
 * dismisses it and logs the choice against the source tag. Like and dislike both mark rating as
 * opened in RateUsPrefs, which stops RateUsManager from offering the dialog again. Like then opens
 * the store, and dislike opens an email to the configured feedback address. Callers build the
 * dialog with newInstance, set the source, then call showDialog.
 */
package brimeren;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ToastUtils;

public class RateUsDialog extends DialogFragment {


    /**
     * Set by newInstance; if it is null, showDialog does nothing.
     */
    private FragmentManager fragmentManager;
    /**
     * Tag sent with every logged action; it stays null unless setSource is called first.
     */
    private String source;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        // Retaining the instance keeps fragmentManager and source across configuration changes,
        // since neither field is saved in a Bundle.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.fragment_dialog_rate_us, container, false);

        TextView titleTv = (TextView) view.findViewById(com.fantasy.guide.R.id.tv_title);
        String title = getResources().getString(R.string.rate_us_title, getResources().getString(R.string.app_name));
        titleTv.setText(title);

        View cancelView = view.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Close only dismisses and logs; it leaves the opened flag unset, so the dialog
                // can be offered again later.
                StatsHelper.logRateUsAction(source, "close");
            }
        });

        view.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                StatsHelper.logRateUsAction(source, "like");

                // This flag is what makes RateUsManager refuse the dialog on later checks.
                RateUsPrefs.markRatingOpened(v.getContext());
                StoreLauncher.launch(v.getContext());
            }
        });

        view.findViewById(R.id.tv_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();

                RateUsPrefs.markRatingOpened(v.getContext());
                StatsHelper.logRateUsAction(source, "dislike");

                Context context = v.getContext();
                RatingConfig config = RatingConfig.getInstance(context.getApplicationContext());
                String address = config.getFeedbackEmail();
                String subject = context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.feedback);
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + address));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // If no app can handle the mailto intent, startActivity throws
                    // ActivityNotFoundException, and the catch shows a toast instead.
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(context, R.string.rate_us_toast_tip);
                }
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP logs one close per back press rather than two. Returning
                // false keeps the normal back handling, which cancels the dialog because it is
                // cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    StatsHelper.logRateUsAction(source, "close");
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists once super.onStart has run, so the layout is applied here: full
        // width, content height, pinned to the bottom, with the background dimmed by half.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void showDialog() {
        if (fragmentManager != null) {
            show(fragmentManager, "RateUsFragmentDialog");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentManager throws IllegalStateException when a show transaction comes after the
        // host has saved its state. That exception is swallowed, so the dialog just does not
        // appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignor) {
        }
    }

    public static RateUsDialog newInstance(FragmentManager manager) {
        RateUsDialog instance = new RateUsDialog();
        instance.setCancelable(true);
        instance.setFragmentManager(manager);
        return instance;
    }

    private void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
