/*
 * Load error with a canceled flag. The constructors that take both a message and a cause also send
 * the exception to ErrorReporter.
 */
package app.loader;

import report.ErrorReporter;

public class LoadException extends Exception {
    private Boolean canceled;

    /**
     * canceled stays false unless the three-argument constructor sets it.
     */
    public LoadException() {
        this.canceled = Boolean.FALSE;
    }

    @Override
    public String getMessage() {
        // Prepends the cause's message on its own line: cause "timeout" with message
        // "[ErrorMessage]: x" gives "timeout\n[ErrorMessage]: x".
        String msg = super.getMessage();
        if (getCause() != null) {
            msg = getCause().getMessage() + "\n" + msg;
        }
        return msg;
    }

    public LoadException(String msg) {
        super("[ErrorMessage]: " + msg);
        this.canceled = Boolean.FALSE;
    }

    public LoadException(Throwable throwable) {
        super(throwable);
        this.canceled = Boolean.FALSE;
    }

    public LoadException(String msg, Throwable error) {
        this(msg, error, Boolean.FALSE);
    }

    public LoadException(String msg, Throwable error, Boolean cancel) {
        super("[ErrorMessage]: " + msg, error);
        this.canceled = cancel;
        ErrorReporter.report(this);
    }

    public Boolean getCanceled() {
        return canceled;
    }
}
