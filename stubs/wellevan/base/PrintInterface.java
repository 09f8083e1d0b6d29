// Stand-in for the wellevan printer SDK's callback interface that the bundled Print implements.
package wellevan.base;

public interface PrintInterface {
    void listener(int eventType, int eventLong);
}
