package androidx.work.impl.utils.executor;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * 任务线程执行对象
 */

public interface TaskExecutor {

    /**
     * @return SerialExecutor 任务队列执行
     */
    SerialExecutor getSerialExecutor();

    /**
     * @return 在主线程执行任务的Executor
     */
    Executor getMainThreadExecutor();

    /**
     * 任务队列执行
     *
     * @param command 任务对象
     */
    void executeOnSerialExecutor(Runnable command);
}
