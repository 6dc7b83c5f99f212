/*
 * Downloads one task's file over HTTP on a worker thread and writes progress and final state into
 * the shared task entity. run calls startDown, which acts only on WAITING or RUNNING tasks. When
 * the total size is unknown, startDown probes the URL for its content length, following 301 and
 * 302 redirects, then hands off to runningDownFile. runningDownFile resumes from the bytes already
 * on disk and fetches byte ranges of up to 50 MB through downSegment, appending each one with
 * SaveFile, until the file reaches the total size. stopDown clears isRunning, which ends both the
 * write loop and the segment loop.
 */
package com.lib.shiguotao.down;

import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.manager.HttpManager;
import com.lib.shiguotao.utils.FileUtils;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.OtherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class FileDownRunnable implements Runnable {

	/** 实体 */
	private DownloadTaskInfo downEntity = null;
	/** 是否在运行 */
	private volatile boolean isRunning = true;
	/** 下载请求 */
	private HttpGet get = null;
	/** 请求管理器 */
	private HttpClient client = null;
	/** 保存文件的 */
	private File downFile = null;

	/**
	 * Cached so every segment request reuses the same encoded URI.
	 */
	private URI uri = null;

	public FileDownRunnable(DownloadTaskInfo downEntity) {
		this.downEntity = downEntity;
	}

	/**
	 * 开始下载
	 */
	public void startDown() {
		// Any other state returns silently, so the caller must set WAITING or RUNNING before run.
		if (downEntity.getDownLoadState() != DownState.WAITING.value() && downEntity.getDownLoadState() != DownState.RUNNING.value()) {
			return;
		}
		if (OtherUtils.isNotEmpty(downEntity.getDownUrl())) {
			// A known total size skips the probe, which is the resume path.
			if (downEntity.getDownTotalSize() > 0) {
				runningDownFile();
			} else {
				try {
					HttpEntity entity = null;

					URL url = new URL(downEntity.getDownUrl());
					// The multi-argument URI constructor quotes characters such as spaces in the
					// path and drops any fragment.
					uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
					if (uri == null) {
						get = new HttpGet(downEntity.getDownUrl());
					} else {
						get = new HttpGet(uri);
					}
					if (client == null)
						client = HttpManager.getInstance().getDefaultHttpClient();
					HttpResponse response = client.execute(get);
					int statusCode = response.getStatusLine().getStatusCode();
					// A content length of 0 or -1, which means unknown, marks FAILURE because the
					// range requests need the total.
					if (statusCode < 300) {
						errorCount = 0;
						entity = response.getEntity();
						long totalLen = entity.getContentLength();

						if (totalLen > 0) {
							downEntity.setDownTotalSize(totalLen);
							downEntity.setDownLoadState(DownState.RUNNING.value());
							// The probe's connection is released so the client can send the
							// Range request, which runningDownFile builds afresh.
							get.abort();
							get = null;
							runningDownFile();
						} else {
							downEntity.setDownLoadState(DownState.FAILURE.value());
						}

					} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
						if (response.containsHeader("Location")) {

							// The redirect target replaces the URL and the probe runs again;
							// without a Location header the state stays as it was.
							downEntity.setDownUrl(response.getFirstHeader("Location").getValue());
							startDown();
						}
					} else {
						downEntity.setDownLoadState(DownState.FAILURE.value());
					}
				} catch (Throwable e) {
					LogUtils.showErrorMessage(e);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// errorCount is shared with the segment retries in retrySegment(). Here it
					// allows up to 11 retries, 300 ms apart, before FAILURE.
					if (errorCount > 10) {
						errorCount = 0;
						downEntity.setDownLoadState(DownState.FAILURE.value());
					} else {
						errorCount++;
						startDown();
					}
				}
			}

		}

	}

	/**
	 * 运行下载
	 */
	public void runningDownFile() {

		try {

			long fileLen = 0L;
			if (downFile == null) {
				downFile = new File(downEntity.getFileSavePath());
			}

			if (downFile.exists()) {
				try {
					if (!downFile.isFile()) {
						fileLen = 0L;
						FileUtils.deleteAllFile(downFile, false);
					} else {
						fileLen = downFile.length();
					}
				} catch (Throwable e) {
					FileUtils.deleteAllFile(downFile, false);
					fileLen = 0L;
				}
				// A file already at full length is marked SUCCESS without any request.
				if (fileLen == downEntity.getDownTotalSize()) {
					downEntity.setProgress(100);
					downEntity.setDownLoadState(DownState.SUCCESS.value());
					get = null;
					return;
				} else if (fileLen > downEntity.getDownTotalSize()) {
					// A file longer than expected is deleted and the download restarts from byte
					// 0.
					fileLen = 0L;
					downFile.delete();
				}
			} else if (!downFile.getParentFile().exists()) {
				downFile.getParentFile().mkdirs();
			}
			// 每段请求 50MB
			long desLen = fileLen + 52428800L;
			if (desLen > downEntity.getDownTotalSize()) {
				desLen = downEntity.getDownTotalSize();
			}

			// The request object is kept across passes and only its RANGE header changes; after a
			// probe it is null and gets rebuilt.
			if (get == null) {
				if (uri == null) {
					try {
						URL url = new URL(downEntity.getDownUrl());
						uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}

				if (uri == null) {
					get = new HttpGet(downEntity.getDownUrl());
				} else {
					get = new HttpGet(uri);
				}
			}
			if (client == null)
				client = HttpManager.getInstance().getDefaultHttpClient();

			downSegment(get, client, fileLen, downFile, desLen);
			// Each pass appends one segment and recurses. stopDown() or a FAILURE ends the loop.
			if (isRunning && downEntity.getDownLoadState() != DownState.FAILURE.value()) {
				runningDownFile();
			}

		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
			downEntity.setDownLoadState(DownState.FAILURE.value());
		}

	}

	private void downSegment(HttpGet get, HttpClient client, long fileLen, File downFile, long desLen) {
		try {
			// Type 2 asks for everything from fileLen to the end in one request, so desLen becomes
			// the total.
			if (downEntity.getDownType() == 2) {
				get.setHeader("RANGE", "bytes=" + fileLen + "-");
				desLen = downEntity.getDownTotalSize();
			} else {
				get.setHeader("RANGE", "bytes=" + fileLen + "-" + desLen);
			}
			HttpResponse response = client.execute(get);

			if (response != null && response.getStatusLine().getStatusCode() < 300) {
				long length = response.getEntity().getContentLength();

				// An inclusive range returns desLen - fileLen + 1 bytes. The final range ends at
				// the total size, one byte past the last index, so it returns total - fileLen
				// bytes. Any other length is retried.
				if (length == ((downEntity.getDownTotalSize() == desLen) ? (desLen - fileLen) : (1L + desLen - fileLen))) {
					InputStream mInputStream = response.getEntity().getContent();

					if (mInputStream != null) {
						errorCount = 0;
						SaveFile(mInputStream, downFile);
					} else {
						retrySegment(get, client, fileLen, downFile, desLen);
					}
				} else {
					retrySegment(get, client, fileLen, downFile, desLen);
				}
			} else {
				retrySegment(get, client, fileLen, downFile, desLen);
			}

		} catch (Throwable e) {
			retrySegment(get, client, fileLen, downFile, desLen);
			LogUtils.showErrorMessage(e);
		}
	}

	private void retrySegment(HttpGet get, HttpClient client, long fileLen, File downFile, long desLen) {
		// The failed or unusable answer is released, so the client can send the retry.
		get.releaseConnection();
		// Allows up to five retries, one second apart. errorCount is reset only by a successful
		// stream, so a FAILURE here also ends the loop in runningDownFile.
		if (errorCount < 5) {
			try {
				errorCount++;
				Thread.sleep(1000);
				downSegment(get, client, fileLen, downFile, desLen);
			} catch (Exception e1) {
				LogUtils.showErrorMessage(e1);
			}
		} else {
			downEntity.setDownLoadState(DownState.FAILURE.value());
		}
	}

	private int errorCount = 0;

	@Override
	public void run() {
		if (downEntity != null) {
			startDown();
		}
		isRunning = false;
	}

	public void SaveFile(InputStream in, File f) {
		if (in == null || f == null) {
			return;
		}
		FileOutputStream fileOutStream = null;
		FileUtils.isParentFileExists(f);
		try {
			// Opened in append mode, so the file length always equals the bytes downloaded across
			// all segments.
			fileOutStream = new FileOutputStream(f, true);
			byte buff[] = new byte[1024 * 8];
			int len = 0;
			// A stop is seen only after the next read returns, and that buffer is discarded.
			while ((len = in.read(buff)) != -1 && isRunning) {
				fileOutStream.write(buff, 0, len);
				fileOutStream.flush();
				// Progress is taken from the file length after each 8 KB flush, so it counts
				// earlier segments too.
				downEntity.setHaveDownSize(f.length());

			}
		} catch (Exception e) {
			FileUtils.isParentFileExists(f);
			LogUtils.showErrorMessage(e);
		} finally {
			try {
				if (fileOutStream != null)
					fileOutStream.close();
				if (in != null)
					in.close();
			} catch (Exception e) {
				LogUtils.showErrorMessage(e);
			}
		}

	}

	/**
	 * This only sets a flag; a request already executing runs until the next read or the next pass
	 * checks it.
	 */
	public void stopDown() {
		isRunning = false;
	}

	public boolean isRunning() {
		return isRunning;
	}
}
