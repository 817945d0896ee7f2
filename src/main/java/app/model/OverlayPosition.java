/*
 * Immutable gravity and margin pair built through OverlayPositionBuilder, which has no setters, so
 * each build returns Gravity.END and the same default margin.
 */
package app.model;

import android.view.Gravity;

import app.core.AppContext;
import app.util.DensityUtils;

public class OverlayPosition {
    private int gravity;
    private float margin;

    private OverlayPosition(int gravity, float margin) {
        this.gravity = gravity;
        this.margin = margin;
    }

    public int getGravity() {
        return this.gravity;
    }

    public float getMargin() {
        return this.margin;
    }

    public static class OverlayPositionBuilder {
        private int gravity;
        private float margin;

        public OverlayPositionBuilder() {
            this.gravity = Gravity.END;
            // Needs AppContext.getContext() to be ready when the builder is created; the margin is
            // the result of DensityUtils.dpToPx for 100.0f.
            this.margin = DensityUtils.dpToPx(AppContext.getContext().getResources(), 100.0f);
        }

        public OverlayPosition build() {
            return new OverlayPosition(this.gravity, this.margin);
        }
    }
}
