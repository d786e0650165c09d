/*
 * Tests BaseExecutor through a listener that counts connections and records the action number of
 * each processed task, using real sleeps instead of a controlled clock. One test queues a second
 * task only after the first has connected and 200 ms have passed, and expects both to be processed
 * in order. The other starts a repeating command, disconnects, and checks that the run count stops
 * growing.
 */
package com.solvizo.jml.utils.connection;

import com.solvizo.jml.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseExecutorTest {

    private final List<Integer> done = new ArrayList<>();
    private final AtomicInteger connected = new AtomicInteger();
    private final BaseExecutor executor = new BaseExecutor(new OnTaskHandlerListener() {
        @Override
        public Object onConnection(int action, Object... params) {
            connected.incrementAndGet();
            // The connection result is the action itself. onProcessData records the action, not
            // the data, so done lists task numbers in the order they were processed.
            return action;
        }

        @Override
        public void onProcessData(int action, Object data, Object... params) {
            done.add(action);
        }

        @Override
        public void onException(int action, Exception e, Object... params) {
        }
    }, false);

    @Test
    public void aTaskQueuedAsAPassEndsStillRuns() throws Exception {
        executor.connectInQueue(new BaseTask(1));
        while (connected.get() == 0) {
            Thread.sleep(10);
        }
        // The pause gives the executor time to finish the first task before the second arrives,
        // which is the timing the test name describes.
        Thread.sleep(200);
        executor.connectInQueue(new BaseTask(2));
        AppTestSupport.waitFor(() -> done.size() == 2);
        assertEquals(2, (int) done.get(1));
    }

    @Test
    public void disconnectStopsRepeatingCommands() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        executor.connectAtRate(runs::incrementAndGet, 0, 10);
        while (runs.get() < 2) {
            Thread.sleep(10);
        }
        executor.disconnect();
        // The 50 ms grace lets a run already under way finish before the count is taken, so the
        // test fails only if runs keep coming after that.
        Thread.sleep(50);
        int stopped = runs.get();
        Thread.sleep(200);
        assertEquals(stopped, runs.get());
    }
}
