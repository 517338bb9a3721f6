// Stand-in for ChocoBar (com.pd.chocobar): a builder of styled snackbars; here a plain Material
// Snackbar on the activity's content view, with the given colours.
package com.pd.chocobar;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class ChocoBar {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private String text;
        private int duration;
        private Integer backgroundColor;
        private Integer textColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Snackbar build() {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
            if (backgroundColor != null) {
                snackbar.getView().setBackgroundColor(backgroundColor);
            }
            if (textColor != null) {
                snackbar.setTextColor(textColor);
            }
            return snackbar;
        }
    }
}
