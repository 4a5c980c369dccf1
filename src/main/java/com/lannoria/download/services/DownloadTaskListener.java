/*
 * Callbacks a download task reports to before starting, on error, on progress and on completion.
 */
package com.lannoria.download.services;

public interface DownloadTaskListener {
	public void preDownload(DownloadTask downloadTask);

	public void errorDownload(DownloadTask downloadTask, Throwable error);

	public void updateProcess(DownloadTask downloadTask);

	public void finishDownload(DownloadTask downloadTask);
}
