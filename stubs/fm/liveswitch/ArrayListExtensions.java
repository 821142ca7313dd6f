// Stand-in for fm.liveswitch.ArrayListExtensions (LiveSwitch media SDK, not served here).
package fm.liveswitch;

import java.util.ArrayList;
import java.util.Arrays;

public class ArrayListExtensions {

    public static <T> int getCount(ArrayList<T> list) {
        return list.size();
    }

    public static <T> void addRange(ArrayList<T> list, T[] items) {
        list.addAll(Arrays.asList(items));
    }
}
