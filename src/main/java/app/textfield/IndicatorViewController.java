/*
 * Manages the caption row under a TextInputLayout, where an error text and a helper text share one
 * slot and only one caption state is shown at a time. Indicators are added and removed one by one.
 * The first addition builds the row: a horizontal layout holding a weighted frame for indicators
 * of index 0 or 1, with any other index placed beside it. The row hides again when its count drops
 * to zero. Caption changes go through updateCaptionView, which moves from the current state to a
 * target either by fading and sliding the two caption views together or by switching visibility at
 * once, then asks the layout to refresh. State numbers map to views through getCaptionView: 1 is
 * the error view, 2 the helper view, and any other value, such as 0, has no view.
 */
package app.textfield;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

import animation.AnimationInterpolators;
import compat.WeakViewMap;
import m.IndicatorView;
import util.GeoUtils;

public final class IndicatorViewController
{
    /**
     * The most recent animated transition; kept so a later change can cancel it.
     */
    public AnimatorSet captionAnimator;
    /**
     * Read once from resources; an incoming caption starts this many pixels above its resting
     * place.
     */
    public final float captionTranslationYPx;
    /**
     * Caption state currently shown, in the numbering of getCaptionView.
     */
    public int captionState;
    public final Context context;
    public FrameLayout errorFrameLayout;
    public boolean errorEnabled;
    public CharSequence errorText;
    public int errorTextAppearance;
    public IndicatorView errorView;
    public ColorStateList errorTextColor;
    /**
     * Target state of the next transition; when it differs from captionState,
     * shouldAnimateCaptionView treats the transition as a change.
     */
    public int pendingCaptionState;
    public CharSequence pendingErrorText;
    public boolean helperTextEnabled;
    public CharSequence helperText;
    public int helperTextAppearance;
    public IndicatorView helperView;
    public ColorStateList helperTextColor;
    public LinearLayout indicatorArea;
    /**
     * Counts indicators in the row; removeIndicator hides the row when it returns to zero.
     */
    public int indicatorsAdded;
    public final TextInputLayout textInputLayout;
    public Typeface typeface;

    /**
     * Only reads from the layout; no views are created until addIndicator.
     */
    public IndicatorViewController(TextInputLayout textinputlayout)
    {
        super();
        context = textinputlayout.getContext();
        textInputLayout = textinputlayout;
        captionTranslationYPx = context.getResources().getDimensionPixelSize(0x7f070093);
    }

    public final void addIndicator(IndicatorView indicatorview, int i)
    {
        // The row and frame are built together on first use, so both are null or both are set.
        if (indicatorArea == null && errorFrameLayout == null)
        {
            LinearLayout linearlayout = new LinearLayout(context);
            indicatorArea = linearlayout;
            // Orientation 0 is horizontal; the row fills the layout's width (-1, MATCH_PARENT) and
            // wraps its height (-2, WRAP_CONTENT).
            linearlayout.setOrientation(0);
            linearlayout = indicatorArea;
            TextInputLayout textinputlayout = textInputLayout;
            textinputlayout.addView(linearlayout, -1, -2);
            errorFrameLayout = new FrameLayout(context);
            // Width 0 with weight 1 lets the frame take all width the other indicators leave over.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            indicatorArea.addView(errorFrameLayout, layoutparams);
            // Padding is copied from the edit text, so it can only be set once one exists.
            if (textinputlayout.getEditText() != null)
            {
                adjustIndicatorPadding();
            }
        }
        // Indicators of index 0 and 1 share the frame and may overlap; the frame is made visible
        // in case it was hidden.
        if (i == 0 || i == 1)
        {
            errorFrameLayout.setVisibility(0);
            errorFrameLayout.addView(indicatorview);
        } else
        {
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
            indicatorArea.addView(indicatorview, layoutparams);
        }
        indicatorArea.setVisibility(0);
        indicatorsAdded = indicatorsAdded + 1;
    }

