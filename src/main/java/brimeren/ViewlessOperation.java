/*
 * An operation with no layout of its own: getLayoutId returns 0, and initView and release do
 * nothing, so it only carries a menu item and an OperationPanel listener. setData and getData pass
 * the listener through, with setData casting its argument to OperationPanel.
 */
package brimeren;

public class ViewlessOperation extends BaseOperation {

  private OperationPanel panelListener;
  private final boolean flag = false;
  public final String key = "";

  public ViewlessOperation() {

  }

  public void setListener(OperationPanel operationListener) {
    this.panelListener = operationListener;
  }

  public OperationPanel getListener() {
    return this.panelListener;
  }

  @Override
  public void release() {

  }

  @Override
  public void initView() {

  }

  @Override
  public void setMenuItem(MenuItem menuItem) {
    this.menuItem = menuItem;
  }

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  public void setData(Object listener) {
    setListener((OperationPanel) listener);
  }

  @Override
  public Object getData() {
    return getListener();
  }
}
