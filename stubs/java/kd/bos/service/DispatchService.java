// Stand-in for the platform's remote service dispatch.
package kd.bos.service;

public interface DispatchService {
    Object invoke(String factoryQualifiedName, String serviceName, String methodName, Object... args);
}
