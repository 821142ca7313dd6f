// Stand-in for the XS2A bank-connection wizard's errors and their kinds.
package com.daltelor.xs2awizard.components;

public abstract class XS2AWizardError {

    private final boolean recoverable;

    protected XS2AWizardError(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public boolean getRecoverable() {
        return recoverable;
    }

    public static class TechError extends XS2AWizardError {
        public TechError(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class Other extends XS2AWizardError {
        public Other(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class TestmodeError extends XS2AWizardError {
        public TestmodeError(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class TanFailed extends XS2AWizardError {
        public TanFailed(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class LoginFailed extends XS2AWizardError {
        public LoginFailed(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class SessionTimeout extends XS2AWizardError {
        public SessionTimeout(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class TransNotPossible extends XS2AWizardError {
        public TransNotPossible(boolean recoverable) {
            super(recoverable);
        }
    }

    public static class ValidationFailed extends XS2AWizardError {
        public ValidationFailed(boolean recoverable) {
            super(recoverable);
        }
    }
}
