/*
 * Streams one URL into a .tmp file beside the target on its own thread and renames it to the
 * target name only when the body is complete. A later run asks for the bytes after the temp file's
 * length with a Range header and appends on a 206 answer, while a 200 starts over. pause only sets
 * a flag the copy loop checks between reads, and start waits for the old thread to end before
 * launching a new one. Progress fields are volatile because other threads read them through the
 * getters.
 */
package com.lannoria.download.services;

import com.lannoria.download.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One download of url into a folder; pause stops it, start again goes on from what is on disk. */
public class DownloadTask implements Runnable {

	private static final int TIMEOUT = 30000;

	private final String url;
	private final File file;
	private final File tempFile;
	private final DownloadTaskListener listener;

	private Thread thread;
	private volatile boolean running;
	private volatile boolean paused;
	private volatile long downloadSize;
	private volatile long totalSize;
	private volatile long startTime;
	private volatile long startSize;

	public DownloadTask(String url, String path, DownloadTaskListener listener) {
		this.url = url;
		this.file = new File(path, getFileName(url));
		this.tempFile = new File(path, file.getName() + ".tmp");
		this.listener = listener;
	}

	static String getFileName(String url) {
		int end = url.lastIndexOf('?');
		end = end > 1 ? end : url.length();
		return url.substring(url.lastIndexOf('/', end) + 1, end);
	}

	/** Starts the download, or goes on with it after a pause once the paused run has stopped. */
	public synchronized void start() {
		// Duplicate start commands for an active run therefore never start a second thread.
		if (running && !paused) {
			return;
		}
		if (thread != null) {
			try {
				// Waits for a paused run to leave its loop, so two threads never write the temp
				// file at once; the caller blocks meanwhile, as start is synchronized.
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		paused = false;
		running = true;
		thread = new Thread(this, "download " + file.getName());
		thread.start();
	}

	public void pause() {
		paused = true;
	}

	public boolean isRunning() {
		return running;
	}

	public String getUrl() {
		return url;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadPercent() {
		// Integer percent: 512 of 2048 bytes gives 25, and an unknown total of -1 gives 0.
		return totalSize > 0 ? downloadSize * 100 / totalSize : 0;
	}

	/** Bytes a second since this run began. */
	public float getDownloadSpeed() {
		long ms = System.currentTimeMillis() - startTime;
		// Bytes from earlier runs are excluded through startSize: 300000 new bytes after 1500 ms
		// gives 200000 bytes a second.
		return ms > 0 ? (downloadSize - startSize) * 1000f / ms : 0;
	}

	/** Seconds left at the present speed. */
	public long getRemainingTime() {
		float speed = getDownloadSpeed();
		// 1000000 bytes left at 200000 bytes a second gives 5.
		return speed > 0 ? (long) ((totalSize - downloadSize) / speed) : 0;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			listener.preDownload(this);
			StorageUtils.mkdir(file.getParent());
			// The temp file's length is what earlier runs saved; 0 means a fresh download.
			long done = tempFile.length();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 means the server sent the whole file regardless of Range, so counting
				// restarts and the temp file is opened without append below.
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			long length = conn.getContentLength();
			// On a 206 the content length is only the remainder, so done is added; an unknown
			// length of -1 leaves totalSize -1 and skips the final length check.
			totalSize = length < 0 ? -1 : done + length;
			downloadSize = done;
			startSize = done;
			startTime = System.currentTimeMillis();

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tempFile, done > 0);
			try {
				byte[] buf = new byte[8192];
				long percent = -1;
				// paused is checked before each read, so a pause takes effect after at most the
				// current block.
				for (int n; !paused && (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					downloadSize += n;
					// percent starts at -1 so the first block always reports; after that the
					// listener runs only when the integer percent changes, at most about 101 times
					// a run.
					if (getDownloadPercent() != percent) {
						percent = getDownloadPercent();
						listener.updateProcess(this);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A paused run neither checks the length nor renames, leaving the temp file for the
			// next start to append to.
			if (!paused) {
				if (totalSize >= 0 && downloadSize != totalSize) {
					throw new IOException("got " + downloadSize + " of " + totalSize + " bytes from " + url);
				}
				if (!tempFile.renameTo(file)) {
					throw new IOException("cannot rename " + tempFile + " to " + file);
				}
				listener.finishDownload(this);
			}
		} catch (Throwable e) {
			// Every failure, listener exceptions and errors included, ends here instead of
			// escaping the thread.
			listener.errorDownload(this, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Cleared last in every outcome, so start's check and the service's pause see the run
			// as over.
			running = false;
		}
	}
}
