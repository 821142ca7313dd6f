// Stand-in for fm.liveswitch.ArrayExtensions (LiveSwitch media SDK, not served here).
package fm.liveswitch;

public class ArrayExtensions {

    public static <T> int getLength(T[] array) {
        return array.length;
    }
}
