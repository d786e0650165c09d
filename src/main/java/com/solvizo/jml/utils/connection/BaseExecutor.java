/*
 * Runs listener work off the calling thread in three ways and hands each result back through a
 * Handler. connectInQueue appends tasks to a deque that one LinkedTask at a time drains in order.
 * connectInPool submits tasks to a lazily built pool, where each finished FutureTask posts its own
 * result. connectInSche and connectAtRate use a one-thread scheduler. Each queued or pooled task
 * goes through mListener.onConnection, and its TaskResult reaches onProcessData or onException on
 * the Handler's thread. The volatile flags mIsSyncConnecting and mEnableAsync are shared across
 * these threads, and disconnect clears them and tears the executors down.
 */
package com.solvizo.jml.utils.connection;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solvizo.jml.utils.Utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 异步请求类，封装了异步请求业务，包括启动，停止，线程池，同步，异步等
 */
public class BaseExecutor {
    /**
     * 任务线程池，异步请求使用此线程池实现
     */
    private ExecutorService mTaskPool;
    /**
     * 任务队列，同步异步使用，此类中封装了一个AsynTask，
     */
    private LinkedTask mTaskQueue;
    /**
     * 任务栈，同步异步使用，此类中请求会存放在这里
     */
    private ConcurrentLinkedDeque<BaseTask> mTaskStack;
    /**
     * 异步请求的状态值，获得最终结果后发送
     */
    private final int MESSAGE_POST_ERROR = 0;
    /**
     * These codes tag each Message so TaskHandler can tell a result that carries an exception from
     * a plain one.
     */
    private final int MESSAGE_POST_RESULT = 1;
    /**
     * 异步请求的消息分发类，负责将结果发送给生产者
     */
    private TaskHandler mHandler;
    /**
     * 请求处理监听器 , 前台对象需实现并进行初始化
     */
    private OnTaskHandlerListener mListener;
    /**
     * 线程计划，延时或规定计划启动请求时使用
     */
    private ScheduledExecutorService mTaskSche;

    /**
     * 同步状态，共享全局变量，以此值为标志判断是否同步处理完毕
     */
    private volatile boolean mIsSyncConnecting;

    /**
     * 异步状态，共享全局变量，以此值为标志判断是否异步请求终止
     */
    private volatile boolean mEnableAsync;

    /*是否多线程请求，为true时使用固定大小为2的线程池*/
    private boolean isMultiThread = false;

    /**
     * The pool is built on first use, and the isMultiThread value fixed in the constructor picks
     * its kind: two threads at most, or a cached pool that grows as needed. After disconnect nulls
     * mTaskPool, the next call here builds a fresh pool.
     */
    public ExecutorService getThreadPool() {
        if (mTaskPool == null) {
            if (isMultiThread) {
                mTaskPool = Executors.newFixedThreadPool(2);
            } else {
                mTaskPool = Executors.newCachedThreadPool();
            }
        }
        return mTaskPool;
    }

    /**
     * @param listener      响应监听器 ，用于执行同异步请求
     * @param isMultiThread 是否多线程请求
     */
    public BaseExecutor(OnTaskHandlerListener listener, boolean isMultiThread) {
        this.mListener = listener;
        // A Handler made with no arguments binds to the Looper of the constructing thread, so
        // results are delivered on the thread that created this executor, and that thread needs a
        // Looper.
        mHandler = new TaskHandler();
        mIsSyncConnecting = false;
        // Pooled requests are accepted from the start; only disconnect turns this off, and no
        // method here sets it back to true.
        mEnableAsync = true;
        this.isMultiThread = isMultiThread;
    }


    /**
     * 加入到异步请求队列中， 同步异步混合使用时，异步请求不会终止或跳过同步请求的执行
     *
     * @param task 待请求的任务
     */
    public void connectInQueue(BaseTask task) {
        if (task != null) {
            if (mTaskStack == null)
                mTaskStack = new ConcurrentLinkedDeque<BaseTask>();

            // The task is appended even while a pass is running, because the running LinkedTask
            // loop reads this same deque and picks the task up before it ends.
            mTaskStack.add(task);
            // Only one LinkedTask drains the deque at a time, and the flag is set before execute
            // so a later call does not start a second pass.
            if (!mIsSyncConnecting) {
                mTaskQueue = new LinkedTask();
                mIsSyncConnecting = true;
                mTaskQueue.execute();
            }
        }
    }

