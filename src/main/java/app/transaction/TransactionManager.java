/*
 * Stores reward and ad-event requests in a queue kept in a file and delivers them to the server in
 * batches from a background task, retrying failed items a limited number of times. initialize
 * opens the queue file in the cache directory and starts a check that reposts itself on the main
 * looper every 30 seconds. Each check starts a SendTask when the queue has items, no send is
 * running and nextSendTime has passed. enqueue appends under lock, dropping head items at the size
 * cap, and moves nextSendTime to now when no send is running. SendTask takes a snapshot of the
 * queue, posts each item, removes the snapshot from the head and adds back items that have failed
 * fewer than three times. When a queue operation throws, the file is deleted and reopened empty;
 * if that also fails, the queue becomes null and enqueue and sends stop.
 */
package app.transaction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import objectqueue.NsonConverter;
import objectqueue.ObjectQueue;
import com.squareup.tape2.QueueFile;

import com.fendabex.adiscope.core.model.AdEventInfo;
import com.fendabex.adiscope.core.model.request.AdEventCompleteRequest;
import com.fendabex.adiscope.core.model.request.TransactionData;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.util.Nson;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import app.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class TransactionManager {
    /**
     * Size cap checked in enqueue; once it is reached, head items are dropped before the new item
     * is added.
     */
    private final static int QUEUE_MAX_SIZE = 100;
    /**
     * Period of the main-looper check that decides whether to start a send.
     */
    private final static int DEFAULT_SCHEDULE_DELAY_MS = 30000;
    /**
     * Minimum gap of 180000 ms between sends started by the check; enqueue shortens it when no
     * send is running.
     */
    private final static int DEFAULT_SEND_INTERVAL_MS = 3 * 60 * 1000;
    // initial 대기 시간.
    private final static int INITIAL_SEND_DELAY_MS = 10000;

    /**
     * Wall-clock time in ms after which a check may start a send.
     */
    private long nextSendTime;
    /**
     * Kept so that recreateQueue can delete the file and reopen it at the same place.
     */
    private String queueFilePath;
    private ObjectQueue<TransactionData> queue;
    /**
     * Guards the queue contents, shared by enqueue callers and the SendTask thread, together with
     * headDropped.
     */
    private final Object lock = new Object();
    private int scheduleDelayMs;
    private Runnable scheduleTask;
    private Handler handler;
    /**
     * True from the start of a SendTask until its onPostExecute. It blocks a second send and also
     * blocks enqueue's reset of nextSendTime.
     */
    private boolean sending;
    // Head items dropped by the size cap since the last snapshot was taken.
    private int headDropped;

    /**
     * The holder class is initialised on the first getInstance call, so the JVM's class
     * initialisation rules build the singleton lazily and only once.
     */
    private static class InstanceHolder {
        private static final TransactionManager instance = new TransactionManager();
    }

    public static TransactionManager getInstance() {
        return InstanceHolder.instance;
    }

    private TransactionManager() {
        // A check before creation time plus 10000 ms sends nothing, unless enqueue resets the time
        // first.
        nextSendTime = System.currentTimeMillis() + INITIAL_SEND_DELAY_MS;
    }

    /**
     * Throws away every pending item by closing, deleting and reopening the queue file. It returns
     * false if the close, the delete or the open fails, and the caller then sets the queue to
     * null. A missing file is only logged, and a new one is opened.
     */
    private boolean recreateQueue() {
        try {
            queue.close();
        } catch (Exception e) {
            DebugLog.logException("can't close transaction queue", e);
            return false;
        }

        final File queueFile = new File(queueFilePath);
        if (queueFile.exists()) {
            if (!queueFile.delete()) {
                DebugLog.logErrorCaller("failed to delete queue file: " + queueFilePath);
                return false;
            }
        } else {
            DebugLog.logErrorCaller("queue file not exists: " + queueFilePath);
        }

        return openQueue(queueFile);
    }

    private void runSchedule() {
        // The first check runs synchronously on the caller's thread; later checks run on the main
        // looper.
        scheduleTask.run();
    }

    public boolean initialize(Context context) {
        // A second call returns false while a queue is open.
        if (queue != null) {
            DebugLog.logErrorCaller("already initialized");
            return false;
        }

        // ObjectQueue 사용해서 queue로 영속화한다.
        final File queueFile = new File(context.getCacheDir(), "transaction.queue");
        queueFilePath = queueFile.getPath();
        if (!openQueue(queueFile)) {
            DebugLog.logErrorCaller("transaction queue not initialized");
            return false;
        }

        scheduleDelayMs = DEFAULT_SCHEDULE_DELAY_MS;
        handler = new Handler(context.getMainLooper());
        scheduleTask = new Runnable() {
            @Override
            public void run() {
                try {
                    sendPendingIfDue();
                } catch (Throwable e) {
                    DebugLog.logException("failed to checkSchedule", e);
                } finally {
                    // Reposting in finally keeps the 30-second loop alive even when a check
                    // throws.
                    handler.postDelayed(scheduleTask, scheduleDelayMs);
                }
            }
        };
        runSchedule();

        return true;
    }

    /**
     * @return true 면 전송 대기열에 성공적으로 담김. false 면 실패함.
     */
    public boolean enqueue(String event, Bundle params) {
        // A null or empty event name is rejected before the queue is touched.
        if (TextUtils.isEmpty(event)) {
            DebugLog.logErrorCaller("event argument is empty");
            return false;
        }

        // The item carries its creation time and the params bundle converted to JSON, so it can be
        // written to the file.
        final TransactionData transactionData = new TransactionData(
                System.currentTimeMillis(),
                event,
                Nson.getJsonFromBundle(params));
        DebugLog.logDebug("queueing the item to transaction queue: " + transactionData);

        synchronized (lock) {
            if (queue == null) {
                DebugLog.logErrorCaller("queue is not initialized. call initialize() first");
                return false;
            }

            // Loops until the size is below the cap and counts each compact call in headDropped. A
            // SendTask working on an older snapshot then removes that many fewer head items.
            while (queue.size() >= QUEUE_MAX_SIZE) {
                try {
                    DebugLog.logWarnCaller("transaction queue max size reached, removing the item at queue head");
                    queue.compact();
                    headDropped++;
                } catch (Exception e) {
                    DebugLog.logException("failed to remove transaction queue item from head", e);
                    // The failed add or drop costs every stored item, because the file is
                    // recreated; the new item is not added in either case.
                    if (!recreateQueue()) {
                        DebugLog.logErrorCaller("trying to recreate transaction queue failed");
                        // when open queue was failed. consider queue is invalid.
                        queue = null;
                    }
                    return false;
                }
            }

            try {
                queue.add(transactionData);
            } catch (Exception e) {
                DebugLog.logException("failed to add queue item: " + transactionData, e);
                if (!recreateQueue()) {
                    DebugLog.logErrorCaller("trying to recreate transaction queue failed");
                    // when open queue was failed. consider queue is invalid.
                    queue = null;
                }
                return false;
            }
            DebugLog.logDebug("current transaction queue size: " + queue.size());
        }

        // Only when no send is running: the next 30-second check then sends at once instead of
        // waiting out the three-minute gap. While a send runs, the time set by sendPendingIfDue
        // stands.
        if (!sending) {
            nextSendTime = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * QueueFile.Builder opens the file or creates it, and NsonConverter turns items to and from
     * TransactionData. On failure it returns false and leaves the queue field as it was.
     */
    private boolean openQueue(File queueFile) {
        QueueFile qf;
        try {
            qf = new QueueFile.Builder(queueFile).build();
        } catch (Exception e) {
            DebugLog.logException("failed to build queue file", e);
            return false;
        }

        queue = ObjectQueue.create(qf, new NsonConverter<>(TransactionData.class));
        return true;
    }

    private void sendPendingIfDue() {
        // With no queue or nothing queued, nextSendTime is left untouched.
        if (queue == null || queue.isEmpty() == true) {
            return;
        }

        final long now = System.currentTimeMillis();
        // The test is strictly after nextSendTime: a check landing exactly on the due time does
        // not send, and the next one about 30 s later does.
        if (!sending && now > nextSendTime) {
            sending = true;
            // The thread pool executor lets this task run without waiting behind other AsyncTasks
            // on the serial executor.
            new SendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The interval counts from when this send starts, not from when it ends.
            nextSendTime = now + DEFAULT_SEND_INTERVAL_MS;
        }
    }

    /**
     * Posts one snapshot of the queue from a background thread. The network calls run without
     * holding lock, so enqueue still works during a send.
     */
    private class SendTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (queue == null) {
                DebugLog.logErrorCaller("queue is not initialized");
                return null;
            }

            if (queue.isEmpty()) {
                return null;
            }

            List<TransactionData> entries;
            synchronized (lock) {
                try {
                    // Taking the snapshot and resetting the counter under one hold of the lock
                    // means headDropped counts only drops made after this snapshot.
                    entries = queue.peekAll();
                    headDropped = 0;
                    DebugLog.logDebug("number of transaction items to send: " + entries.size());
                } catch (Exception e) {
                    DebugLog.logException("can't get transaction entries from the queue", e);
                    if (!recreateQueue()) {
                        DebugLog.logErrorCaller("trying to recreate transaction queue failed");
                        // when open queue was failed. consider queue is invalid.
                        queue = null;
                    }
                    return null;
                }
            }

            Executor<Void> requestRewardExecutor;
            Executor<AdEventInfo> adEventInfoExecutor;
            List<TransactionData> retryItems = new ArrayList<>();
            Response response;

            // Items are sent one at a time, each blocking on execute before the next begins.
            for (TransactionData data : entries) {
                requestRewardExecutor = null;
                adEventInfoExecutor = null;

                // Chooses the request by event name and builds it from the string fields stored
                // with the item.
                if ("requestVideoReward".equals(data.getEvent())) {
                    requestRewardExecutor = NetworkClient.getApiService().postRequestReward(
                            data.getSafeString("unitId"),
                            data.getSafeString("network"),
                            data.getSafeString("instanceName"),
                            data.getSafeString("videoToken"),
                            data.getSafeString("userId"));
                } else if ("requestRewardedInterstitialReward".equals(data.getEvent())) {
                    requestRewardExecutor = NetworkClient.getApiService().postRequestRewardedInterstitialReward(
                            data.getSafeString("unitId"),
                            data.getSafeString("network"),
                            data.getSafeString("instanceName"),
                            data.getSafeString("videoToken"),
                            data.getSafeString("userId"));
                } else if ("requestAdEventComplete".equals(data.getEvent())) {
                    adEventInfoExecutor = NetworkClient.getAdEventApi().postAdEventRVComplete(
                            new AdEventCompleteRequest(
                                    data.getSafeString("rid"),
                                    data.getSafeString("rtid"),
                                    data.getSafeString("atid")
                            )
                    );
                } else {
                    // An unknown event is neither sent nor retried, so the head removal after the
                    // loop deletes it.
                    DebugLog.logErrorCaller("event is not valid from transaction data: " + data);
                    continue;
                }

                try {
                    if (requestRewardExecutor != null) {
                        response = requestRewardExecutor.execute();
                        // A successful item is not added back, so the head removal after the loop
                        // deletes it.
                        if (response.isSuccessful()) {
                            DebugLog.logDebug("response success: code: " + response.code() + ", body: " + response.body());
                        } else {
                            DebugLog.logErrorCaller("response failure: code: " + response.code());
                            if (data.getEvent().equals("requestVideoReward") || data.getEvent().equals("requestRewardedInterstitialReward")) {
                                // The retry count lives in the item and is written to the file
                                // when the item is added back. Counts 1 and 2 queue it again and
                                // the third failure drops it, so each item gets at most three
                                // attempts.
                                data.increaseRetryCount();
                                if (data.getRetryCount() < 3) {
                                    // 아이템이 성공적으로 전송이 되지 않은 경우 queue에서 삭제되지 않은 데이터 목록을 생성하여 retry 할 수 있도록 한다.
                                    retryItems.add(data);
                                    continue;
                                } else {
                                    DebugLog.logErrorCaller("failed to deliver transaction item completely: retry limit reached");
                                    DebugLog.logErrorCaller("transaction item: " + data);
                                }
                            }
                        }
                    } else if (adEventInfoExecutor != null) {
                        response = adEventInfoExecutor.execute();
                        if (response.isSuccessful()) {
                            DebugLog.logDebug("response success: code: " + response.code() + ", body: " + response.body());
                        } else {
                            DebugLog.logErrorCaller("response failure: code: " + response.code());
                            if (data.getEvent().equals("requestAdEventComplete")) {
                                data.increaseRetryCount();
                                if (data.getRetryCount() < 3) {
                                    // 아이템이 성공적으로 전송이 되지 않은 경우 queue에서 삭제되지 않은 데이터 목록을 생성하여 retry 할 수 있도록 한다.
                                    retryItems.add(data);
                                    continue;
                                } else {
                                    DebugLog.logErrorCaller("failed to deliver transaction item completely: retry limit reached");
                                    DebugLog.logErrorCaller("transaction item: " + data);
                                }
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // Network failures count as attempts in the same way as an unsuccessful
                    // response. These socket exceptions extend IOException, so they must be caught
                    // before it.
                    e.printStackTrace();
                    data.increaseRetryCount();
                    if (data.getRetryCount() < 3) {
                        // 아이템이 성공적으로 전송이 되지 않은 경우 queue에서 삭제되지 않은 데이터 목록을 생성하여 retry 할 수 있도록 한다.
                        retryItems.add(data);
                    } else {
                        DebugLog.logErrorCaller("failed to deliver transaction item completely: retry limit reached");
                        DebugLog.logErrorCaller("transaction item: " + data);
                    }
                    continue;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    data.increaseRetryCount();
                    if (data.getRetryCount() < 3) {
                        // 아이템이 성공적으로 전송이 되지 않은 경우 queue에서 삭제되지 않은 데이터 목록을 생성하여 retry 할 수 있도록 한다.
                        retryItems.add(data);
                    } else {
                        DebugLog.logErrorCaller("failed to deliver transaction item completely: retry limit reached");
                        DebugLog.logErrorCaller("transaction item: " + data);
                    }
                    continue;
                } catch (SocketException e) {
                    e.printStackTrace();
                    data.increaseRetryCount();
                    if (data.getRetryCount() < 3) {
                        // 아이템이 성공적으로 전송이 되지 않은 경우 queue에서 삭제되지 않은 데이터 목록을 생성하여 retry 할 수 있도록 한다.
                        retryItems.add(data);
                    } else {
                        DebugLog.logErrorCaller("failed to deliver transaction item completely: retry limit reached");
                        DebugLog.logErrorCaller("transaction item: " + data);
                    }
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    data.increaseRetryCount();
                    if (data.getRetryCount() < 3) {
                        // 아이템이 성공적으로 전송이 되지 않은 경우 queue에서 삭제되지 않은 데이터 목록을 생성하여 retry 할 수 있도록 한다.
                        retryItems.add(data);
                    } else {
                        DebugLog.logErrorCaller("failed to deliver transaction item completely: retry limit reached");
                        DebugLog.logErrorCaller("transaction item: " + data);
                    }
                    continue;
                } catch (Exception e) {
                    // Any other failure drops the item without counting an attempt, since it is
                    // not added back and is still removed with the snapshot.
                    e.printStackTrace();
                    continue;
                } catch (Throwable t) {
                    t.printStackTrace();
                    continue;
                }
            }

            // The snapshot count, less the items the size cap dropped meanwhile, is removed from the
            // head. Retry items are then appended at the tail, after anything enqueued during the
            // send, so their order changes. If the removal fails, no retry item is added. If one
            // add fails, the remaining retry items are not added.
            synchronized (lock) {
                // For example, a snapshot of 10 with 3 cap drops during the send removes 7.
                // Math.max keeps the count at 0 when the drops outnumber the snapshot.
                try {
                    // queue에서 삭제할 때 앞에서 부터 size만큼만 삭제하면 된다.
                    queue.remove(Math.max(0, entries.size() - headDropped));
                } catch (Exception e) {
                    DebugLog.logException("failed to remove entries", e);
                    return null;
                }

                // 전송이 되지 않은 데이터 목록을 다시 queue에 추가한다.
                for (TransactionData data : retryItems) {
                    try {
                        queue.add(data);
                    } catch (Exception e) {
                        DebugLog.logException("failed to add entry", e);
                        DebugLog.logErrorCaller("transaction item: " + data);
                        return null;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Runs on the main thread after every return of doInBackground, including the early
            // ones, so a later due check can start a new send.
            sending = false;
        }
    }
}
