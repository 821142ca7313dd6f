// Stand-in for fm.liveswitch.IPlatform (LiveSwitch media SDK, not served here).
package fm.liveswitch;

public interface IPlatform {
    OperatingSystem getOperatingSystem();

    Architecture getArchitecture();
}
