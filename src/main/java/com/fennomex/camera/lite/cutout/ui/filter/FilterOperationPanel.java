/*
 * Bottom panel for choosing a filter. initView looks up its views in the inherited rootView, wires
 * save and close, takes its title from the inherited menuItem and fills the filter list. Filter
 * taps, confirm and cancel all go to the FilterListener presenter set through setData or
 * setPresenter; with no presenter they are dropped. Close first slides the panel out and reports
 * cancel only when that animation finishes, while save reports confirm at once without animating.
 */
package com.fennomex.camera.lite.cutout.ui.filter;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.filter.helper.Filter;

import brimeren.AnimationHelper;
import brimeren.BaseOperation;
import brimeren.FilterListener;
import brimeren.FilterClickListener;
import brimeren.MenuItem;

public class FilterOperationPanel extends BaseOperation implements View.OnClickListener {

    private FilterListener presenter;
    private TextView nameView;
    private View closeButton;
    private View saveButton;
    private FilterListViewLayout filterControl;


    @Override
    public void setData(Object presenter) {
        // The object must be a FilterListener, or this cast throws.
        setPresenter((FilterListener) presenter);
    }

    @Override
    public Object getData() {
        return getCurrentPresenter();
    }

    public void setPresenter(FilterListener presenter) {
        this.presenter = presenter;
    }

    public FilterListener getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(R.id.save_button);
        nameView = (TextView) rootView.findViewById(R.id.tv_name_view);
        filterControl = (FilterListViewLayout) rootView.findViewById(R.id.filter_control);

        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (menuItem != null) {
            nameView.setText(menuItem.titleRes);
        }

        setupFilterList();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps on any view other than the two buttons do nothing.
        if (i != R.id.close_button) {
            if (i == R.id.save_button && presenter != null) {
                presenter.onConfirm();
            }
            return;
        }
        // onCancel runs from the animation's completion callback, so the presenter learns of the
        // cancel only after the panel is out of view.
        AnimationHelper.slideDownOut(rootView, () -> FilterOperationPanel.this.onCloseClicked());
    }

    private void onCloseClicked() {
        if (presenter != null) {
            presenter.onCancel();
        }
    }

    @Override
    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        // The title may be set before or after initView; if nameView does not exist yet, initView
        // applies menuItem's title later.
        if( this.menuItem != null ){
            if( nameView != null ){
                nameView.setText(this.menuItem.titleRes);
            }
        }
    }

    @Override
    public void onHide() {
        // Plays the same slide-out as close but notifies nobody.
        AnimationHelper.slideDownOut(rootView, () -> { });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_operation_ui_filter_layout;
    }

    @Override
    public void release() {

    }

    private void setupFilterList() {
        filterControl.setFilterType(1);
        filterControl.refreshFilters();
        // Each tapped filter goes straight to the presenter; the panel keeps no selection of its
        // own.
        filterControl.setFilterClickListener(new FilterClickListener() {
            @Override
            public void onFilterSelected(Filter filter) {
                if (presenter != null) {
                    presenter.onFilterSelected(filter);
                }

            }
        });

    }

}
