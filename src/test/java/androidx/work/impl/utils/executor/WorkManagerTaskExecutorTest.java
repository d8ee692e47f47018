/*
 * Checks that tasks given to WorkManagerTaskExecutor's serial executor run in submission order,
 * even though the pool behind it has four threads.
 */
package androidx.work.impl.utils.executor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkManagerTaskExecutorTest {

    @Test
    public void serialExecutorRunsTasksInOrder() throws Exception {
        WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Executors.newFixedThreadPool(4));
        List<Integer> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int task = i;
            executor.executeOnSerialExecutor(() -> {
                // The lock is needed because serialized tasks may still run on different pool
                // threads.
                synchronized (order) {
                    order.add(task);
                }
                done.countDown();
            });
        }
        // The await result is ignored; if fewer than twenty tasks finish within five seconds, the
        // list comparison below fails instead.
        done.await(5, TimeUnit.SECONDS);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
    }
}
