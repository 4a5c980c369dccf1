/*
 * Keeps one DownloadTask per URL in a concurrent map and drives it from start commands. A task
 * reports through a Listener bound to the action string of the command that created it, turning
 * task callbacks into broadcasts and removing the task from the map when it finishes or fails, so
 * a later start for that URL builds a fresh task. A paused task stays in the map and goes on from
 * the bytes already on disk.
 */
package com.lannoria.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lannoria.download.utils.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The service behind the action com.lannoria.download.IDownloadService. Extras: type (6 start,
 * 3 pause, 5 go on), url, pathkey (the folder), actionkey (the action of the broadcasts). Broadcasts
 * type 6 started, 0 progress (process_progress 0..100, process_detail), 1 done, 9 paused or failed.
 */
public class DownloadService extends Service {

	public static final int TYPE_PROGRESS = 0;
	public static final int TYPE_COMPLETE = 1;
	public static final int TYPE_PAUSE = 3;
	public static final int TYPE_CONTINUE = 5;
	public static final int TYPE_START = 6;
	public static final int TYPE_PAUSED = 9;

	/**
	 * Listeners remove entries from download threads while commands read and add them on the main
	 * thread, hence the concurrent map.
	 */
	private final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A command without a URL is ignored; START_NOT_STICKY keeps the system from restarting
		// the service by itself after killing it.
		if (intent == null || intent.getStringExtra("url") == null) {
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("url");
		DownloadTask task = tasks.get(url);
		switch (intent.getIntExtra("type", -1)) {
		case TYPE_START:
		case TYPE_CONTINUE:
			// An existing task keeps the pathkey and actionkey it was created with; those extras
			// of later commands are not used.
			if (task == null) {
				task = new DownloadTask(url, intent.getStringExtra("pathkey"),
						new Listener(intent.getStringExtra("actionkey")));
				tasks.put(url, task);
			}
			// Does nothing when the task is already running and not paused.
			task.start();
			break;
		case TYPE_PAUSE:
			// No broadcast is sent unless a run is active, and TYPE_PAUSED goes out at once,
			// before the download thread has left its loop.
			if (task != null && task.isRunning()) {
				task.pause();
				sendBroadcast(broadcast(intent.getStringExtra("actionkey"), TYPE_PAUSED, url));
			}
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private Intent broadcast(String action, int type, String url) {
		Intent intent = new Intent(action);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		return intent;
	}

	private class Listener implements DownloadTaskListener {
		private final String action;

		Listener(String action) {
			this.action = action;
		}

		@Override
		public void preDownload(DownloadTask task) {
			sendBroadcast(broadcast(action, TYPE_START, task.getUrl()));
		}

		@Override
		public void updateProcess(DownloadTask task) {
			Intent intent = broadcast(action, TYPE_PROGRESS, task.getUrl());
			intent.putExtra("process_progress", task.getDownloadPercent());
			intent.putExtra("process_detail", TextUtils.getPercentString(task.getDownloadPercent() / 100f) + " "
					+ TextUtils.getFileSizeString(task.getDownloadSize()) + "/"
					+ TextUtils.getFileSizeString(task.getTotalSize()) + " "
					+ TextUtils.getSpeedString(task.getDownloadSpeed()) + " "
					+ TextUtils.getRemainingTimeStr(task.getRemainingTime()));
			sendBroadcast(intent);
		}

		@Override
		public void finishDownload(DownloadTask task) {
			// The two-argument remove drops the entry only while it still maps to this very task.
			tasks.remove(task.getUrl(), task);
			sendBroadcast(broadcast(action, TYPE_COMPLETE, task.getUrl()));
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			Log.w("DownloadService", "download failed: " + task.getUrl(), error);
			tasks.remove(task.getUrl(), task);
			// A failure is broadcast with type 9, the same type as a pause.
			sendBroadcast(broadcast(action, TYPE_PAUSED, task.getUrl()));
		}
	}
}
