package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface EditPanel {
    
    /**
     * Called before any show; implementations create their views here.
     */
    void attach(Context context, ViewGroup container);

    void setCallback(EditCallback callback);

    View getView();
    int getModuleId();
    int getIconResId();
    int getTitleResId();

    /**
     * Each use of a panel is a show followed by a hide.
     */
    void show(int moduleId, Bitmap bitmap);

    void hide();

    boolean isFullScreen();

    Bundle saveState(Bundle outState);

    void onDestroy();

    boolean isSelected();

    void setSelected(boolean select);

    int getIconRes();
    int getTitleRes();
}
