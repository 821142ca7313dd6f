/*
 * Adapts the bank-transfer wizard's callback listener to the SDK's FintechCallback. Abort, finish
 * and network-error events go straight to the delegate, and back and step events are dropped.
 * Errors are only logged, and never forwarded to the delegate.
 */
package de.valvidex.core.util

import com.jalvolia.sdk.c0
import com.daltelor.xs2awizard.components.XS2AWizardCallbackListener
import com.daltelor.xs2awizard.components.XS2AWizardError
import com.daltelor.xs2awizard.components.XS2AWizardStep

/**
 * This adapter links the Fintech library callback & overrides it with the calls into SDK callback
 */
class FintechCallbackAdapter(val delegate: FintechCallback) : XS2AWizardCallbackListener {

    /**
     * Back navigation produces no call on the delegate.
     */
    override fun onBack() {
        // ignore this event
    }

    override fun onAbort() {
        delegate.onAbort()
    }

    override fun onError(xs2aWizardError: XS2AWizardError) {
        // When shouldLogError returns false, the error leaves no trace at all, because nothing
        // else in onError reaches the delegate.
        if (delegate.shouldLogError()) {
            // Each listed subtype goes to logRecoverable with its own message prefix. Any other
            // subtype records only a fixed analytics event, without the error object.
            when (xs2aWizardError) {
                is XS2AWizardError.TechError -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer tech error -- isErrorRecoverable = "))
                is XS2AWizardError.Other -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer other error -- isErrorRecoverable = "))
                is XS2AWizardError.TestmodeError -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer test mode error -- isErrorRecoverable = "))
                is XS2AWizardError.TanFailed -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer tan failed -- isErrorRecoverable = "))
                is XS2AWizardError.LoginFailed -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer login failed -- isErrorRecoverable = "))
                is XS2AWizardError.SessionTimeout -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer session timeout -- isErrorRecoverable = "))
                is XS2AWizardError.TransNotPossible -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer transaction error -- isErrorRecoverable = "))
                is XS2AWizardError.ValidationFailed -> WizardErrorLogger.logRecoverable(xs2aWizardError, c0.a("Bank transfer validation error -- isErrorRecoverable = "))
                else -> Analytics.recordEvent("Bank transfer unknown error")
            }
        }
    }

    override fun onStep(newStep: XS2AWizardStep) {
        // ignore this event
    }

    /**
     * The wizard's optional message is discarded, and delegate.onFinish takes no argument.
     */
    override fun onFinish(msg: String?) {
        delegate.onFinish()
    }

    override fun onNetworkError() {
        delegate.onNetworkError()
    }
}