    /**
     * 加入到异步请求的线程池中，一般作为耗时极高需要同时进行多个的异步请求执行
     *
     * @param task 待请求的任务
     */
    public void connectInPool(BaseTask task) {
        // After disconnect, mEnableAsync is false and pooled tasks are dropped without notice.
        if (task != null && mEnableAsync) {
            getThreadPool().submit(new AsyncCallableFuture(new AsyncCallable(task)));
        }
    }

    /**
     * 危险操作，直接加入到线程池中，请注意不要影响到基础请求队列
     *
     * @param task 待执行的线程
     */
    public void connectInPool(Runnable task) {
        if (task != null && mEnableAsync) {
            getThreadPool().submit(task);
        }
    }

    /**
     * 延时执行请求，delay单位为毫秒
     */
    public void connectInSche(Runnable command, long delay) {
        // A single scheduler thread runs all delayed and repeated commands in turn, until
        // disconnect shuts it down.
        if (command != null) {
            if (mTaskSche == null)
                mTaskSche = Executors.newScheduledThreadPool(1);
            mTaskSche.schedule(command, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 按固定间隔重复执行请求，时间单位为毫秒
     */
    public void connectAtRate(Runnable command, long initialDelay, long rate) {
        if (command != null) {
            if (mTaskSche == null)
                mTaskSche = Executors.newScheduledThreadPool(1);
            // scheduleWithFixedDelay waits rate ms after each run finishes, so a slow command
            // pushes later runs back instead of overlapping them; an exception thrown by the
            // command stops its further runs.
            mTaskSche.scheduleWithFixedDelay(command, initialDelay, rate,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 取消所以的同步,异步请求操作
     */
    public void disconnect() {
        // The flag is cleared first, so tasks already submitted skip the listener call in
        // AsyncCallable and have their results dropped in AsyncCallableFuture.done.
        mEnableAsync = false;

        if (mTaskPool != null) {
            // shutdown lets running tasks finish but accepts no new ones; done drops their results
            // because the flag is now false.
            mTaskPool.shutdown();
            mTaskPool = null ;

        }
        mIsSyncConnecting = false;
        if (!Utils.isNull(mTaskQueue)) {
            // cancel(true) may interrupt the worker thread, and because mIsSyncConnecting is
            // already false its loop also stops before taking the next task.
            mTaskQueue.cancel(true);
            mTaskStack = null;
            mTaskQueue = null ;
        }
        if (!Utils.isNull(mTaskStack))
            mTaskStack.clear();
        if (mTaskSche != null) {
            // shutdownNow drops every pending delayed or repeated command and interrupts one that
            // is running.
            mTaskSche.shutdownNow();
            mTaskSche = null;
        }
    }

    /**
     * 一般请求结果分发
     */
    private void sendResultMessage(TaskResult result) {
        // A result with an exception is tagged MESSAGE_POST_ERROR and any other result
        // MESSAGE_POST_RESULT; sendToTarget queues the message on mHandler's thread.
        if (!Utils.isNull(mHandler) && !Utils.isNull(result)) {
            Message message = mHandler.obtainMessage();
            message.obj = result;
            if (Utils.isNull(result.exception)) {
                message.what = MESSAGE_POST_RESULT;
            } else {
                message.what = MESSAGE_POST_ERROR;
            }
            message.sendToTarget();
        }
    }


    /**
     * 队列请求处理类 ,继承于AsyncTask 用于按顺序处理队列中的请求
     */
    class LinkedTask extends AsyncTask<Object, TaskResult, BaseTask> {

        /**
         * @param params 此项未用
         */
        @Override
        protected BaseTask doInBackground(Object... params) {
            BaseTask task = null;
            if (!isCancelled()) {
                try {
                    // Tasks are taken one at a time on the background thread, and each result is
                    // published at once, so the Handler sees results in queue order. The loop ends
                    // when the deque is empty or disconnect clears mIsSyncConnecting.
                    while (!mTaskStack.isEmpty() && mIsSyncConnecting) {
                        task = mTaskStack.removeFirst();
                        if (mListener != null && task != null) {
                            TaskResult result = new TaskResult();
                            result.task = task;
                            try {
                                // A failing request is stored as the result's exception, so the
                                // loop goes on to the next task.
                                result.data = mListener.onConnection(
                                        task.action, task.params);
                            } catch (Exception e) {
                                result.exception = e;
                            }
                            publishProgress(result);
                        }
                    }
                } catch (Exception e) {
                    // Any other exception ends this pass; tasks still in the deque wait for the
                    // next pass.
                    e.printStackTrace();
                }
            }
            // Returns the last task taken, or null if none was taken; onPostExecute does not use
            // it.
            return task;
        }

        @Override
        protected void onProgressUpdate(TaskResult... values) {
            // publishProgress is called with exactly one result each time, so only the first
            // element is read; this runs on the thread that delivers AsyncTask progress.
            TaskResult result = values[0];
            sendResultMessage(result);
        }

        @Override
        protected void onPostExecute(BaseTask result) {
            super.onPostExecute(result);
            // Resetting the flag lets the next connectInQueue start a new pass. AsyncTask skips
            // onPostExecute for a cancelled task, so disconnect resets this state itself. A task
            // queued after the loop ended, while the flag was still set, starts a new pass here.
            mIsSyncConnecting = false;
            try {
                if (mTaskStack != null && !mTaskStack.isEmpty()) {
                    mTaskQueue = new LinkedTask();
                    mIsSyncConnecting = true;
                    mTaskQueue.execute();
                } else if (mTaskStack != null) {
                    // When the deque is empty it is dropped, and the next connectInQueue builds a
                    // new one.
                    mTaskStack.clear();
                    mTaskStack = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 异步请求类，继承于FutureTask，实现了开启多线程，结果的返回和分发等 加入到异步请求队列时通过此类新建请求对象
     */
    private class AsyncCallableFuture extends FutureTask<TaskResult> {

        public AsyncCallableFuture(AsyncCallable callable) {
            super(callable);
        }

        @Override
        protected void done() {
            // The flag is read once, so a disconnect during delivery cannot change the decision
            // partway through; results of tasks that finish after disconnect are dropped.
            boolean isEnabled = mEnableAsync;
            try {
                if (isEnabled) {
                    // get returns at once because done runs only after completion; for a cancelled
                    // task it throws, and the empty catch below drops the result.
                    TaskResult result = get();
                    if (!Utils.isNull(mHandler) && !Utils.isNull(result)) {
                        Message message = mHandler.obtainMessage();
                        message.obj = result;
                        if (Utils.isNull(result.exception)) {
                            message.what = MESSAGE_POST_RESULT;
                        } else {
                            message.what = MESSAGE_POST_ERROR;
                        }
                        message.sendToTarget();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 请求结果主方法实现 ，实现callable接口，实现了多线程请求和结果返回
     */
    private class AsyncCallable implements Callable<TaskResult> {
        /**
         * Each callable has its own TaskResult, filled in call and returned as the Future's value.
         */
        private TaskResult mResult = new TaskResult();

        public AsyncCallable(BaseTask task) {
            mResult.task = task;
        }

        /**
         * If disconnect ran before this started, the listener is not called and a result with
         * neither data nor exception is returned.
         */
        @Override
        public TaskResult call() throws Exception {
            // 异步线程请求，非同步
            if (mListener != null && mEnableAsync) {
                try {
                    // Lowers the pool thread to background priority before the request runs.
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    mResult.data = mListener.onConnection(mResult.task.action,
                            mResult.task.params);
                } catch (Exception e) {
                    mResult.exception = e;
                }
            }
            return mResult;
        }
    }

    /**
     * 封装了请求任务类，分发时使用。继承了handler的handleMessage方法，最终结果看这里，可修改
     */
    private class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            // Messages that lack a listener, a result or a task are ignored.
            if (!Utils.isNull(mListener) && !Utils.isNull(result)
                    && !Utils.isNull(result.task)) {
                switch (msg.what) {
                    // An error result is still passed to onProcessData, with data left unset; in
                    // both cases onException is called only when onProcessData throws.
                    case MESSAGE_POST_ERROR:
                        if (!Utils.isNull(result.exception)) {
                            result.exception.printStackTrace();
                            try {
                                mListener.onProcessData(result.task.action,
                                        result.data, result.task.params);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mListener.onException(result.task.action,
                                        e, result.task.params);
                            }
                        }
                        break;
                    case MESSAGE_POST_RESULT:
                        try {
                            mListener.onProcessData(result.task.action,
                                    result.data, result.task.params);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mListener.onException(result.task.action,
                                    e, result.task.params);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * request info of get
     */
    private class TaskResult {
        /**
         * The request that produced this result, kept so the handler can pass its action and
         * params back to the listener; a non-null exception selects MESSAGE_POST_ERROR.
         */
        BaseTask task;
        Object data;
        Exception exception;
    }

}
