/*
 * Builds state-dependent colors and drawables in which pressed, selected and checked all use the
 * selected look, and every other state uses the normal look. Resource selectors resolve names
 * through ResourceUtils. A path containing "http" goes to createRemoteSelector, which returns an
 * empty selector at once and fills in its states as Glide finishes each load.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableUtils {

    /**
     * ColorStateList uses the first row that matches, so the empty state set comes last as the
     * fallback. Example: a view that is both pressed and checked matches row 0 and gets the
     * selected color.
     */
    public static ColorStateList createColorStateList(int normal, int selected) {

        final int[] colors = new int[]{selected, selected, selected, normal};
        final int[][] states = new int[4][];

        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_checked};
        states[3] = new int[]{};

        return new ColorStateList(states, colors);
    }

    public static StateListDrawable createResourceSelector(Context ctx, String normalPath, String selectePath) {
        // If either path contains "http", both go to Glide, even a local name paired with a URL.
        if (normalPath.contains("http") || selectePath.contains("http")) {
            return createRemoteSelector(ctx, normalPath, selectePath);
        }
        final StateListDrawable selector = new StateListDrawable();
        Drawable normal = ContextCompat.getDrawable(ctx, ResourceUtils.getDrawableId(ctx, normalPath));
        Drawable selected = ContextCompat.getDrawable(ctx, ResourceUtils.getDrawableId(ctx, selectePath));
        // Returns null rather than a selector missing one of its looks.
        if (normal == null || selected == null) {
            return null;
        }
        // StateListDrawable also picks the first match, so the empty default is added last.
        selector.addState(new int[]{android.R.attr.state_checked}, selected);
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static StateListDrawable createRemoteSelector(Context ctx, String normalPath, String selectePath) {
        final StateListDrawable selector = new StateListDrawable();
        // Gives the selector a 30dp square size before any image has arrived.
        selector.setBounds(0, 0, AppUtils.dpToPx(ctx, 30.0F), AppUtils.dpToPx(ctx, 30.0F));
        // The selected image is loaded three times, one per state, and each state is added only
        // when its load finishes, in any order.
        Glide.with(ctx).load(selectePath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                selector.addState(new int[]{android.R.attr.state_checked}, resource);
                // Forces a redraw so the newly added state can show.
                selector.invalidateSelf();
            }
        });
        Glide.with(ctx).load(selectePath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                selector.addState(new int[]{android.R.attr.state_pressed}, resource);
                selector.invalidateSelf();
            }
        });
        Glide.with(ctx).load(selectePath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                selector.addState(new int[]{android.R.attr.state_selected}, resource);
                selector.invalidateSelf();
            }
        });
        Glide.with(ctx).load(normalPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Negated attributes match only when none of the three states is set, so this
                // default can't hide them even if it arrives first.
                selector.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_pressed, -android.R.attr.state_selected}, resource);
                selector.invalidateSelf();
            }
        });
        return selector;
    }

    public static StateListDrawable createColorSelector(int normal, int selected) {
        StateListDrawable selector = new StateListDrawable();
        ColorDrawable normalDrawable = new ColorDrawable();
        normalDrawable.setColor(normal);
        ColorDrawable selectDrawable = new ColorDrawable();
        selectDrawable.setColor(selected);

        selector.addState(new int[]{android.R.attr.state_checked}, selectDrawable);
        selector.addState(new int[]{android.R.attr.state_pressed}, selectDrawable);
        selector.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        selector.addState(new int[]{}, normalDrawable);
        return selector;
    }

}
