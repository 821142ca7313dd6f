// Stand-in for fm.liveswitch.LogProvider (LiveSwitch media SDK, not served here): the base of a log sink with a minimum level.
package fm.liveswitch;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LogProvider {

    private LogLevel level = LogLevel.Info;

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void log(LogEvent event) {
        if (event.getLevel().ordinal() >= level.ordinal()) {
            doLog(event);
        }
    }

    protected String getPrefixTimestamp(Date timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(timestamp);
    }

    protected abstract void doLog(LogEvent event);
}
