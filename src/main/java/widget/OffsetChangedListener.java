/*
 * Turns AppBarLayout offsets into three states and calls the abstract overload only when the state
 * changes. A subclass gets each state once per change, not on every scroll step.
 */
package widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 折叠状态监听: 只在展开、折叠、中间三种状态切换时回调
 */
public abstract class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Null until the first offset arrives, so the first call always reports a state.
     */
    public State currentState;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // With a total scroll range of 300: an offset of 0 is EXPANDED, -300 is COLLAPSED, and
        // -120 is IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        // Repeated offsets in the same state are dropped, so IDLE fires once when scrolling starts
        // rather than for every pixel.
        if (state != currentState) {
            currentState = state;
            onOffsetChanged(appBarLayout, state);
        }
    }

    public abstract void onOffsetChanged(AppBarLayout appBarLayout, State state);
}
