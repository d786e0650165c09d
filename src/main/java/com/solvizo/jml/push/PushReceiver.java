/*
 * Handles JPush broadcasts. Most actions are only logged, while opening a notification parses its
 * extra JSON into Extra and launches MainActivity in a new task with BAR_ID set to 5. Actions not
 * listed are ignored.
 */
package com.solvizo.jml.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.LogUtils;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * These values are matched against Extra.pushMsgType. onReceive names only 8 to 11 in its
     * switch, so any other value, including 1 to 7, reaches the default branch.
     */
    static final int show_comment_alert = 1;           // 秀评论的push
    static final int show_comment_reply_alert = 2;     // 秀评论回复的push
    static final int show_love_alert = 3;              // 秀点赞的push
    static final int course_comment_alert = 4;         // 课程评论的push
    static final int course_comment_reply_alert = 5;   // 课程评论回复的push
    static final int course_love_alert = 6;            // 课程点赞的push
    static final int course_exercise_alert = 7;        // 课程锻炼发布的push
    static final int user_be_followed_alert = 8;       // 被关注的push
    static final int daren_apply_pass_alert = 9;       // 达人认证通过的push
    static final int daren_apply_fail_alert = 10;      // 达人认证失败的push
    static final int common_push_alert = 11;           // 公共push

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.info(JPushInterface.ACTION_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.info(JPushInterface.ACTION_MESSAGE_RECEIVED);
            // For a custom message the text is only written to the log, and this receiver shows
            // nothing to the user.
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtils.info(message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.info(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Only pushMsgType is declared on Extra, so it is the one value this branch reads from
            // the JSON.
            Extra extra = (Extra) JsonUtils.parseJson2Obj(extraJson, Extra.class);
            // The named cases and default build the same intent, so every type opens the same
            // screen.
            switch (extra.pushMsgType) {
                case user_be_followed_alert:
                case daren_apply_pass_alert:
                case daren_apply_fail_alert:
                case common_push_alert:
                    Intent homeIntent = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity, and
                    // startActivity from such a context requires it.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.putExtra("BAR_ID", 5);
                    context.startActivity(homeIntent);
                    break;
                default:
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("BAR_ID", 5);
                    context.startActivity(mainIntent);
            }
            LogUtils.info(JPushInterface.ACTION_NOTIFICATION_OPENED);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.info(JPushInterface.ACTION_RICHPUSH_CALLBACK);
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            LogUtils.info(JPushInterface.ACTION_CONNECTION_CHANGE);
        }
    }

    /**
     * Non-static inner class used as the target type when parsing the notification extra.
     */
    class Extra {
        public int pushMsgType;
    }
}
