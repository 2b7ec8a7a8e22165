/*
 * Serializable factory that creates a view and later binds a data object to it.
 */
package brimeren;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ViewFactory<T extends View> extends Serializable {
    //创建view对象
    T createView(Context context);

    //绑定数据到view上显示
    void bindView(Context context, Object string, T view);

}
