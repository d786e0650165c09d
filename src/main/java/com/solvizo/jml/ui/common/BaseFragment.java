/*
 * Base fragment that runs background work through a BaseExecutor created in onAttach and given
 * this fragment, an OnTaskHandlerListener, as its listener. Subclasses call async or sync with a
 * request code and parameters. Each call wraps them in a BaseTask and hands it to the executor's
 * connectInPool or connectInQueue. Subclasses override onConnection, onProcessData and
 * onException, which do nothing here, to handle their codes. stopTask disconnects and drops the
 * executor, and after that async and sync do nothing until the fragment is attached again.
 */
package com.solvizo.jml.ui.common;

import android.app.Activity;
import android.app.Fragment;

import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.utils.connection.BaseExecutor;
import com.solvizo.jml.utils.connection.BaseTask;
import com.solvizo.jml.utils.connection.OnTaskHandlerListener;

/**
 * Base Fragment
 */

public abstract class BaseFragment extends Fragment implements OnTaskHandlerListener {

    protected Activity mActivity;
    protected BaseExecutor mConnectionTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        init();
    }

    @Override
    public Object onConnection(int what, Object... params) throws Exception {

        return null;
    }

    @Override
    public void onProcessData(int what, Object data, Object... params) {

    }

    @Override
    public void onException(int what, Exception e, Object... params) {

    }

    private void init() {
        mConnectionTask = new BaseExecutor(this, false);
    }


    protected void async(int what, Object... params) {
        BaseTask task = new BaseTask(what, params);
        async(task);
    }


    protected void async(Runnable task) {
        if (!Utils.isNull(mConnectionTask)) {
            mConnectionTask.connectInPool(task);
        }
    }

    private void async(BaseTask task) {
        if (!Utils.isNull(mConnectionTask)) {
            mConnectionTask.connectInPool(task);
        }
    }

    protected void sync(int what, Object... params) {
        BaseTask task = new BaseTask(what, params);
        sync(task);
    }

    private void sync(BaseTask task) {
        if (!Utils.isNull(mConnectionTask)) {
            mConnectionTask.connectInQueue(task);
        }
    }

    protected void stopTask() {
        if (!Utils.isNull(mConnectionTask)) {
            mConnectionTask.disconnect();
        }
        mConnectionTask = null;
    }

}