    /**
     * Aligns the row with the edit text. Start and end padding follow the edit text's own unless
     * GeoUtils.isLargeScale reports true, when both come from one dimension resource. Top comes
     * from one of two resources by the same test, and bottom is 0. Does nothing until both the row
     * and an edit text exist.
     */
    public final void adjustIndicatorPadding()
    {
        if (indicatorArea != null)
        {
            TextInputLayout textinputlayout = textInputLayout;
            if (textinputlayout.getEditText() != null)
            {
                EditText edittext = textinputlayout.getEditText();
                Context context = this.context;
                boolean flag = GeoUtils.isLargeScale(context);
                View view = indicatorArea;
                int i = edittext.getPaddingStart();
                int j;
                if (flag)
                {
                    j = context.getResources().getDimensionPixelSize(0x7f07018d);
                } else
                {
                    j = i;
                }
                int k = context.getResources().getDimensionPixelSize(0x7f07018c);
                if (flag)
                {
                    k = context.getResources().getDimensionPixelSize(0x7f07018e);
                }
                int l = edittext.getPaddingEnd();
                i = l;
                if (flag)
                {
                    i = context.getResources().getDimensionPixelSize(0x7f07018d);
                }
                WeakHashMap weakhashmap = WeakViewMap.viewMap;
                view.setPaddingRelative(j, k, i, 0);
                return;
            }
        }
    }

    /**
     * Does nothing before the first animated transition.
     */
    public final void cancelCaptionAnimator()
    {
        if (captionAnimator != null)
        {
            captionAnimator.cancel();
        }
    }

    /**
     * Adds animations for one caption view to arraylist, where i is that view's state number, j
     * the state being left and k the state being entered. Nothing is added when the feature is
     * disabled, the view is missing, or i is neither j nor k. The view fades to alpha 1 over 167
     * ms if it is entering and to 0 if leaving; an entering view also slides from
     * -captionTranslationYPx to 0 over 217 ms. For example, leaving error (1) for helper (2), the
     * helper view fades in and slides while the error view only fades out.
     */
    public final void createCaptionAnimator(ArrayList arraylist, boolean flag, IndicatorView indicatorview, int i, int j, int k)
    {
        if (indicatorview != null && flag)
        {
            if (i == k || i == j)
            {
                float f;
                if (k == i)
                {
                    f = 1.0F;
                } else
                {
                    f = 0.0F;
                }
                ObjectAnimator objectanimator = ObjectAnimator.ofFloat(indicatorview, View.ALPHA, new float[] {
                    f
                });
                objectanimator.setDuration(167L);
                objectanimator.setInterpolator(AnimationInterpolators.fadeInterpolator);
                arraylist.add(objectanimator);
                if (k == i)
                {
                    ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(indicatorview, View.TRANSLATION_Y, new float[] {
                        -captionTranslationYPx, 0.0F
                    });
                    objectanimator1.setDuration(217L);
                    objectanimator1.setInterpolator(AnimationInterpolators.slideInterpolator);
                    arraylist.add(objectanimator1);
                    return;
                }
            }
        }
    }

    public final TextView getCaptionView(int i)
    {
        switch (i)
        {
        default:
            return null;

        case 1: // '\001'
            return errorView;

        case 2: // '\002'
            return helperView;
        }
    }

    /**
     * Clears the pending error text. If the error is the caption now shown, it targets the helper
     * text when that is enabled and non-empty, otherwise no caption. With another caption shown,
     * pendingCaptionState is left as it was.
     */
    public final void hideError()
    {
        pendingErrorText = null;
        // A running transition is cancelled first so it does not keep running alongside the new
        // one.
        cancelCaptionAnimator();
        if (captionState == 1)
        {
            if (helperTextEnabled && !TextUtils.isEmpty(helperText))
            {
                pendingCaptionState = 2;
            } else
            {
                pendingCaptionState = 0;
            }
        }
        updateCaptionView(captionState, pendingCaptionState, shouldAnimateCaptionView(errorView, ""));
    }

