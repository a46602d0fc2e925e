/*
 * Buffers analytics events in a file-backed queue under the app cache directory and uploads them
 * to the server in batches of up to ten on a background AsyncTask. initialize must run first: it
 * opens the queue and schedules a send after 20 seconds. addReport appends events, and sendLogs
 * starts an upload unless one is already running. Each finished task schedules another send 300
 * seconds later, so uploads repeat while the developer-setting check stays false. The queue is
 * guarded by this object's monitor and the sending flag by lock.
 */
package analytics2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import objectqueue.ObjectQueue;
import objectqueue.NsonConverter;
import com.squareup.tape2.QueueFile;

import com.fendabex.adiscope.core.model.request.AnalyticData;
import com.fendabex.adiscope.core.model.request.AnalyticsReport;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.util.Nson;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.util.DebugLog;

public class ReportQueueManager {

	private ObjectQueue<AnalyticData> queue;
	private String queuePath;
	/**
	 * True from the moment sendLogs claims a run until onPostExecute, or until the task fails to
	 * start; it stops uploads from overlapping.
	 */
	private boolean sending;
	/**
	 * Attached to every uploaded batch; set by initialize.
	 */
	private int sourceType = 0;
	private final Object lock = new Object();
	/**
	 * Head items dropped by the size cap since the last batch was peeked.
	 */
	private int headDropped = 0;

	private ReportQueueManager() {
	}

	/**
	 * Returns every queued item without removing any, or null if reading the queue throws,
	 * including when the queue is null.
	 */
	public synchronized List<AnalyticData> getQueuedItems() {
		try {
			return queue.peekAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private class SendReportTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... args) {
			if (queue == null) {
				DebugLog.logErrorCaller("queue is not initialized");
				return null;
			}

			// Without authorization the task requests it and quits; the items stay queued for the
			// next scheduled send.
			if (TextUtils.isEmpty(NetworkClient.getInstance().getAuthorization())) {
				DebugLog.logErrorCaller("no authorization in SendStatisticsLogTask");
				NetworkClient.getInstance().requestAuthorization();
				return null;
			}

			// Works batch by batch until the queue is empty; any failure returns early and leaves
			// unsent items for a later run.
			while (!queue.isEmpty()) {
				List<AnalyticData> items;
				try {
					synchronized (ReportQueueManager.this) {
						items = queue.peek(10);
						// The drop count restarts with each peek, so only head drops made during
						// this upload are subtracted after success. Example: ten items are peeked
						// and addReport then drops three from the head, so seven are removed.
						headDropped = 0;
						DebugLog.logDebug("number of report items - total in the queue: " + queue.size()
								+ ", items to send: " + items.size());
					}
				} catch (Exception e) {
					DebugLog.logException("can't get report entries from the queue", e);
					// A queue that cannot be read is replaced by an empty one, which discards its
					// items. If that also fails, queue becomes null and every later add or send is
					// refused.
					if (!recreateQueue()) {
						DebugLog.logErrorCaller("trying to recreate report queue failed");
						queue = null;
					}
					return null;
				} catch (OutOfMemoryError err) {
					// Uses the same recovery after freeing memory; an error from the recovery
					// itself is only logged.
					System.gc();
					DebugLog.logException("OutOfMemoryError during getting report entries from the queue", err);
					try {
						if (!recreateQueue()) {
							DebugLog.logErrorCaller("trying to recreate report queue failed");
							queue = null;
						}
					} catch (Throwable th) {
						DebugLog.logException("failed to recreate the queue", th);
					}
					return null;
				}
				final AnalyticsReport report = new AnalyticsReport(System.currentTimeMillis(), sourceType, items);
				final Executor<String> executor = NetworkClient.getApiService().postAnalyticsReport(report);
				Response response;
				try {
					response = executor.execute();
				} catch (IOException e) {
					DebugLog.logErrorCaller("NRest response failure: IOException: " + e);
					e.printStackTrace();
					return null;
				} catch (Exception e) {
					DebugLog.logErrorCaller("NRest response failure: Exception: " + e);
					e.printStackTrace();
					return null;
				} catch (Throwable e) {
					DebugLog.logErrorCaller("NRest response failure: Throwable: " + e);
					e.printStackTrace();
					return null;
				}

				// Only a successful response removes the batch; any other code leaves it at the
				// head to be sent again.
				if (response.isSuccessful()) {
					synchronized (ReportQueueManager.this) {
						try {
							// Removes the part of the peeked batch still at the head.
							queue.remove(Math.max(0, items.size() - headDropped));
						} catch (Exception e) {
							DebugLog.logException("failed to remove entries", e);
							return null;
						}
						DebugLog.logDebug("number of report items remaining: " + queue.size());
					}
				} else {
					DebugLog.logErrorCaller("NRest response failure: code: " + response
							.code());
					return null;
				}
			}
			DebugLog.logDebug("no remaining report entry in the queue");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after every task outcome, so the cycle repeats every 300
			// seconds. Clearing sending here lets that later sendLogs call proceed.
			scheduleSend(300);
			sending = false;
		}
	}


