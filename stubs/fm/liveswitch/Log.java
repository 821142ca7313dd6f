// Stand-in for fm.liveswitch.Log (LiveSwitch media SDK, not served here): static logging to the registered providers.
package fm.liveswitch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Log {

    private static final List<LogProvider> providers = new CopyOnWriteArrayList<>();

    public static LogLevel getDefaultLogLevel() {
        return LogLevel.Info;
    }

    public static void registerProvider(LogProvider provider) {
        providers.add(provider);
    }

    public static void debug(String message) {
        log(LogLevel.Debug, message);
    }

    public static void warn(String message) {
        log(LogLevel.Warn, message);
    }

    public static void error(String message) {
        log(LogLevel.Error, message);
    }

    private static void log(LogLevel level, String message) {
        LogEvent event = new LogEvent(level, message, null, null, null);
        for (LogProvider provider : providers) {
            provider.log(event);
        }
    }
}
