/*
 * Routes tracking, border and status updates from the capture flow to whichever capture fragment
 * is on the given activity. Each public method looks up IDnowLNFragment or
 * IDnowManualCaptureDocumentFragment through findMe and acts only when that fragment exists and is
 * visible; otherwise the call silently does nothing. Some methods pick the fragment by SdkConfig's
 * manual-capture flag, one tries IDnowLNFragment first and falls back to the manual one, and the
 * rest use IDnowLNFragment only. renderTracking merges a detected document quad with the border
 * quad stored through setBorderCorners and chooses per-corner colours before handing eight
 * coordinates and four colours to an IDnowIDCardBorder.
 */
package de.valvidex.core.ui.views;

import android.graphics.RectF;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.automatic_capture.IDnowLNFragment;
import de.valvidex.core.ui.main.manual_capture.IDnowManualCaptureDocumentFragment;
import de.valvidex.core.util.SdkConfig;

public class IDnowTrackingViewController {
    /**
     * Reference quad of the drawn border. It stays null until setBorderCorners is called, and
     * while it is null renderTracking draws the raw tracking quad in a single colour.
     */
    private Corners borderCorners;
    /**
     * Scratch y values that renderTracking writes and reads within the same call; they carry
     * nothing from one call to the next.
     */
    private double y1, y2, y3, y4;

    /**
     * Activity searched by every findMe lookup; set once at construction.
     */
    private IDnowActivity activity;
    /**
     * Corner colours are computed by adjustColor and read right afterwards by renderTracking, so
     * they only reflect the latest tracking call.
     */
    private int topLeftColor;
    private int topRightColor;
    private int bottomLeftColor;
    private int bottomRightColor;

