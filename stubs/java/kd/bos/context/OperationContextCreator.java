// Stand-in for the platform's operation context creator.
package kd.bos.context;

public final class OperationContextCreator {
    private OperationContextCreator() {}

    public static RequestContext getOrCreateForBos() {
        return RequestContext.getOrCreate();
    }
}
