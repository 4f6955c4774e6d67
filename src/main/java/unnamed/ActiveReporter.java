/*
 * Schedules an activity report after the screen turns on, at most once per eight hours. onReceive
 * posts a delayed EVENT_REPORT to a private "active" HandlerThread. ReportHandler then checks the
 * last success time kept in preferences, dumps the StatStore counters and submits them
 * asynchronously with ClientIdRequest. mLock guards mPendingTask between the receiver and the
 * request callback. Only a result code of 1 records the new time, clears the pending task and
 * clears the counters, so a failed report is tried again on a later screen-on.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 活跃上报
 * 1. 监听亮屏事件，触发开始计时
 * 1.1 过滤掉距离上次上报小于8小时的请求
 * 2. 30秒后再上报
 * 3. 出错不重试，等下次唤起的时候再尝试上报
 */
public class ActiveReporter extends BroadcastReceiver {
    /**
     * Created lazily by getInstance; the single instance owns the one handler thread.
     */
    private static ActiveReporter sInstance;

    private Lock mLock = new ReentrantLock();
    private volatile Future<?> mPendingTask;
    private Context mAppContext;
    private Handler mHandler;

    private ActiveReporter(Context context) {
        // Keeps the application context so the singleton does not hold on to whichever context
        // first asked for it.
        mAppContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("active");
        thread.start();

        // All report work runs on this thread's looper, not on the thread that delivers the
        // broadcast.
        mHandler = new ReportHandler(thread.getLooper());
    }

    public static synchronized ActiveReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActiveReporter(context);
        }

        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Uses tryLock rather than lock: if the result callback holds the lock at this moment,
            // this screen-on event is dropped instead of blocking the receiver.
            if (mLock.tryLock()) {
                try {
                    if (mPendingTask != null &&
                            (!mPendingTask.isDone() && (!mPendingTask.isCancelled()))) {
                        // 已经有请求，而且没有完成，因此，抛弃本次
                    } else {
                        // Removing first means several screen-on events within 30 seconds restart
                        // the delay, so at most one report stays queued.
                        mHandler.removeMessages(EVENT_REPORT);
                        mHandler.sendEmptyMessageDelayed(EVENT_REPORT,
                                30 * DateUtils.SECOND_IN_MILLIS);
                    }
                } finally {
                    mLock.unlock();
                }

            }
        }
    }

    static final int EVENT_REPORT = 1;

    class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_REPORT: {
                    long now = System.currentTimeMillis();
                    long lastActive = PrefsUtil.getLong(mAppContext, "sp_key_last_active", 0L);
                    // Skips when the last success is no more than 8 hours old. With the default of
                    // 0 the gap is the whole epoch, so a first report always goes out, and a clock
                    // set back before lastActive also lets it through.
                    if (now >= lastActive && now - lastActive <= DateUtils.HOUR_IN_MILLIS * 8) {
                        // 距离上次上报小于8小时
                        return;
                    }

                    String dump = StatStore.dumpStats(mAppContext);

                    AppStatsPayload payload = new AppStatsPayload(
                            mAppContext,
                            dump);
                    mPendingTask = new ClientIdRequest(
                            mAppContext,
                            new ConfigProvider(mAppContext).getConfig(),
                            payload) {
                        @Override
                        protected void onResult(BaseRequest.Result result) {
                            if (result.resultCode == 1) {
                                // Stores the time captured when the message ran, not the time the
                                // result arrived.
                                PrefsUtil.putLong(mAppContext, "sp_key_last_active", now);

                                mLock.lock();
                                mPendingTask = null;
                                mLock.unlock();

                                // Counters are cleared only after a confirmed upload, so they keep
                                // growing across failed attempts.
                                StatStore.clearStats(mAppContext);
                            }
                        }
                    }.submitAsync();
                }
                break;
            default:
                break;
            }
        }
    }
}
