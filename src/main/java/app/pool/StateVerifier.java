package app.pool;

/**
 * Records whether a pooled object currently sits in its pool (FactoryPools sets it on acquire
 * and release).
 */
public class StateVerifier {

    private volatile boolean inPool;

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }

    public boolean isInPool() {
        return inPool;
    }
}
