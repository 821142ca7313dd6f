// Stand-in for fm.liveswitch.LogEvent (LiveSwitch media SDK, not served here): one log entry.
package fm.liveswitch;

import java.util.Date;

public class LogEvent {

    private final LogLevel level;
    private final String message;
    private final String tag;
    private final String scope;
    private final Exception exception;
    private final Date timestamp = new Date();

    public LogEvent(LogLevel level, String message, String tag, String scope, Exception exception) {
        this.level = level;
        this.message = message;
        this.tag = tag;
        this.scope = scope;
        this.exception = exception;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public String getScope() {
        return scope;
    }

    public Exception getException() {
        return exception;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
