/*
 * Panel callback that supplies a loading layout and receives an operation's result: menu id, uri,
 * path and error code.
 */
package brimeren;

import com.fennomex.camera.lite.cutout.ui.loading.OperationLoadingLayout;

public interface LoadingPanel extends OperationPanel {

  OperationLoadingLayout getLoadingLayout();

  void onResult(int menuId, String uri, String path, int error);
}
