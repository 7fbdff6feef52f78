// Stands in for eq.a_2, the obfuscated JavaScript executor factory of the original build (built with
// no arguments, like Hermes' HermesExecutorFactory). The JS engine is native code that does not
// load on the JVM: create() fails as the real factory does there, and React Native reports it.
package eq;

import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

public class a_2 implements JavaScriptExecutorFactory {

    @Override
    public JavaScriptExecutor create() {
        throw new UnsatisfiedLinkError("The JavaScript engine is native code and does not load on the JVM");
    }

    @Override
    public void startSamplingProfiler() {
    }

    @Override
    public void stopSamplingProfiler(String filename) {
    }
}
