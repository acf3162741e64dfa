/*
 * Shows a chain of onboarding steps one at a time, each pointing at a target view with a text, in
 * a GuideView overlay added over the activity's content frame. addGuide links steps in call order
 * and drops any step the SharedPreferences store already records as shown. show starts at the
 * first step or re-shows the current one. showStep skips hidden, empty or already-seen steps,
 * waits for the target to attach, then measures its screen rectangle and hands it to the overlay.
 * A tap on the overlay button records the step and moves on, and the overlay is hidden after the
 * last step.
 */
package com.talletia.app.android.event.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import com.talletia.app.android.event.util.EventCache;
import com.talletia.app.android.event.util.EventEncodeUtil;
import com.talletia.app.android.event.util.EventLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GuideHelper {

    /**
     * SharedPreferences file shared by isShowed and markShowed; each guide id is a key that holds
     * a set of strings.
     */
    private final String prefName = "guide_local";
    private final List<GuideStep> steps = new ArrayList<>();
    /**
     * Null before show and after the last step is dismissed; otherwise it is the step on screen or
     * the one waiting for layout.
     */
    private GuideStep currentStep;
    private final GuideView guideView;
    /**
     * Static and reassigned by every create call; because EventCache.getInstance returns one
     * shared instance, all helpers read and write the same store.
     */
    private static EventCache cache;
    private boolean clickDisabled;
    @ColorInt
    private int backgroundColor = Color.WHITE;

    /**
     * The only way to build a helper; it sets cache first because addGuide calls isShowed, which
     * reads from it.
     */
    public static GuideHelper create(Activity activity) {
        cache = EventCache.getInstance(activity);
        return new GuideHelper(activity);
    }

    private GuideHelper(Activity activity) {
        if (this.steps != null) {
            this.steps.clear();
        }

        // One overlay per helper, reused for every step; attachToWindow adds it to the content
        // frame only when the first step is shown.
        guideView = new GuideView(activity);

        if (backgroundColor > 0) {
            guideView.setBackgroundColor(backgroundColor);
        }

        // clickDisabled is still false here, so the overlay starts clickable until
        // setClickDisabled changes it.
        guideView.setClickable(!clickDisabled);
        guideView.setButtonClick(this::onGuideClick);
    }

    /**
     * Marks the current step as shown before moving on, so a step is persisted only after its
     * button is tapped. It advances through the next link via showStep, which may skip further
     * steps. On the last step it hides the overlay and clears currentStep, so a later show starts
     * again from the first step in the list.
     */
    private void onGuideClick(View view) {
        if (currentStep != null) {
            markShowed(currentStep);

            if (!currentStep.isLast()) {
                currentStep = currentStep.getNext();
                showStep(currentStep);
            } else {
                guideView.setVisibility(View.GONE);
                currentStep = null;
            }
        }
    }

    /**
     * If every added step was already shown, addGuide never filled the list and nothing is
     * displayed.
     */
    public void show() {
        EventLog.info("GuideHelper", "show");
        if (!steps.isEmpty() && currentStep == null) {
            currentStep = steps.get(0);
        }

        if (currentStep != null) {
            showStep(currentStep);
        }
    }

    /**
     * Steps already recorded as shown never enter the list; the others are appended and doubly
     * linked to the old tail. Example: adding A, B and C where B was shown gives the list A, C
     * with A.next = C.
     */
    public void addGuide(View view, String guideId, GuideStep.GuideDesc desc) {
        GuideStep addStep = new GuideStep();
        addStep.setGuideId(guideId);
        addStep.setDesc(desc);
        addStep.setTarget(view);

        if (isShowed(addStep)) {
            return;
        }

        if (!steps.isEmpty()) {
            GuideStep preStep = steps.get(steps.size() - 1);
            addStep.setPrevious(preStep);
            preStep.setNext(addStep);
        }
        steps.add(addStep);
    }

    public GuideHelper setClickDisabled(boolean disabled) {
        this.clickDisabled = disabled;
        guideView.setClickable(!clickDisabled);
        return this;
    }

    public GuideHelper setTopOffset(int offset) {
        guideView.setTopOffset(offset);
        return this;
    }

    /**
     * A step is displayed only if its target is not GONE, its text is not empty and storage does
     * not mark it shown. Otherwise it logs the reason and recurses to the next step, so one call
     * can skip several steps. If the skipped step is the last one, nothing is shown and
     * currentStep keeps pointing to it.
     */
    private void showStep(GuideStep step) {
        boolean targetGone = step.getTarget().getVisibility() == View.GONE;
        boolean guideDescGone = step.getDesc().isTextEmpty();
        // Checked again at display time against storage, not only in addGuide.
        boolean isShowed = isShowed(step);

        if (!targetGone && !guideDescGone && !isShowed) {
            waitForLayout(step);
        } else {
            EventLog.info("GuideHelper", "showGuide targetGone = " + targetGone + "; "
                    + "guideDescEmpty = " + guideDescGone + "; "
                    + "guide is showed = " + isShowed);
            if (!step.isLast()) {
                currentStep = step.getNext();
                if (currentStep != null) {
                    showStep(currentStep);
                }
            }
        }
    }

    /**
     * An attached target is laid out at once. Otherwise a one-shot global layout listener waits
     * for the first layout pass and then shows the step.
     */
    private void waitForLayout(GuideStep step) {
        View view = step.getTarget();

        if (ViewCompat.isAttachedToWindow(view)) {
            layoutAndShow(step);
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before showing so that later layout passes do not show the same step
                    // again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutAndShow(step);
                }
            });
        }
    }

    /**
     * Builds the target's screen rectangle from getLocationOnScreen plus its current size.
     * Example: a target at (40, 300) sized 200x80 gives Rect(40, 300, 240, 380). The overlay is
     * attached before setGuide so that its requestLayout runs in the window.
     */
    private void layoutAndShow(GuideStep step) {
        View targetView = step.getTarget();
        int[] location = getScreenLocation(targetView);

        Rect targetRect = new Rect(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());

        EventLog.info("GuideHelper", "setUpView targetView is " + targetView + "targetRect is " + targetRect);
        step.setTargetRect(targetRect);
        attachToWindow();
        guideView.setGuide(step);
    }

    /**
     * Does nothing when the overlay is already attached. It only acts when the overlay's context
     * is an Activity, which it is, since the constructor builds it from one.
     */
    private void attachToWindow() {
        if (ViewCompat.isAttachedToWindow(guideView)) {
            EventLog.info("GuideHelper", "guideView is attached to window.");
            return;
        }

        Context targetContext = guideView.getContext();
        if (targetContext instanceof Activity) {
            View decorView = ((Activity) targetContext).getWindow().getDecorView();
            FrameLayout content = decorView.findViewById(android.R.id.content);

            int[] location = new int[2];
            content.getLocationOnScreen(location);
            // Only the topmost child is checked, so at most one earlier GuideView sitting on top
            // is replaced.
            int guideViewIndex = content.getChildCount() - 1;

            if (content.getChildAt(guideViewIndex) instanceof GuideView) {
                EventLog.info("GuideHelper", "guideView removed.");
                content.removeViewAt(guideViewIndex);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // A negative top margin equal to the content frame's screen y lifts the overlay to the
            // top of the screen, so its coordinates match the getLocationOnScreen values of
            // targets. Example: content at y=96 gets margin -96, so overlay y=0 is screen y=0.
            params.setMargins(0, -location[1], 0, 0);
            content.addView(guideView, params);

            EventLog.info("GuideHelper", "guideView attach to window.");
        }
    }

    private int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Hashes the description text to MD5 hex and looks it up in the set stored under the guide id.
     * A missing key yields the empty default set, so the result is false.
     */
    private boolean isShowed(GuideStep step) {
        String guideId = step.getGuideId();
        String guideDesSign = EventEncodeUtil.md5Hex(step.getDesc().getText());
        Set<String> guideIds = cache.getStringSet2(prefName, guideId, new HashSet<>());

        boolean showed = !guideIds.isEmpty() && guideIds.contains(guideDesSign);

        EventLog.info("GuideHelper", "Guide id:" + guideId + " is showed.  [" + showed + "]");

        return showed;
    }

    /**
     * Replaces the set under the guide id with the underscore-separated parts of the signature.
     * Because isShowed compares against the MD5 hex of the text, the step later counts as shown
     * only if the signature holds that hash as one of its parts. An empty or null signature saves
     * nothing and logs a warning.
     */
    private void markShowed(GuideStep step) {
        GuideStep.GuideDesc guideDes = step.getDesc();
        Set<String> guideIds = guideDes.getSignatureSet();
        String guideId = step.getGuideId();

        if (!guideIds.isEmpty()) {
            cache.saveStringSet(prefName, guideId, guideIds);
            EventLog.info("GuideHelper", "Event guide mark displayed." + guideDes.getSignature());
        } else {
            EventLog.warn("GuideHelper", "guideDes.getDescSignature() return empty, mark displayed fail. Guide id is " + guideId);
        }
    }

}
