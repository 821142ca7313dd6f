// Stand-in for fm.liveswitch.PathUtility (LiveSwitch media SDK, not served here).
package fm.liveswitch;

import java.io.File;

public class PathUtility {

    public static String getTempPath() {
        String path = System.getProperty("java.io.tmpdir");
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
