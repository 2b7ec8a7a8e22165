/*
 * Shows one page of the puzzle edit screen as a four-column grid, with an ExceptionLayout overlay
 * for the loading, error, empty or data states. The page index comes from the "index_id" argument
 * and goes to both the DisplayChildAdapter and the DisplayChildListener. The listener is asked for
 * data on the first resume and on each reload tap. The host sets the listener before the view is
 * created and later calls refreshAdapter or setStatus when data arrives. The status is kept in a
 * field so it can be applied once the view exists.
 */
package com.fennomex.camera.lite.puzzle.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.puzzle.PuzzleSettings;
import com.fennomex.camera.lite.puzzle.R;
import com.fennomex.camera.lite.widget.ExceptionLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class EditDisplayFragment extends Fragment {

    @NotNull
    public static final Companion companion = new Companion(null);
    private static final boolean enabled = PuzzleSettings.Companion.isDebug();
    private GridLayoutManager layoutManager;
    private DisplayChildAdapter adapter;
    private DisplayChildListener childListener;
    /**
     * Stays -1 until onCreate reads the page index from the arguments.
     */
    private int index = -1;
    /**
     * Set after the first request, so later resumes of the same instance, even with a recreated
     * view, do not request data again.
     */
    private boolean loaded;
    /**
     * Last requested state, applied to the overlay in onViewCreated if setStatus ran before the
     * view existed.
     */
    private EditDisplayView.EditDisplayStatus status = EditDisplayView.EditDisplayStatus.LOADING;
    // Views looked up by id, kept until the view is destroyed
    private HashMap _$_findViewCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index_id");
    }

    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_display_layout, container, false);
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Replays a state that was recorded while no view existed.
        setStatus(status);
        layoutManager = new GridLayoutManager(getContext(), 4);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the listener only here; a later setChildFragmentListener updates this
        // fragment's field but not the adapter.
        adapter = new DisplayChildAdapter(index);
        if (adapter != null) {
            adapter.setListener(childListener);
        }
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setAdapter(adapter);
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        // With no item animator, the full notifyDataSetChanged in refreshAdapter redraws without
        // change animations.
        recyclerView.setItemAnimator(null);
        ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setReloadOnclickListener(new ExceptionLayout.ReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loadData();
            loaded = true;
        }
    }

    private final void loadData() {
        // Shows the loading overlay before asking; with no listener set, the page stays in
        // LOADING.
        setStatus(EditDisplayView.EditDisplayStatus.LOADING);
        if (childListener != null) {
            childListener.requestData(index);
        }
    }

    public final void refreshAdapter() {
        // Switches to DATA only when the adapter has at least one item; with zero items or no
        // adapter, the previous state such as LOADING stays shown unless the caller sets another
        // one.
        if ((adapter != null ? adapter.getItemCount() : 0) > 0) {
            setStatus(EditDisplayView.EditDisplayStatus.DATA);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void setStatus(@NotNull EditDisplayView.EditDisplayStatus statusCode) {
        Intrinsics.checkParameterIsNotNull(statusCode, "statusCode");
        status = statusCode;
        // Before onViewCreated or after the view is destroyed the lookup returns null, so only the
        // field is updated.
        if (_$_findCachedViewById(R.id.resource_exception_layout) == null) {
            return;
        }
        switch (statusCode) {
            case LOADING:
                ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setLayoutState(ExceptionLayout.LayoutState.LOADING);
                return;
            case ERROR:
                ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setLayoutState(ExceptionLayout.LayoutState.ERROR);
                return;
            case NO_NET:
                ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                return;
            case EMPTY:
                ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                return;
            case EMPTY_NO_TRY:
                ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                return;
            case DATA:
                ((ExceptionLayout) _$_findCachedViewById(R.id.resource_exception_layout)).setLayoutState(ExceptionLayout.LayoutState.DATA);
                return;
            default:
                return;
        }
    }

    public final void setChildFragmentListener(@NotNull DisplayChildListener childFragmentListener) {
        Intrinsics.checkParameterIsNotNull(childFragmentListener, "childFragmentListener");
        childListener = childFragmentListener;
    }

    /**
     * Caches findViewById results per id in a lazily created map and returns null while the
     * fragment has no view. A lookup that found nothing stores null, so the next call searches
     * again.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Runs on view destruction so views from the old layout are not returned after the view is
     * recreated.
     */
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
