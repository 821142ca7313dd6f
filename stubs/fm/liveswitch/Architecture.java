// Stand-in for fm.liveswitch.Architecture (LiveSwitch media SDK, not served here).
package fm.liveswitch;

public enum Architecture {
    Unknown,
    X86,
    X64,
    Armv7,
    Armv8,
    Arm64
}
