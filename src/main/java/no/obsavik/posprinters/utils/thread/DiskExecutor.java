/*
 * Hands each submitted task to one background thread, so tasks run one at a time in submission
 * order.
 */
package no.obsavik.posprinters.utils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskExecutor implements Executor {

    private final Executor diskExecutor =  Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        diskExecutor.execute(command);
    }
}