    public IDnowTrackingViewController(IDnowActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Resets all four corners to the tracking colour, then switches a corner to the normal border
     * colour when its detected x passes the border's x in the tested direction. Corners 1 and 3
     * test below, and corners 2 and 4 test above. For example, with border x1 = 100, a detected x1
     * of 90 gives top-left the normal colour, while 110 keeps the tracking colour. Corner 3 feeds
     * bottomRightColor and corner 4 feeds bottomLeftColor.
     */
    private void adjustColor(Corners borderCorners, Corners detectDocTracking) {
        this.topLeftColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_TRACKING);
        this.topRightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_TRACKING);
        this.bottomLeftColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_TRACKING);
        this.bottomRightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_TRACKING);

        if (detectDocTracking.getX1() < borderCorners.getX1()) {
            this.topLeftColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL);
        }
        if (detectDocTracking.getX2() > borderCorners.getX2()) {
            this.topRightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL);
        }
        if (detectDocTracking.getX4() > borderCorners.getX4()) {
            this.bottomLeftColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL);
        }
        if (detectDocTracking.getX3() < borderCorners.getX3()) {
            this.bottomRightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.IDCARD_BORDER_NORMAL);
        }
    }

    /**
     * Checks IDnowLNFragment first, then the manual-capture fragment, and returns the first
     * visible one's border rectangle. Callers get null when neither fragment is visible.
     */
    public RectF getBorderRectF() {
        IDnowLNFragment onboardingFragment = IDnowLNFragment.findMe(activity);

        if (onboardingFragment != null && onboardingFragment.isVisible()) {
            return onboardingFragment.getBorderAreaRect();
        } else {
            IDnowManualCaptureDocumentFragment captureDocumentFragment = IDnowManualCaptureDocumentFragment.findMe(activity);
            if(captureDocumentFragment != null && captureDocumentFragment.isVisible())
            {
                return captureDocumentFragment.getBorderAreaRect();
            }
        }

        return null;
    }

    /**
     * Only a visible IDnowLNFragment receives the flashlight state; while the manual-capture
     * fragment is shown, this call has no effect.
     */
    public void handleFlashLight(boolean enabled)
    {
        IDnowLNFragment lnFragment = IDnowLNFragment.findMe(activity);

        if (lnFragment != null && lnFragment.isVisible())
        {
            lnFragment.updateFlashLight(enabled);
        }

    }

    public void initProgressBar() {
        IDnowLNFragment lnFragment = IDnowLNFragment.findMe(activity);

        if (lnFragment != null && lnFragment.isVisible())
        {
            lnFragment.initProgressBarSecurityFeature();
        }
    }

    /**
     * With a border stored, every x and at least one edge's y come from the border. When the
     * border's y1 is at or below the tracking y1, the corner 3/4 edge takes the tracking y3/y4 if
     * the tracking y3 is larger; otherwise it keeps the border values. In the other branch, the
     * corner 1/2 edge takes the tracking y1/y2. For example, with border y1 = 200 and y3 = 600, a
     * tracking y1 of 220 and y3 of 650 gives y3 = 650, while a tracking y1 of 180 gives y1 = 180.
     * The color argument is used only when no border is stored.
     */
    public void renderTracking(IDnowIDCardBorder border, Corners tracking, int color) {
        if(borderCorners != null) {
            // Colours must be recomputed before either setTrackingCoordinates call, since both
            // branches pass the fields it sets.
            adjustColor(borderCorners, tracking);
            if (borderCorners.getY1() <= tracking.getY1()) {

                if (tracking.getY3() > borderCorners.getY3()) {
                    y3 = tracking.getY3();
                    y4 = tracking.getY4();
                } else {
                    y3 = borderCorners.getY3();
                    y4 = borderCorners.getY4();
                }

                border.setTrackingCoordinates((float) borderCorners.getX1(),
                        (float) borderCorners.getY1(),
                        (float) borderCorners.getX2(),
                        (float) borderCorners.getY2(),
                        (float) borderCorners.getX3(),
                        (float) y3,
                        (float) borderCorners.getX4(),
                        (float) y4,
                        this.topLeftColor,
                        this.topRightColor,
                        this.bottomRightColor,
                        this.bottomLeftColor);

            } else {
                if (tracking.getY1() > borderCorners.getY1()) {
                    y1 = borderCorners.getY1();
                    y2 = borderCorners.getY2();
                } else {
                    y1 = tracking.getY1();
                    y2 = tracking.getY2();
                }

                border.setTrackingCoordinates((float) borderCorners.getX1(),
                        (float) y1,
                        (float) borderCorners.getX2(),
                        (float) y2,
                        (float) borderCorners.getX3(),
                        (float) borderCorners.getY3(),
                        (float) borderCorners.getX4(),
                        (float) borderCorners.getY4(),
                        this.topLeftColor,
                        this.topRightColor,
                        this.bottomRightColor,
                        this.bottomLeftColor);
            }
        }else {
            // Without a stored border, the tracking quad is drawn unchanged, with the caller's
            // colour on all four corners.
            border.setTrackingCoordinates((float)tracking.getX1(),
                    (float)tracking.getY1(),
                    (float)tracking.getX2(),
                    (float)tracking.getY2(),
                    (float)tracking.getX3(),
                    (float)tracking.getY3(),
                    (float)tracking.getX4(),
                    (float)tracking.getY4(),
                    color,
                    color,
                    color,
                    color);
        }
    }


    /**
     * The stored quad drives every later renderTracking call; passing null returns to drawing the
     * raw tracking quad.
     */
    public void setBorderCorners(Corners borderCorners) {
        this.borderCorners = borderCorners;
    }

    /**
     * Picks the fragment by SdkConfig's manual-capture flag rather than by visibility, so when the
     * flag is set a visible IDnowLNFragment is not updated. The ratio is set before the border is
     * redrawn.
     */
    public void setOverlayRatio(DocumentType documentType)
    {

        if (SdkConfig.getInstance().isManualCaptureEnabled())
        {
            IDnowManualCaptureDocumentFragment manualCaptureFragment = IDnowManualCaptureDocumentFragment.findMe(activity);
            if(manualCaptureFragment != null && manualCaptureFragment.isVisible())
            {
                manualCaptureFragment.setRatio(documentType);
                manualCaptureFragment.drawIDCardBorder();
            }
        }
        else
        {
            IDnowLNFragment onboardingFragment = IDnowLNFragment.findMe(activity);

            if (onboardingFragment != null && onboardingFragment.isVisible()) {
                onboardingFragment.setRatio(documentType);
                onboardingFragment.drawBorder();
            }
        }


    }
    /**
     * In manual-capture mode the show flag is not passed on: the manual fragment's instruction is
     * hidden whatever the value. Only IDnowLNFragment receives the flag.
     */
    public void showInstructionMessage(boolean show) {
        if (SdkConfig.getInstance().isManualCaptureEnabled())
        {
            IDnowManualCaptureDocumentFragment manualCaptureFragment = IDnowManualCaptureDocumentFragment.findMe(activity);
            if(manualCaptureFragment != null && manualCaptureFragment.isVisible())
            {
                manualCaptureFragment.hideMessageInstruction();
            }
        }
        else
        {
            IDnowLNFragment onboardingFragment = IDnowLNFragment.findMe(activity);

            if (onboardingFragment != null && onboardingFragment.isVisible()) {
                onboardingFragment.showInstructionMessage(show);
            }
        }
    }

    /**
     * Affects only a visible IDnowLNFragment; the manual-capture fragment is never touched.
     */
    public void showProgressbar(boolean show) {
        IDnowLNFragment onboardingFragment = IDnowLNFragment.findMe(activity);

        if (onboardingFragment != null && onboardingFragment.isVisible()) {
            onboardingFragment.showProgressbar(show);
        }
    }

    /**
     * On a visible IDnowLNFragment, schedules the success display, turns loading off and makes the
     * card border visible, in that order.
     */
    public void showSuccessView(SessionState sessionState) {
        IDnowLNFragment onboardingFragment = IDnowLNFragment.findMe(activity);

        if (onboardingFragment != null && onboardingFragment.isVisible()) {
            onboardingFragment.showSuccessInAFewSeconds(sessionState);
            onboardingFragment.showLoading(false);
            onboardingFragment.showIDCardBorder(true);
        }
    }

    /**
     * Only toggles the card border of a visible IDnowLNFragment.
     */
    public void updateView(boolean show) {
        IDnowLNFragment onboardingFragment = IDnowLNFragment.findMe(activity);

        if (onboardingFragment != null && onboardingFragment.isVisible()) {
            onboardingFragment.showIDCardBorder(show);
        }
    }
}
