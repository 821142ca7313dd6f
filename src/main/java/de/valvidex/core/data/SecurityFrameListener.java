/*
 * Callback that receives a current Frame together with the previous Frame in a single call.
 */
package de.valvidex.core.data;

public interface SecurityFrameListener {
    void onSecurityFrameAvailable(Frame aCurrentFrame, Frame aPreviousFrame);
}
