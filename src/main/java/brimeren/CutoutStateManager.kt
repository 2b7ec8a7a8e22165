package brimeren

/**
 * The cutout editor's resource panel state that its lists follow: the tab on show (0 solid
 * cutouts, 1 cloud cutouts), the member status (0 none; 2 turns exposure reports off) and whether
 * the panel was switched. Lists listen for changes while their view exists.
 */
class CutoutStateManager private constructor() {
    private val listeners = ArrayList<StateListener>()

    var currentTab = 0
        private set
    var memberStatus = 0
        private set
    var isSwitched = false
        private set

    fun addListener(listener: StateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: StateListener) {
        listeners.remove(listener)
    }

    interface StateListener {
        fun onStateChanged(state: Int)
        fun onSwitched(switchResult: Int)
    }

    companion object {
        private val instance = CutoutStateManager()

        fun getInstance(): CutoutStateManager = instance
    }
}
