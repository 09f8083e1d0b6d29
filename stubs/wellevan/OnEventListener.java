// Stand-in for the wellevan printer SDK's event listener, which the bundled wellevan.base.Print calls.
package wellevan;

public interface OnEventListener {
    void onEvent(int eventType, int eventLong);
}
