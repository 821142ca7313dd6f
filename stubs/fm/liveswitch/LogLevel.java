// Stand-in for fm.liveswitch.LogLevel (LiveSwitch media SDK, not served here).
package fm.liveswitch;

public enum LogLevel {
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
    Fatal,
    None
}
