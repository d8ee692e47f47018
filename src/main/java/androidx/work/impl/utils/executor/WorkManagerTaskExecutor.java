/*
 * Wraps two executors: one runs tasks on the main thread by posting them through a Handler bound
 * to the main Looper, and the other is a SerialExecutor built on the background executor given to
 * the constructor. getSerialExecutor and executeOnSerialExecutor both use that same SerialExecutor
 * instance.
 */
package androidx.work.impl.utils.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * 任务执行对象,持有主线程Handler与任务队列(SerialExecutor)
 */

public class WorkManagerTaskExecutor implements TaskExecutor {

    /**
     * 主线程Handler
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程中执行任务
     */
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Goes through postToMainThread, so a task is queued on the main Looper and runs
            // later, never inline, even when execute is called from the main thread.
            postToMainThread(command);
        }
    };

    /**
     * 任务调度队列
     */
    private final SerialExecutor serialExecutor;

    public WorkManagerTaskExecutor(Executor backgroundExecutor) {
        serialExecutor = new SerialExecutor(backgroundExecutor);
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeOnSerialExecutor(Runnable command) {
        serialExecutor.execute(command);
    }

    /**
     * 发送任务至Handler
     *
     * @param runnable 任务对象
     */
    public void postToMainThread(Runnable runnable) {
        // Handler.post returns false when the main Looper cannot take the message, and that result
        // is not checked here.
        mainHandler.post(runnable);
    }
}
