/*
 * Holds the timeline state and publishes each change through LiveData. handleAction lets the
 * action mutate the shared timeline list, remaps the current state, optionally reduces it, and
 * then posts the result.
 */
package timeline

import androidx.lifecycle.MutableLiveData

/**
 * 轨道数据store
 */
class TimelineStore<State : TimelineState>(
    initState: State,
    private val timeline: List<JDMMTimelineModel>,
    private val mapper: (State) -> State,
    private val reducer: ((TimelineAction, State) -> State)? = null
) {

    val stateLiveData = MutableLiveData<State>()
    var curState: State

    //处理action前的状态
    var lastState: State? = null

    init {
        this.curState = initState
    }

    fun handleAction(action: TimelineAction) {
        lastState = this.curState
        // The action changes the timeline first, so mapper sees the updated data; the reducer, if
        // present, receives the mapped state.
        action.performAction(timeline)
        this.curState = mapper(curState)
        val newState = reducer?.invoke(action, curState) ?: curState
        stateLiveData.value = newState
        curState = newState
    }
}