	public void sendLogs() {
		if (queue == null) {
			DebugLog.logErrorCaller("queue is not initialized. call initialize() first");
			return;
		}

		synchronized (lock) {
			// The check and the set share one lock, so two callers cannot both start a task.
			if (sending) {
				DebugLog.logWarnCaller("pushing logs to server in progress");
				return;
			}

			sending = true;
		}

		final SendReportTask task = new SendReportTask();
		try {
			//noinspection deprecation
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			DebugLog.logException("error while staring task: ", e);
			// Clearing the flag lets a later call retry when the executor rejects the task.
			sending = false;
		}
	}

	public synchronized boolean addReport(String event, Bundle params) {
		final AnalyticData adt = new AnalyticData(
				System.currentTimeMillis(),
				event, Nson.getJsonFromBundle(params));

		if (queue == null) {
			DebugLog.logErrorCaller("queue is not initialized. call initialize() first");
			return false;
		}

		DebugLog.logDebug("queueing the item to report queue: " + adt);
		// Caps the queue at 1000 items. With 1000 stored, one head item is dropped and the new
		// item brings the count back to 1000. Each drop is counted for any upload in flight.
		while (queue.size() >= 1000) {
			try {
				DebugLog.logWarnCaller("report queue max size reached, removing the item at queue head");
				queue.remove(1);
				headDropped++;
			} catch (Exception e) {
				DebugLog.logException("failed to remove report queue item from head", e);
				if (!recreateQueue()) {
					DebugLog.logErrorCaller("trying to recreate report queue failed");
					queue = null;
				}
				return false;
			}
		}

		// If the append fails, the queue is also reset and the new event is lost.
		try {
			queue.add(adt);
		} catch (Exception e) {
			DebugLog.logException("failed to add queue item: " + adt, e);
			if (!recreateQueue()) {
				DebugLog.logErrorCaller("trying to recreate report queue failed");
				queue = null;
			}
			return false;
		}

		DebugLog.logDebug("current report queue size: " + queue.size());
		return true;
	}

	public boolean initialize(Context context, int type) {
		// The type is stored before the already-initialized check, so a repeated call still
		// changes the value sent with later batches.
		sourceType = type;
		if (queue != null) {
			DebugLog.logErrorCaller("already initialized");
			return false;
		}

		File pathFile = new File(context.getCacheDir(), "report_log.queue");
		// Kept so recreateQueue can delete and reopen the same file.
		queuePath = pathFile.getPath();

		if (!openQueue(pathFile)) {
			DebugLog.logErrorCaller("report queue not initialized");
			return false;
		}

		synchronized (lock) {
			sending = false;
		}

		// schedule the first send
		scheduleSend(20);
		return true;
	}

	public static ReportQueueManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The holder class delays creating the single instance until getInstance first runs, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class InstanceHolder {
		private static final ReportQueueManager instance = new ReportQueueManager();
	}

	/**
	 * Closes the queue, deletes its file and opens a fresh empty queue at the same path. Returns
	 * false if closing or deleting fails; a missing file is only logged before reopening.
	 */
	private synchronized boolean recreateQueue() {
		try {
			queue.close();
		} catch (Exception e) {
			DebugLog.logException("can't close report queue", e);
			return false;
		}

		File pathFile = new File(queuePath);
		if (pathFile.exists()) {
			if (!pathFile.delete()) {
				DebugLog.logErrorCaller("failed to delete queue file: " + queuePath);
				return false;
			}
		} else {
			DebugLog.logErrorCaller("queue file not exists: " + queuePath);
		}

		return openQueue(pathFile);
	}

	private boolean openQueue(File pathFile) {
		QueueFile queueFile;
		try {
			// QueueFile.Builder opens an existing file or creates a new one, so queued events
			// persist across restarts.
			queueFile = new QueueFile.Builder(pathFile).build();
		} catch (Exception e) {
			DebugLog.logException("failed to build queue file", e);
			return false;
		}
		queue = ObjectQueue.create(queueFile, new NsonConverter<AnalyticData>(AnalyticData.class));
		return true;
	}

	private void scheduleSend(final int delaySec) {
		// Nothing is posted while the developer-setting check returns true, so no automatic sends
		// happen then.
		if (!DebugLog.checkDeveloperSetting()) {
			final Handler handler = new Handler(Looper.getMainLooper());
			// Posts to the main looper and converts seconds to milliseconds, e.g. 300 becomes
			// 300000.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendLogs();
				}
			}, delaySec * 1000);
		}
	}
}
