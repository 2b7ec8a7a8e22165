package brimeren;

/**
 * Panel with undo, redo, color and size callbacks.
 */
public interface UndoPanel extends OperationPanel {

  void onUndo();

  void onRedo();

  void onColorChanged(int color);

  void onSizeChanged(int size);
}
