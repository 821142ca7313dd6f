// Stand-in for fm.liveswitch.IAction1 (LiveSwitch media SDK, not served here): a callback with one argument.
package fm.liveswitch;

public interface IAction1<T> {
    void invoke(T p);
}
