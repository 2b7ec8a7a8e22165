package brimeren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the store list fragments: inflates getLayoutResId(), creates the presenter and attaches
 * itself as its view, then lets the subclass set up its views in initView.
 */
public abstract class BaseFragment extends Fragment implements PresenterView {
    private StorePresenter<PresenterView> presenter;

    public abstract int getLayoutResId();

    public abstract void initView(View rootView);

    public abstract StorePresenter<PresenterView> createPresenter();

    public StorePresenter<PresenterView> getPresenter() {
        return presenter;
    }

    protected boolean isLogEnabled() {
        return false;
    }

    /** Drops views the subclass cached from the current view hierarchy. */
    public void clearViewCache() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
