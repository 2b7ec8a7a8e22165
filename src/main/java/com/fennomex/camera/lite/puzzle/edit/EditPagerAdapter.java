/*
 * Pager adapter that serves a caller-supplied list of EditDisplayFragment pages by position and
 * forwards refresh and status calls to the page at a position. The list is kept by reference, so
 * later changes to it affect getItem and getCount.
 */
package com.fennomex.camera.lite.puzzle.edit;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class EditPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<EditDisplayFragment> fragments;

    public EditPagerAdapter(
            @NotNull ArrayList<EditDisplayFragment> fragments,
            @NotNull FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fragments, "fragments");
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        this.fragments = fragments;
    }

    /**
     * Returns the list entry at the position; a null entry raises NullPointerException, and a
     * position outside the list throws from ArrayList.get.
     */
    @NotNull
    public Fragment getItem(int i) {
        EditDisplayFragment editDisplayFragment = null;
        if (fragments != null) {
            editDisplayFragment = fragments.get(i);
        }
        if (editDisplayFragment == null) {
            Intrinsics.throwNpe();
        }
        return editDisplayFragment;
    }

    /**
     * Page count is the list size, or 0 when the list is empty.
     */
    public int getCount() {
        int count = 0;
        if (fragments != null && fragments == null) {
            Intrinsics.throwNpe();
        }
        if (fragments != null && !fragments.isEmpty()) {
            if (fragments == null) {
                Intrinsics.throwNpe();
            }
            count = fragments.size();
        }
        return count;
    }

    /**
     * Overridden without calling super, so saved pager state is not restored.
     */
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    /**
     * Lets the host redraw one page after its data changes; null entries are skipped.
     */
    public final void refreshFragment(int i) {
        if (fragments != null) {
            EditDisplayFragment fragment = fragments.get(i);
            if (fragment != null) {
                fragment.refreshAdapter();
            }
        }
    }

    /**
     * setStatus records the state even when that page has no view yet.
     */
    public final void setFragmentStatus(int i, @NotNull EditDisplayView.EditDisplayStatus statusCode) {
        Intrinsics.checkParameterIsNotNull(statusCode, "statusCode");
        if (fragments != null) {
            EditDisplayFragment fragment = fragments.get(i);
            if (fragment != null) {
                fragment.setStatus(statusCode);
            }
        }
    }
}
