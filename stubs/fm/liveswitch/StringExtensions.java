// Stand-in for fm.liveswitch.StringExtensions (LiveSwitch media SDK, not served here): .NET-style "{0}" formatting.
package fm.liveswitch;

public class StringExtensions {

    public static String format(String format, Object... args) {
        String result = format;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
