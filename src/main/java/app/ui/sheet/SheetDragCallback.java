/*
 * Adapts a drag-helper callback to a BottomSheetBehavior, reading and calling that behavior's
 * members directly through the final behavior field. tryCapture decides whether a touch may start
 * dragging the given view. The two clamp methods and getVerticalDragRange bound where the view may
 * move, and onPositionChanged passes each vertical step to behavior.t. onReleased picks a target
 * number from velocity and position and hands it to behavior.C. The vertical limits come from w()
 * below and from R or E above, chosen by G.
 */
package app.ui.sheet;

import util.DragCallback;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

public final class SheetDragCallback extends DragCallback {

    public final BottomSheetBehavior behavior;

    public SheetDragCallback(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean tryCapture(View view, int pointerId) {
        int state = this.behavior.J;
        if(state != 1 && !this.behavior.Y) {
            if(state == 3 && this.behavior.W == pointerId) {
                // T may be null or hold a cleared reference; either way the scroll check is
                // skipped.
                Reference childReference = this.behavior.T;
                View scrollingChild;
                if(childReference != null) {
                    scrollingChild = (View) childReference.get();
                }
                else {
                    scrollingChild = null;
                }

                // An expanded sheet is not captured while its child can still scroll up.
                if(scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                    return false;
                }
            }

            System.currentTimeMillis();
            Reference viewReference = this.behavior.S;
            // The test is reference identity, so only the exact view held by S can be captured.
            if(viewReference != null && viewReference.get() == view) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int clampVertical(View view, int top) {
        // For example, with w() at 100, G unset and E at 800, a proposed top of 50 returns 100,
        // 900 returns 800, and 300 passes through.
        int minTop = this.behavior.w();
        int maxTop;
        if(this.behavior.G) {
            maxTop = this.behavior.R;
        }
        else {
            maxTop = this.behavior.E;
        }

        if(top < minTop) {
            return minTop;
        }

        if(top > maxTop) {
            return maxTop;
        }

        return top;
    }

    @Override
    public final int clampHorizontal(View view, int left) {
        // The proposed left is discarded, so the returned left is always the view's current one.
        return view.getLeft();
    }

    @Override
    public final int getVerticalDragRange() {
        // Uses the same R-or-E choice as the upper bound in clampVertical, so the range matches
        // that limit.
        BottomSheetBehavior sheetBehavior = this.behavior;
        if(sheetBehavior.G) {
            return sheetBehavior.R;
        }

        return sheetBehavior.E;
    }

    @Override
    public final void onDragStateChanged(int state) {
        if(state == 1 && this.behavior.I) {
            this.behavior.A(1);
        }
    }

    @Override
    public final void onPositionChanged(View view, int dx, int dy) {
        this.behavior.t(dy);
    }

    // Picks the state the sheet settles into after it is released.
    @Override
    public final void onReleased(View view, float xvel, float yvel) {
        // 6 remains the result in every branch that sets nothing else.
        int targetState = 6;
        if(!(yvel < 0f)) {
            if(this.behavior.G && this.behavior.B(view, yvel)) {
                // A mainly vertical fling faster than 500 gives 5; otherwise position decides,
                // giving 5 below the midpoint of w() and R (with w() at 0 and R at 1000, a top
                // over 500).
                if(!(Math.abs(xvel) < Math.abs(yvel)) || !(yvel > 500f)) {
                    int top = view.getTop();
                    if(top <= (this.behavior.w() + this.behavior.R) / 2) {
                        if(this.behavior.b || Math.abs(view.getTop() - this.behavior.w()) < Math.abs(view.getTop() - this.behavior.C)) {
                            targetState = 3;
                        }
                    }
                    else {
                        targetState = 5;
                    }
                }
                else {
                    targetState = 5;
                }
            }
            else if(yvel != 0f && !(Math.abs(xvel) > Math.abs(yvel))) {
                int top = view.getTop();
                if(this.behavior.b || !(Math.abs(top - this.behavior.C) < Math.abs(top - this.behavior.E))) {
                    targetState = 4;
                }
            }
            else {
                int top = view.getTop();
                if(this.behavior.b) {
                    if(Math.abs(top - this.behavior.B) < Math.abs(top - this.behavior.E)) {
                        targetState = 3;
                    }
                    else {
                        targetState = 4;
                    }
                }
                else {
                    int halfOffset = this.behavior.C;
                    if(top < halfOffset) {
                        // top itself is set against its distance to E; with b unset, C at 400, E
                        // at 800 and top 300, 300 < 500 gives 3.
                        if(top < Math.abs(top - this.behavior.E)) {
                            targetState = 3;
                        }
                    }
                    else if(!(Math.abs(top - halfOffset) < Math.abs(top - this.behavior.E))) {
                        targetState = 4;
                    }
                }
            }
        }
        else if(!this.behavior.b) {
            // On an upward fling with b unset, the result is 3 only when top <= C, and stays 6
            // otherwise.
            int top = view.getTop();
            System.currentTimeMillis();
            if(top <= this.behavior.C) {
                targetState = 3;
            }
        }
        else {
            targetState = 3;
        }

        this.behavior.C(view, targetState, true);
    }
}
