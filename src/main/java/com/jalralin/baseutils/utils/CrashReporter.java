/*
 * Gathers the app's log files and an exception's stack trace, packs them into a form-encoded body
 * and POSTs it to the error upload URL taken from BaseUtils. sendErrorLog drives the flow on a new
 * thread. collectLogFiles picks existing log paths, zipLogFiles writes them into a timestamped
 * zip, and buildReportBody combines device info, stack trace and the Base64 zip into the body.
 * When no log file is found, it instead encrypts the device info, stack trace and tracker log with
 * a key cut from an MD5 hex string. sendNativeLog posts a body the caller has already built and
 * records success through AnalyticsTracker.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalralin.baseutils.BaseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CrashReporter {

	/**
	 * 发送错误日志
	 */
	public static void sendErrorLog(final Context context, final Throwable throwable, final boolean isCrash, boolean syncTask) {
		Log.e("", "sendErrorLog");
		LogUtils.flush();//清空缓存区

		// Nothing is sent and no thread is started unless BaseUtils reports it is using the
		// default; with syncTask true the caller blocks until the upload thread ends.
		if (BaseUtils.getInstance().isUsingDefault()) {
			Thread sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("", "sendErrorLog run");
					HttpURLConnection connection = null;
					OutputStream outStream = null;
					InputStreamReader inStream = null;
					try {
						// The zip name carries the current time in milliseconds, such as logPath +
						// "/log12345.zip", and any file already at that path is deleted first.
						String logName = BaseUtils.getInstance().getLogPath(context) + "/log" + System.currentTimeMillis() + ".zip";
						FileUtils.deleteFile(logName);
						// Extra files from BaseUtils are appended without an existence check;
						// zipLogFiles later skips any of zero length, which includes missing
						// files.
						List<String> filterFileList = collectLogFiles(context);
						if (BaseUtils.getInstance().getExtraLogFiles() != null
								&& !BaseUtils.getInstance().getExtraLogFiles().isEmpty()) {
							filterFileList.addAll(BaseUtils.getInstance().getExtraLogFiles());
						}

						String strUrl = BaseUtils.getInstance().getErrorUploadUrl();
						String sb = null;
						// zipLogFiles returns false only for an empty list, so the encrypted
						// branch runs only when no upload or extra file path was found.
						if (zipLogFiles(filterFileList, logName)) {
							sb = buildReportBody(context, throwable, logName, isCrash ? "JavaCrash" : "JavaHandledException");
						} else {
							StringBuffer sb_params = new StringBuffer();
							sb_params.append(buildRequestHeader(context));

							// The key is the first 16 hex characters of the MD5 of "email=" plus
							// the feedback email; if the hex string is shorter, sb stays null and
							// nothing is sent.
							String email = "email=" + BaseUtils.getInstance().getFeedbackEmail();
							Md5Util md5Util = new Md5Util();
							String md5_email = md5Util.md5Hex(email);
							if (md5_email != null && !md5_email.equals("") && md5_email.length() >= 16) {
								String key = md5_email.substring(0, 16);
								StringWriter errors = new StringWriter();
								throwable.printStackTrace(new PrintWriter(errors));
								String errorMessage = buildDeviceInfo(context, isCrash ? "JavaCrash" : "JavaHandledException") + "\n\n" + errors.getBuffer() + "\n\n" + "Tracker:" + ReportUtils.getReportLog() + "\n";
								// If encryption returns null, sb stays null and the upload below
								// is skipped.
								byte[] length = CryptoUtils.encrypt(key, errorMessage);
								if (length != null) {
									String compStr = CryptoUtils.encodeToString(length);
									sb_params.append(compStr);
									sb = sb_params.toString();
								}
							}
						}

						// A null or empty body ends the thread before any connection is opened.
						if (null == sb || sb.equals("")) {
							return;
						}
						URL url = new URL(strUrl);
						connection = (HttpURLConnection) url.openConnection();
						connection.setDoOutput(true);
						connection.setDoInput(true);
						connection.setConnectTimeout(60000);
						connection.setReadTimeout(60000);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setRequestProperty("Charset", "utf-8");
						connection.connect();
						outStream = connection.getOutputStream();
						outStream.write(sb.getBytes());
						// The reply body is only read and logged on HTTP 200; other codes are just
						// logged.
						int responseCode = connection.getResponseCode();
						Log.e("LogUtils", "ResponseCode :" + responseCode);
						if (200 == responseCode) {
							inStream = new InputStreamReader(connection.getInputStream());
							char[] temp = new char[1024];
							StringBuffer recvResult = new StringBuffer();
							int len;
							while ((len = inStream.read(temp)) != -1) {
								recvResult.append(temp, 0, len);
							}
							Log.e("LogUtils", "Response:" + recvResult.toString());
						}
						connection.disconnect();
						LogUtils.flush();//清空缓存区
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					} finally {
						try {
							// The output stream is flushed before closing, and both streams are
							// closed even when the request failed part way.
							if (outStream != null) {
								outStream.flush();
								outStream.close();
							}
							if (inStream != null) {
								inStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			sendThread.start();
			if (syncTask) {
				try {
					sendThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the calling thread and writes zipLogFilesData as the raw POST body with 10-second
	 * timeouts. isNative only picks which analytics event is sent after an HTTP 200, and any
	 * Throwable is caught and printed, so failures stay silent to the caller.
	 */
	public static void sendNativeLog(Context context, byte[] zipLogFilesData, boolean isNative) {
		HttpURLConnection connection = null;
		OutputStream outStream = null;
		InputStreamReader inStream = null;
		try {
			URL url = new URL(BaseUtils.getInstance().getErrorUploadUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "utf-8");
			connection.connect();
			outStream = connection.getOutputStream();
			outStream.write(zipLogFilesData);
			int responseCode = connection.getResponseCode();
			LogUtils.e("LogUtils", "ResponseCode :" + responseCode);
			if (200 == responseCode) {
				inStream = new InputStreamReader(connection.getInputStream());
				char[] temp = new char[1024];
				StringBuffer recvResult = new StringBuffer();
				int len;
				while ((len = inStream.read(temp)) != -1) {
					recvResult.append(temp, 0, len);
				}
				Log.e("LogUtils", "Response:" + responseCode);
				if (isNative) {
					AnalyticsTracker.sendEvent(context, "LogUtils", "SendNativeCrashLog", "Success");
				} else {
					AnalyticsTracker.sendEvent(context, "LogUtils", "SendLog", "Success");
				}
			}
			connection.disconnect();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Yields "to=<URL-encoded feedback email>&version=<versionCode>&data=", leaving data open so
	 * the caller appends the encoded payload right after it.
	 */
	private static String buildRequestHeader(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("to=").append(URLEncoder.encode(BaseUtils.getInstance().getFeedbackEmail()));
		sb.append("&version=").append(DimensionUtils.getVersionCode(context));
		sb.append("&data=");
		return sb.toString();
	}

	/**
	 * Builds one header line with the tag and version name and code, then one comma-separated line
	 * of model, OS release, screen size and density, storage, memory, time zone and app name.
	 */
	private static String buildDeviceInfo(Context context, String tag) {
		StringBuffer sb_info = new StringBuffer();
		sb_info.append("inShot_").append(tag).append(" V").append(DimensionUtils.getVersionName(context));
		sb_info.append("_" + DimensionUtils.getVersionCode(context) + "\n\n");
		sb_info.append("Model:").append(Build.MODEL).append(",");
		sb_info.append("OS:v").append(Build.VERSION.RELEASE).append(",");
		sb_info.append("ScreenSize:").append(context.getResources().getDisplayMetrics().widthPixels).append("x").append(context.getResources().getDisplayMetrics().heightPixels).append(",");
		sb_info.append("Screen density:").append(context.getResources().getDisplayMetrics().densityDpi).append(",");
		sb_info.append("Total Internal Space:").append(StorageUtils.getTotalInternalSpace() + "M").append(",");
		sb_info.append("Total External Space:").append(StorageUtils.getTotalExternalSpace() + "M").append(",");
		sb_info.append("Free Internal Space:").append(StorageUtils.getFreeInternalSpace() + "M").append(",");
		sb_info.append("Free External Space:").append(StorageUtils.getFreeExternalSpace() + "M").append(",");
		// The available size is divided by 1024 twice before the M suffix, so 52428800 becomes
		// 50.0M.
		sb_info.append("Free Space For Saving:").append(StorageUtils.getAvailableSize(BaseUtils.getInstance().getSavePath(context)) / 1024.0f / 1024.0f + "M").append(",");
		sb_info.append("Total Memory:").append(MemoryInfo.getTotalMemory()).append(",");
		sb_info.append("Max Memory:").append(MemoryInfo.getMaxMemory()).append(",");
		sb_info.append("Free Memory:").append(MemoryInfo.getFreeMemory()).append("M,");
		// Passing false asks for the standard-time short name, not the daylight one.
		sb_info.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)).append(",");
		sb_info.append("ID:").append(BaseUtils.getInstance().getAppName()).append("\n\n");
		return sb_info.toString();
	}

	/**
	 * The device text and stack trace are URL-encoded. The zip is Base64
	 * encoded and then URL-encoded. If reading the zip fails, the body ends in "&zip=" and the
	 * file is kept.
	 */
	public static String buildReportBody(Context context, Throwable throwable, String logName, String tag) {
		StringBuffer sb_params = new StringBuffer();
		sb_params.append(buildRequestHeader(context));

		StringBuffer sb_plain = new StringBuffer();
		sb_plain.append(buildDeviceInfo(context, tag));

		sb_plain.append("\n\n");
		// With a null throwable the stack trace is omitted and only the device info is encoded.
		if (throwable != null) {
			StringWriter errors = new StringWriter();
			throwable.printStackTrace(new PrintWriter(errors));
			sb_plain.append(errors.getBuffer());
		}
		sb_params.append(URLEncoder.encode(sb_plain.toString()));

		sb_params.append("&zip=");
		try {
			// The zip is read twice: a first pass counts its bytes, then a second fills an array
			// of exactly that size.
			int len = 0;
			FileInputStream fis = new FileInputStream(new File(logName));
			byte[] temp = new byte[8196];
			int i;
			while ((i = fis.read(temp)) != -1) {
				len += i;
			}
			fis.close();

			FileInputStream fis2 = new FileInputStream(new File(logName));
			byte[] data = new byte[len];
			fis2.read(data);
			fis2.close();
			sb_params.append(URLEncoder.encode(Base64Utils.encode(data), "UTF-8"));
			// The zip is deleted only after its encoded content has been appended.
			FileUtils.deleteFile(logName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb_params.toString();
	}

	/**
	 * Each name from getUploadFiles becomes logPath/name.log, so "main" gives logPath +
	 * "/main.log", and only paths that exist after the flush are returned, as absolute paths. A
	 * null or empty upload list yields an empty mutable list that sendErrorLog may extend.
	 */
	public static List<String> collectLogFiles(Context context) {
		String logPath = BaseUtils.getInstance().getLogPath(context);
		ArrayList<String> fileList = new ArrayList<String>();
		List<String> uploadFiles = BaseUtils.getInstance().getUploadFiles();
		if (uploadFiles != null && uploadFiles.size() > 0) {
			for (String f : uploadFiles) {
				fileList.add(logPath + "/" + f + ".log");
			}
		}
		LogUtils.flush();//清空缓存区
		ArrayList<String> filterFileList = new ArrayList<String>();
		for (String item : fileList) {
			File file = new File(item);
			if (file.exists()) {
				filterFileList.add(file.getAbsolutePath());
			}
		}
		return filterFileList;
	}


	/**
	 * Writes each listed file into zipFile as an entry named by its bare file name, and returns
	 * false for an empty list without creating the zip.
	 */
	public static boolean zipLogFiles(List<String> files, String zipFile) {
		if (!files.isEmpty()) {
			FileOutputStream fos = null;
			FileInputStream fis = null;
			try {
				fos = new FileOutputStream(zipFile);
				ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
				byte[] buffer = new byte[1024];
				for (String file : files) {
					File fEntry = new File(file);
					// Zero-length files, including ones that do not exist, are left out so no
					// empty entries are added.
					if (fEntry.length() > 0) {
						fis = new FileInputStream(fEntry);
						zos.putNextEntry(new ZipEntry(fEntry.getName()));
						int len;
						while ((len = fis.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
						zos.closeEntry();
						fis.close();
					}
				}
				// Closing the zip stream writes the archive's trailing directory; fos is closed
				// again in finally in case an exception skipped this.
				zos.flush();
				zos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}
}
