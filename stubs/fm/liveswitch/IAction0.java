// Stand-in for fm.liveswitch.IAction0 (LiveSwitch media SDK, not served here): a callback without arguments.
package fm.liveswitch;

public interface IAction0 {
    void invoke();
}
