/*
 * Streams a URL into a file in 8 KB chunks, reports progress to a Handler and checks the static
 * state flag between chunks, so another thread can cancel. Cancelling or any failure deletes the
 * partial file and returns false.
 */
package com.lanvilor.travel.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：进度以 what=4、arg1=百分比 发给handler，state为1时停止
 */
public class HttpDownLoader {

	/** 0 下载中，1 取消 */
	public static volatile int state = 0;

	/** 下载到 dirPath + fileName，返回是否下载完成 */
	public boolean downLoadApk(String url, String dirPath, String fileName,
			String unused, Handler handler) {
		File file = new File(dirPath + fileName);
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// -1 when the server sends no length; progress then stays at 0 until the final 100.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (state == 1) {
						out.close();
						file.delete();
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					// Scaled to 99 so 100 is sent only after the stream ends; e.g. 1 MB of 2 MB
					// gives 49. A message goes out only when the percent changes.
					int percent = total > 0 ? (int) (done * 99 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						send(handler, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			send(handler, 100);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void send(Handler handler, int percent) {
		Message msg = handler.obtainMessage(4);
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}
}
