// Stand-in for the platform's health action: a named action and its parameter, shown by toString.
package kd.bos.mservice.monitor.action;

public class Action {
    private final String name;
    private ActionParam param;

    Action(String name) {
        this.name = name;
    }

    public Action withParam(ActionParam param) {
        this.param = param;
        return this;
    }

    @Override
    public String toString() {
        return name + param;
    }
}
