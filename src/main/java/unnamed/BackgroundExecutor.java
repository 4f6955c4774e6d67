/*
 * One cached pool for the whole process: threads are made as tasks need them and reused once idle.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for work that must stay off the main thread.
 */
public class BackgroundExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return sExecutor;
    }
}
