// Stand-in for fm.liveswitch.OperatingSystem (LiveSwitch media SDK, not served here).
package fm.liveswitch;

public enum OperatingSystem {
    Unknown,
    Windows,
    MacOS,
    Linux,
    Android,
    iOS
}
