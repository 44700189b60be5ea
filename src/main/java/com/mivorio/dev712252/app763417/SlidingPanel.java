package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/** A caption panel that slides in and out at the bottom of a photo. */
public class SlidingPanel extends LinearLayout {
    private static final long ANIMATION_MS = 250;

    public SlidingPanel(Context context) {
        super(context);
    }

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows (VISIBLE) or hides (GONE) the panel. The new visibility holds as soon as this returns;
     * with animate the panel also slides and fades in or out (a view animation still draws a view
     * that has just gone).
     */
    public void setVisible(boolean visible, boolean animate) {
        int visibility = visible ? VISIBLE : GONE;
        if (animate && getVisibility() != visibility) {
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f));
            animation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, visible ? 1f : 0f, Animation.RELATIVE_TO_SELF, visible ? 0f : 1f));
            animation.setDuration(ANIMATION_MS);
            startAnimation(animation);
        } else if (!animate) {
            clearAnimation();
        }
        setVisibility(visibility);
    }
}
