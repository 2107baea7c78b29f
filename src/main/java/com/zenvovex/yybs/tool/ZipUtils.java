/*
 * Static helpers for backup archives: checking an archive's entry names, extracting it with one
 * progress message per written file, zipping a file or folder tree, and turning byte counts into
 * readable sizes. unzip passes any failure out as the original throwable through sneakyThrow,
 * though it declares none, while zip declares IOException. sizeFormat is shared static state read
 * by formatSize.
 */
package com.zenvovex.yybs.tool;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	private static DecimalFormat sizeFormat = new DecimalFormat("#.00");
	private static DecimalFormat progresFormat = new DecimalFormat("#.0");

	/**
	 * Throws if any entry name would resolve outside a base folder once made canonical, such as
	 * "../x". Otherwise returns whether the archive holds a directory entry named exactly
	 * "xiaohaonz/"; files under that folder with no directory entry of their own do not count.
	 */
	public static boolean isValidBackup(File zipFile) throws Exception{
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> en = zf.entries();
			Set<String> names = new TreeSet<String>();
			while (en.hasMoreElements()) {
				ZipEntry zipEntry = en.nextElement();
				// reject entries whose path escapes the extraction directory
				if (!new File("/temp", zipEntry.getName()).getCanonicalPath()
						.startsWith("/temp" + File.separator)) {
					throw new Exception("error warnning");
				}
				if(zipEntry.isDirectory()) {
					names.add(zipEntry.getName());
				}
			}
			return names.contains("xiaohaonz/");
		} finally {
			if(zf!=null) {
				zf.close();
			}
		}
	}
	
	/**
	 * Chooses the largest unit whose integer quotient is nonzero and prints two decimals: 1536
	 * gives "1.50 KB", while 1023 stays "1023 B" with no decimals.
	 */
	public static String formatSize(long size) {
		StringBuilder sb = new StringBuilder();

		if (size / 1024 == 0) {
			sb.append(size + " B");
		} else if (size / (1024 * 1024) == 0) {
			sb.append(sizeFormat.format(((double) size / 1024)) + " KB");
		} else if (size / (1024 * 1024 * 1024) == 0) {
			sb.append(sizeFormat.format(((double) size / (1024 * 1024))) + " MB");
		} else {
			sb.append(sizeFormat.format(((double) size / (1024 * 1024 * 1024)))
					+ " GB");
		}

		return sb.toString();
	}

	/*
	 * Extracts the contents of the archive into the given outputdir.
	 */
	public static void unzip(File file, File outputdir, boolean deleteSource,
			Handler targetProgressHandler) {
		// Running count of files written, passed to sendProgress and replaced by its return value.
		int count = 0;
		ZipFile zip = null;
		try {
			try {
				zip = new ZipFile(file);
				Enumeration<? extends ZipEntry> en = zip.entries();
				while (en.hasMoreElements()) {
					ZipEntry zipEntry = en.nextElement();
					// reject entries whose path escapes the extraction directory
					if (!new File(outputdir, zipEntry.getName()).getCanonicalPath()
							.startsWith(outputdir.getCanonicalPath() + File.separator)) {
						throw new Exception("error warnning");
					}
					if (zipEntry.isDirectory()) {
						(new File(outputdir.getPath() + File.separator
								+ zipEntry.getName().substring(0,
										zipEntry.getName().length() - 1)))
								.mkdirs();
					} else {
						final File outf = new File(outputdir.getPath()
								+ File.separator + zipEntry.getName());
						// createNewFile keeps an existing file, and FileOutputStream then
						// truncates it, so the file is overwritten.
						outf.createNewFile();
						InputStream in = zip.getInputStream(zipEntry);
						FileOutputStream out = new FileOutputStream(outf);
						try {
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
						} catch (IOException e) {
							throw e;
						} finally {
							out.close();
							in.close();
						}
						count = sendProgress(outf, targetProgressHandler, count);
					}
				}
			} finally {
				if (zip != null) {
					zip.close();
				}
			}
			// The archive is deleted only after it is closed and every entry has been extracted
			// without a throw.
			if (deleteSource) {
				file.delete();
			}
		} catch (Throwable e) {
			// sneakyThrow throws the original throwable itself, so this throw never runs, and
			// callers can get, say, an IOException that unzip does not declare.
			throw sneakyThrow(e);
		}
	}

	private static int sendProgress(final File outf, Handler targetProgressHandler,
			int count) {
		// set progress message
		Message msg = new Message();
		msg.arg1 = 0;
		msg.arg2 = count + 1;
		targetProgressHandler.sendMessage(msg);
		return msg.arg2;
	}

	/**
	 * A folder's entries are named under the folder's own name. A single file gets zipName "", so
	 * its entry is "/name". With deleteSource, every written file is deleted afterwards, while
	 * folders are left.
	 */
	public static void zip(File fileOrFolder, File destFile, boolean deleteSource)
			throws IOException {
		String zipName = fileOrFolder.isDirectory() ? fileOrFolder.getName()
				: "";

		// Source files are deleted only when addToZip returned normally and the stream has been
		// closed.
		FileOutputStream fos = new FileOutputStream(destFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		ZipOutputStream zos = new ZipOutputStream(bos);
		List<File> files;
		try {
			files = addToZip(fileOrFolder, zipName, zos);
			zos.closeEntry();
		} finally {
			zos.close();
		}
		if (deleteSource) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/*
	 * Adds a file or a folder tree to the archive and returns the files written.
	 */
	private static List<File> addToZip(File fileOrFolder, String zipName,
			ZipOutputStream zos) throws IOException {
		// Recursion carries the entry prefix: a folder "a" holding "b/c.txt" yields the entries
		// "a/", "a/b/" and "a/b/c.txt".
		List<File> zipped = new ArrayList<File>();

		File files[] = null;
		if (fileOrFolder.isDirectory()) {
			files = fileOrFolder.listFiles();
			ZipEntry ze = new ZipEntry(zipName + "/");
			zos.putNextEntry(ze);
		} else {
			files = new File[] { fileOrFolder };
		}
		byte[] buf = new byte[1024];
		int len;
		// listFiles returns null when a folder cannot be listed, which leaves that folder as an
		// empty entry.
		if (files != null) {
			for (File f : files) {
				if (!f.isDirectory()) {
					FileInputStream fis = new FileInputStream(f);
					BufferedInputStream bis = new BufferedInputStream(fis);
					ZipEntry ze = new ZipEntry(zipName + "/" + f.getName());
					try {
						zos.putNextEntry(ze);
						// Each entry is closed by the next putNextEntry call, or by closeEntry in
						// zip.
						while ((len = bis.read(buf)) > 0) {
							zos.write(buf, 0, len);
						}
					} finally {
						fis.close();
					}
					zipped.add(f);
				} else {
					for (File zippedFile : addToZip(f,
							zipName + "/" + f.getName(), zos)) {
						zipped.add(zippedFile);
					}
				}
			}
		}
		return zipped;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
