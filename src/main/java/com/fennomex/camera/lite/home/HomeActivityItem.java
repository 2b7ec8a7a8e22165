/*
 * Plain data for one home activity card. HomeActivityAdapter's holder copies each field into a
 * HomeActivityItemView and prefers non-empty contentText over contentResId.
 */
package com.fennomex.camera.lite.home;

import com.fennomex.camera.lite.home.view.HomeActivityItemView;

public class HomeActivityItem {
    public int order;
    public int contentResId;
    public String contentText;
    public int title;
    public int summary;
    public int buttonText;
    public boolean medalVisible;
    public HomeActivityItemView.ItemClickListener clickListener;
}
