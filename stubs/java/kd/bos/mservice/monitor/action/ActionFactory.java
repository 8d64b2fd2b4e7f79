// Stand-in for the platform's health action factory.
package kd.bos.mservice.monitor.action;

public final class ActionFactory {
    private ActionFactory() {}

    public static Action getExcutor(String name) {
        return new Action(name);
    }
}
