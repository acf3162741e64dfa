/*
 * Holds one guide step: its id, target view, description (text plus signature), the target's
 * screen rectangle and links to the previous and next steps. GuideHelper chains these steps into a
 * doubly linked list and walks it.
 */
package com.talletia.app.android.event.guide;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GuideStep {

    private String guideId;
    private View target;
    private GuideDesc desc;
    /**
     * Null until GuideHelper lays the step out; it is overwritten each time the step is shown.
     */
    private Rect targetRect;
    private GuideStep previous;
    private GuideStep next;

    /**
     * Pairs the text shown to the user with a signature string whose underscore-separated parts
     * are stored as the "shown" marks.
     */
    public static class GuideDesc {
        private String text;
        private String signature;

        public GuideDesc(String text, String signature) {
            this.text = text;
            this.signature = signature;
        }

        public String getText() {
            return text;
        }

        public String getSignature() {
            return signature;
        }

        public boolean isTextEmpty() {
            return TextUtils.isEmpty(text);
        }

        /**
         * Splits the signature on underscores into a set, so duplicates collapse. Example:
         * "a1_b2_a1" gives {"a1", "b2"}. A null or empty signature gives an empty set.
         */
        public Set<String> getSignatureSet() {
            Set<String> ret = new HashSet<>();

            String signature = getSignature();
            if (!TextUtils.isEmpty(signature)) {
                String[] ids = signature.split("_");
                ret = new HashSet<>(Arrays.asList(ids));
            }

            return ret;
        }
    }

    public String getGuideId() {
        return guideId;
    }

    public void setGuideId(String guideId) {
        this.guideId = guideId;
    }

    public GuideDesc getDesc() {
        return desc;
    }

    public void setDesc(GuideDesc desc) {
        this.desc = desc;
    }

    public void setPrevious(GuideStep step) {
        previous = step;
    }

    public GuideStep getNext() {
        return next;
    }

    public void setNext(GuideStep step) {
        next = step;
    }

    /**
     * Depends only on the forward link, so a step added last stays last until another step is
     * linked after it.
     */
    public boolean isLast() {
        return next == null;
    }

    public View getTarget() {
        return target;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public Rect getTargetRect() {
        return targetRect;
    }

    public void setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
    }

}