    /**
     * Mirrors addIndicator: indicators of index 0 and 1 are taken from the frame when it exists,
     * others from the row. Does nothing if the row was never built, and then the count is not
     * changed.
     */
    public final void removeIndicator(IndicatorView indicatorview, int i)
    {
        if (indicatorArea != null)
        {
            FrameLayout framelayout;
            if (i == 0 || i == 1)
            {
                if ((framelayout = errorFrameLayout) != null)
                {
                    framelayout.removeView(indicatorview);
                } else
                {
                    indicatorArea.removeView(indicatorview);
                }
            } else
            {
                indicatorArea.removeView(indicatorview);
            }
            indicatorsAdded = indicatorsAdded - 1;
            if (indicatorsAdded == 0)
            {
                // 8 is View.GONE, so the empty row takes no space.
                indicatorArea.setVisibility(8);
                return;
            }
        }
    }

    /**
     * True only when the layout has been laid out, is enabled and something would change: the
     * pending state differs from the shown one, there is no view, or the view's text differs from
     * charsequence.
     */
    public final boolean shouldAnimateCaptionView(IndicatorView indicatorview, CharSequence charsequence)
    {
        TextInputLayout textinputlayout = textInputLayout;
        WeakHashMap weakhashmap = WeakViewMap.viewMap;
        boolean flag;
        if (textinputlayout.isLaidOut() && textInputLayout.isEnabled() && (pendingCaptionState != captionState || indicatorview == null || !TextUtils.equals(indicatorview.getText(), charsequence)))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Moves from state i to state j; equal states return at once, skipping even the layout refresh
     * at the end.
     */
    public final void updateCaptionView(int i, int j, boolean flag)
    {
        if (i == j)
        {
            return;
        }
        if (flag)
        {
            AnimatorSet animatorset = new AnimatorSet();
            captionAnimator = animatorset;
            ArrayList<Animator> arraylist = new ArrayList<>();
            // Helper and error animations are collected into one list so they play together.
            createCaptionAnimator(arraylist, helperTextEnabled, helperView, 2, i, j);
            createCaptionAnimator(arraylist, errorEnabled, errorView, 1, i, j);
            int k = arraylist.size();
            int l = 0;
            long l1 = 0L;
            // Finds the latest end time, start delay plus duration, over all collected animators.
            // That is 217 ms when a caption enters with its slide, 167 ms when only fades were
            // added, and 0 when none were.
            while (l < k) 
            {
                Animator animator = arraylist.get(l);
                long l2 = animator.getStartDelay();
                long l3 = animator.getDuration();
                l1 = Math.max(l1, l2 + l3);
                l++;
            }
            // Placeholder animator that spans the longest caption animation
            Animator animator1 = ValueAnimator.ofInt(new int[] {
                0, 0
            });
            animator1.setDuration(l1);
            // Added at index 0 with that duration, so the set always contains an animator lasting
            // the whole transition, even when no caption animation was added.
            arraylist.add(0, animator1);
            animatorset.playTogether(arraylist);
            TextView textview = getCaptionView(i);
            TextView textview1 = getCaptionView(j);
            // The listener receives the target state and both views; captionState is not changed
            // here in the animated path.
            animatorset.addListener(new CaptionAnimatorListener(this, j, textview, i, textview1));
            animatorset.start();
        } else
        if (i != j)
        {
            // Immediate path: the entering view is shown fully opaque and the leaving one made
            // invisible (4, View.INVISIBLE), keeping its space; a leaving error view also loses
            // its text.
            if (j != 0)
            {
                TextView textview2 = getCaptionView(j);
                if (textview2 != null)
                {
                    textview2.setVisibility(0);
                    textview2.setAlpha(1.0F);
                }
            }
            if (i != 0)
            {
                TextView textview3 = getCaptionView(i);
                if (textview3 != null)
                {
                    textview3.setVisibility(4);
                    if (i == 1)
                    {
                        textview3.setText(null);
                    }
                }
            }
            // Only the immediate path sets captionState itself.
            captionState = j;
        }
        // Runs after both the animated and the immediate path.
        textInputLayout.p();
        textInputLayout.s(flag, false);
        textInputLayout.v();
    }

}
