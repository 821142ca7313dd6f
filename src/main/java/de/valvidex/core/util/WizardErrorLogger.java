/*
 * Records a wizard error's recoverable value as an Analytics event whose name is the caller's
 * prefix text.
 */
package de.valvidex.core.util;

import com.daltelor.xs2awizard.components.XS2AWizardError;

public final class WizardErrorLogger {

    public static void logRecoverable(XS2AWizardError error, StringBuilder textBuilder ) {
        // append changes the caller's builder, so reusing it adds each value after the earlier
        // ones.
        Analytics.recordEvent(textBuilder.append(error.getRecoverable()).toString());
    }
}
