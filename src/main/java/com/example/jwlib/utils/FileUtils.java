/*
 * Handles files on Android external storage: building an unused file name, checking the mount
 * state, and saving, reading or listing files under Context.getExternalFilesDir. Two append
 * writers work off the caller's thread. Static writeFile starts one thread per call; under a lock
 * on FileUtils.class, that thread reads the whole file and rewrites it with the new bytes added.
 * Instance method writeFile2 queues strings in list and lets one worker thread at a time append
 * them as UTF-8. The fields isWrite, list and thread serve only writeFile2.
 */
package com.example.jwlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	private boolean isWrite = false;
	/**
	 * Pending strings for writeFile2; list's own monitor guards both it and thread.
	 */
	private List<String> list = new ArrayList<>();
	private Thread thread = null;

	/**
	 * 判断文件是否重名，重名时在文件名后追加序号
	 */
	public static File isFileSameName(File file) {
		if (file == null) {
			return null;
		}
		// A missing path or a directory comes back unchanged; only an existing regular file is
		// renamed.
		if (!file.exists() || !file.isFile()) {
			return file;
		}
		String pathName = file.getName();
		// Splits at the last dot, so "a.tar.gz" becomes "a.tar(1).gz"; with no dot the suffix is
		// empty. The first free number wins: if "a.txt" and "a(1).txt" exist, the result is
		// "a(2).txt". Nothing is created on disk.
		int index = pathName.lastIndexOf(".");
		if (index < 0) {
			index = pathName.length();
		}
		String endName = pathName.substring(index);
		pathName = pathName.substring(0, index);
		int i = 0;
		do {
			i++;
			String newName = pathName;
			newName += "(";
			newName += i;
			newName += ")";
			file = new File(file.getParent(), newName + endName);
		} while (file.exists() && file.isFile());
		return file;
	}

	// 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	public static boolean isSDCardMounted() {
		String state = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount gives false.
		if (state == null || !state.equals(android.os.Environment.MEDIA_MOUNTED))
			return false;
		else
			return true;
	}

	/**
	 * 获取Andorid SD卡根目录
	 */
	public static String getSDCardBaseDir() {
		if (isSDCardMounted()) {
			return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * 存储文件到SDCard上的应用程序相关目录Files下，（apk文件卸载时该目录文件被清除，即保存的数据也会被删除）
	 * 即/storage/emulated/0/Android/data/com.package.app/files/type+"/"+fileName
	 * 
	 * @param content
	 *            获取到的文件数组
	 * @param context
	 *            应用程序上下文
	 * @param type
	 *            具体的类型:比如：Environment.DIRECTORY_MUSIC,Environment.DIRECTORY_PICTURES
	 *            等 见{@link Environment}的“标准公有目录”部分
	 * @param fileName
	 *            文件名
	 * @return 是否操作成功
	 * @throws IOException
	 */
	public static boolean saveFileToSDCardPrivateFilesDir(List<byte[]> content, Context context, String type,
			String fileName) throws IOException {
		// Entries are joined in list order and written as one file; a null list gives false.
		if (content != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int i = 0; i < content.size(); i++) {
				baos.write(content.get(i));
				baos.flush();
			}
			byte[] mycontent = baos.toByteArray();
			return saveFileToSDCardPrivateFilesDir(mycontent, context, type, fileName);
		}
		return false;
	}

	/**
	 * 存储文件到SD卡上的应用程序相关目录Files下，（apk文件卸载时该目录文件被清除，即保存的数据也会被删除）
	 * 即/storage/emulated/0/Android/data/com.package.app/files/type+"/"+fileName
	 * 
	 * @param content
	 *            文件内容
	 * @param context
	 *            应用程序上下文
	 * @param type
	 *            具体的类型:比如：Environment.DIRECTORY_MUSIC,Environment.DIRECTORY_PICTURES
	 *            等 见{@link Environment}的“标准公有目录”部分
	 * @param fileName
	 *            文件名
	 * @return 是否操作成功
	 */
	public static boolean saveFileToSDCardPrivateFilesDir(byte[] content, Context context, String type,
			String fileName) {
		// True only once the write and flush succeed. A null context, unmounted storage or
		// IOException gives false, and an existing file of that name is overwritten.
		if (context != null) {
			if (isSDCardMounted()) {
				File downloadDir = context.getExternalFilesDir(type);// 创建“类型文件”对应的目录
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(new File(downloadDir, fileName)));
					bos.write(content);
					bos.flush();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 从SDCard上的应用程序相关目录Files中读取文件
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param type
	 *            具体的类型:比如：Environment.DIRECTORY_MUSIC,Environment.DIRECTORY_PICTURES
	 *            等 见{@link Environment}的“标准公有目录”部分
	 * @param fileName
	 *            文件名
	 * @return 返回文件内容
	 */
	public static byte[] getFileToSDCardPrivateFilesDir(Context context, String type, String fileName) {
		byte[] b = null;
		if (context != null) {
			if (isSDCardMounted()) {
				File downloadDir = context.getExternalFilesDir(type);
				b = SaveFileUtils.getFile(new File(downloadDir, fileName));
			}
		}
		return b;
	}

	/**
	 * 获取路径下的所有文件
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param fileName
	 *            文件名
	 * @return 返回文件列表,如果路径不存在或不是目录,返回null.
	 */
	public static File[] getPriListFiles(Context context, String fileName) {
		// fileName is passed as the type subdirectory; null comes back when that path is missing
		// or is a regular file.
		File downloadDir = context.getExternalFilesDir(fileName);
		File[] listFiles = null;
		if (downloadDir.exists() && !downloadDir.isFile()) {
			listFiles = downloadDir.listFiles();
		}
		return listFiles;
	}

	/**
	 * 新建文件,sd卡根目录下 aaa文件夹
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 文件
	 */
	public static File newFile(String fileName) {
		// Only builds a path in "aaa" under the storage root, renamed by isFileSameName if taken;
		// nothing is created.
		String str = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/aaa";
		File file = new File(str, fileName);
		return isFileSameName(file);
	}

	public static void writeFile(final File f,final byte[] val) {
		if (f != null) {
			// Each call starts its own thread; the class lock lets only one body run at a time,
			// but waiting threads do not get it in call order.
			new Thread() {
				@Override
				public void run() {
					synchronized (FileUtils.class) {
						FileInputStream fis = null;
						FileOutputStream fos = null;
						try {
							if (!f.exists()) {
								LogUtils.showMessage("FileUtils", "创建文件");
								f.createNewFile();
							}
							// Appends by reading the whole file into memory and rewriting it from
							// the start with val after it.
							fis = new FileInputStream(f);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] b = new byte[1024];
							int len = 0;
							while ((len = fis.read(b)) != -1) {
								baos.write(b, 0, len);
								baos.flush();
							}
							baos.write(val);
							baos.flush();
							byte[] byteArray = baos.toByteArray();
							fos = new FileOutputStream(f);
							fos.write(byteArray);
							fos.flush();
							fis.close();
							baos.close();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}.start();

		}
	}

	public void writeFile2(final File f, String val) {
		if (f != null) {
			if (!f.exists()) {
				LogUtils.showMessage("FileUtils", "创建文件");
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				LogUtils.showMessage("FileUtils", "写数据到文件");
			}
			synchronized (list) {
				list.add(val);
				// A worker starts only when none is running; otherwise the string waits for the
				// current one.
				if (thread == null) {
					thread = new Thread() {
						@Override
						public void run() {
							isWrite = true;
							RandomAccessFile raf = null;
							try {
								raf = new RandomAccessFile(f, "rw");
								long fileLength = raf.length();
								raf.seek(fileLength);
								while (isWrite) {
									String s;
									synchronized (list) {
										// The head is removed only after it has been written, so
										// the lock is not held during file I/O.
										s = list.get(0);
									}
									raf.write(s.getBytes("UTF-8"));
									synchronized (list) {
										list.remove(0);
										// Checking for an empty list and clearing thread in one
										// lock hold means a later caller sees null and starts a
										// new worker, so no queued string is left without one.
										if (list.size() == 0) {
											isWrite = false;
											thread = null;
											break;
										}
									}
								}
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								if (raf != null) {
									try {
										raf.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// Covers exits through an IOException, and only clears thread when no
							// newer worker has replaced it.
							synchronized (list) {
								if (thread == this) {
									thread = null;
								}
							}
						}
					};
					thread.start();
				}
			}
		}
	}
}
