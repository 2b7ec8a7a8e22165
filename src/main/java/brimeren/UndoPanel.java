package brimeren;

/**
 * The eraser panel's listener: the brush type (0 soft, 1 stiff), the pen size, and the start and
 * end of a drag on the size slider (while it lasts the canvas shows the pen's tip).
 */
public interface UndoPanel extends OperationPanel {

  void onStartTracking();

  void onStopTracking();

  void setBrushType(int type);

  void onPenSizeChanged(int size);
}
