/*
 * An immutable text and action pair, made only through Builder. Fields not set on the builder stay
 * null, and MultiSelectPopup skips a null action.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog;

/**
 * One entry of a popup menu: its text and what choosing it runs.
 */
public class SimpleMenuItem {
    private final String text;
    private final Runnable action;

    private SimpleMenuItem(String text, Runnable action) {
        this.text = text;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public Runnable getAction() {
        return action;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String text;
        private Runnable action;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAction(Runnable action) {
            this.action = action;
            return this;
        }

        /**
         * Each build makes a new item from the builder's current values, so one builder can make
         * several items in turn.
         */
        public SimpleMenuItem build() {
            return new SimpleMenuItem(text, action);
        }
    }
}
