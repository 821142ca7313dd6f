// Stand-in for fm.liveswitch.Platform (LiveSwitch media SDK, not served here): the running JVM's OS and CPU.
package fm.liveswitch;

public class Platform implements IPlatform {

    private static final Platform INSTANCE = new Platform();

    public static Platform getInstance() {
        return INSTANCE;
    }

    @Override
    public OperatingSystem getOperatingSystem() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.contains("win")) {
            return OperatingSystem.Windows;
        }
        if (name.contains("mac")) {
            return OperatingSystem.MacOS;
        }
        if (name.contains("linux")) {
            return OperatingSystem.Linux;
        }
        return OperatingSystem.Unknown;
    }

    @Override
    public Architecture getArchitecture() {
        switch (System.getProperty("os.arch", "")) {
            case "x86":
            case "i386":
            case "i686":
                return Architecture.X86;
            case "amd64":
            case "x86_64":
                return Architecture.X64;
            case "arm":
                return Architecture.Armv7;
            case "aarch64":
                return Architecture.Arm64;
            default:
                return Architecture.Unknown;
        }
    }
}
