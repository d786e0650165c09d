/*
 * Base activity with the same request-code scheme as the fragment version, using a BaseExecutor
 * that onCreate creates with this activity as its listener. Unlike the fragment, async and sync
 * build a new executor when the field is null, so calls made after stopTask still run. onDestroy
 * stops the executor and clears both references before super.onDestroy.
 */
package com.solvizo.jml.ui.common;

import android.app.Activity;
import android.os.Bundle;

import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.utils.connection.BaseExecutor;
import com.solvizo.jml.utils.connection.BaseTask;
import com.solvizo.jml.utils.connection.OnTaskHandlerListener;

public abstract class ConnectionActivity extends Activity implements OnTaskHandlerListener {

    /**
     * Points to this activity from onCreate until onDestroy and is null outside that span, so
     * getActivity returns null after destruction.
     */
    private ConnectionActivity mActivity;
    private BaseExecutor mConnectionTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        mConnectionTask = new BaseExecutor(this, false);
    }


    protected void async(int what, Object... params) {
        async(new BaseTask(what, params));
    }

    protected void async(Runnable task) {
        // The field is null before onCreate or after stopTask. A new executor is made here so the
        // task isn't dropped.
        if (Utils.isNull(mConnectionTask)) {
            mConnectionTask = new BaseExecutor(this, false);
        }
        mConnectionTask.connectInPool(task);
    }

    private void async(BaseTask task) {
        if (Utils.isNull(mConnectionTask)) {
            mConnectionTask = new BaseExecutor(this, false);
        }
        mConnectionTask.connectInPool(task);
    }

    protected void sync(int what, Object... params) {
        BaseTask task = new BaseTask(what, params);
        sync(task);
    }

    private void sync(BaseTask task) {
        if (Utils.isNull(mConnectionTask)) {
            mConnectionTask = new BaseExecutor(this, false);
        }
        mConnectionTask.connectInQueue(task);
    }

    protected void stopTask() {
        if (!Utils.isNull(mConnectionTask)) {
            mConnectionTask.disconnect();
        }
        mConnectionTask = null;
    }

    @Override
    protected void onDestroy() {
        this.stopTask();
        mConnectionTask = null;
        this.mActivity = null;
        super.onDestroy();
    }

    protected ConnectionActivity getActivity() {
        return mActivity;
    }

    @Override
    public Object onConnection(int what, Object... params) throws Exception {

        return null;
    }

    @Override
    public void onProcessData(int what, Object data, Object... params) throws Exception {

    }

    @Override
    public void onException(int what, Exception e, Object... params) {

    }
}
