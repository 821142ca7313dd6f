// Stand-in for fm.liveswitch.IntegerHolder (LiveSwitch media SDK, not served here): an int passed by reference.
package fm.liveswitch;

public class IntegerHolder {

    private int value;

    public IntegerHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
