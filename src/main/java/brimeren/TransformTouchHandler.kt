/*
 * Turns touches on a view into selecting, dragging, pinching and handle-based transforms of sprite
 * entities in the renderer's scene, and mirrors the selection into a CutoutStickerView. onTouch
 * sends one-pointer events to startDrag and updateDrag and two-pointer moves to startPinch and
 * updatePinch. Up or cancel runs endGesture, which may treat a short touch as a tap and resets the
 * state. The flags pinching, gestureActive and draggingEntity decide which path may run, and each
 * gesture gets a new GestureTransformer or DragController. Listener callbacks report selection
 * changes.
 */
package brimeren

import android.view.MotionEvent
import android.view.View
import com.pribetix.camera.sticker.StickerManager

class TransformTouchHandler(
    private val view: View,
    private val renderer: SceneRenderer,
    private val transformView: CutoutStickerView
) : View.OnTouchListener {

    private var target: SpriteEntity? = null
    private var listener: EditListener? = null
    private var pinchGesture: GestureTransformer? = null
    private var dragGesture: DragController? = null
    private var pinching = false
    private var gestureActive = false
    private var draggingEntity = false
    /**
     * Holds the entity's origin as the fixed first point during a bottom-right handle drag.
     */
    private var lastPoint = Point2D.ZERO
    /**
     * Needs StickerManager.appContext to be set before construction, or the !! throws.
     */
    private val handleRadiusPx = DensityUtils.dpToPx(StickerManager.appContext!!, 48f)
    private var handleSize = Projection(handleRadiusPx, handleRadiusPx)

    fun setListener(listener: EditListener?) {
        this.listener = listener
    }

    init {
        // Scales the hit area by transformView.scale: 144 px at scale 2 gives 72. This runs once,
        // so later scale changes are not reflected.
        handleSize = Projection(
            handleRadiusPx / transformView.scale,
            handleRadiusPx / transformView.scale
        )
        // Construction registers this handler on the view, replacing any touch listener it had
        // before.
        view.setOnTouchListener(this)
    }

    fun currentScene(): Scene {
        return renderer.scene
    }

    fun setTarget(entity: SpriteEntity) {
        target = entity
        transformView.setTarget(entity)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return false
        val pointerCount = event.pointerCount
        // Compares the raw action, so a second finger's pointer-down never matches; a pinch
        // actually starts on the first two-pointer move.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (pointerCount == 1) {
                    startDrag(Point2D(event.getX(0), event.getY(0)))
                } else if (pointerCount == 2) {
                    startPinch(Point2D(event.getX(0), event.getY(0)), Point2D(event.getX(1), event.getY(1)))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (pointerCount == 1) {
                    updateDrag(Point2D(event.getX(0), event.getY(0)))
                } else if (pointerCount == 2) {
                    // Two-finger moves are ignored while the bottom-right handle is being dragged.
                    if (!draggingEntity) {
                        val p0 = Point2D(event.getX(0), event.getY(0))
                        val p1 = Point2D(event.getX(1), event.getY(1))
                        if (!pinching) {
                            startPinch(p0, p1)
                            // If startPinch found no entity, pinching stays false and this keeps
                            // one-finger moves from resuming the earlier drag.
                            gestureActive = false
                        } else {
                            updatePinch(p0, p1)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                endGesture(event)
            }
        }
        return true
    }

    private fun startPinch(p0: Point2D, p1: Point2D) {
        if (pinching) return
        // Picks the entity between both fingers. A null result also clears the view's selection.
        target = currentScene().findChildBetween(p0, p1)
        transformView.setTarget(target)
        val t = target
        if (t != null) {
            currentScene().bringToFront(t)
            pinchGesture = GestureTransformer(t)
            pinchGesture?.beginGesture(p0, p1)
            listener?.onChanged(this, t)
            pinching = true
        }
    }

    private fun updatePinch(p0: Point2D, p1: Point2D) {
        if (pinching) {
            pinchGesture?.updateGesture(p0, p1)
            transformView.updateHandles()
        }
    }

    private fun startDrag(p: Point2D) {
        // A new down is ignored until endGesture clears the active gesture.
        if (gestureActive) return
        val current = target
        if (current != null && transformView.getTarget() != null) {
            // Touching the bottom-right handle transforms the entity around its origin point
            val bottomRightBounds = Bounds.of(current.bottomRight(), handleSize)
            if (bottomRightBounds.contains(p)) {
                draggingEntity = true
                gestureActive = true
                // The origin stays fixed as the first point and the finger is the second point, so
                // moving the finger changes the entity relative to its origin.
                pinchGesture = GestureTransformer(current)
                lastPoint = current.originPoint
                pinchGesture?.beginGesture(lastPoint, p)
                listener?.onChanged(this, current)
                return
            }
            val topLeftBounds = Bounds.of(current.topLeft(), handleSize)
            // A press on the top-left handle leaves the selection as it is; that handle acts on
            // release in tapEntity.
            if (topLeftBounds.contains(p)) {
                return
            }
        }
        // Otherwise the entity under the finger, or null, becomes the target. It is brought to the
        // front and a DragController follows the finger.
        target = currentScene().findChildAt(p)
        transformView.setTarget(target)
        val t2 = target
        if (t2 != null) {
            currentScene().bringToFront(t2)
            dragGesture = DragController(t2)
            dragGesture?.beginDrag(p)
            listener?.onChanged(this, t2)
            gestureActive = true
        }
    }

    private fun updateDrag(p: Point2D) {
        if (gestureActive && !pinching) {
            // Handle drags reuse lastPoint as the fixed point, and plain drags move the entity.
            if (draggingEntity) {
                pinchGesture?.updateGesture(lastPoint, p)
            } else {
                dragGesture?.drag(p)
            }
            transformView.updateHandles()
        }
    }

    /**
     * If the top-left handle of the current selection is tapped, the entity is refreshed,
     * deselected and reported through onSelectedAt. Otherwise the entity under the point, possibly
     * null, becomes the selection.
     */
    private fun tapEntity(p: Point2D) {
        val currentTarget = transformView.getTarget()
        if (currentTarget != null) {
            // Assumes the view's target is always a SpriteEntity.
            val entity = currentTarget as SpriteEntity
            val cuttingBounds = Bounds.of(entity.topLeft(), handleSize)
            if (cuttingBounds.contains(p)) {
                entity.refreshScene()
                target = null
                transformView.setTarget(null)
                listener?.onSelectedAt(this, entity)
                return
            }
        }
        target = currentScene().findChildAt(p)
        transformView.setTarget(target)
    }

    private fun endGesture(event: MotionEvent) {
        // A short single-pointer touch counts as a tap
        if (event.pointerCount == 1) {
            val eventTime = event.eventTime
            val downTime = event.downTime
            // Down at 1000 ms and up at 1150 ms gives 150, which counts as a tap. A quick drag
            // under 200 ms also counts as one.
            if (eventTime - downTime < 200) {
                tapEntity(Point2D(event.getX(0), event.getY(0)))
            }
        }
        // Resets every flag so the next down can start a fresh gesture. onSelected fires on every
        // up or cancel, whether or not it was a tap.
        pinching = false
        gestureActive = false
        draggingEntity = false
        listener?.onSelected(this)
    }
}
