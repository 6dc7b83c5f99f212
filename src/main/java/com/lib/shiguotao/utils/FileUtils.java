/*
 * Gathers static file helpers: existence and size checks, recursive deletion and sizing, copying
 * streams into files, zip extraction, line replacement in text files and merging a folder into one
 * file. Most methods turn empty paths into a no-op and catch and log or print their exceptions, so
 * callers get false, 0, null or nothing back; unZip and inStream2String declare exceptions
 * instead. Some helpers build on others: saveStringToFile writes through SaveFile, and
 * readFileContent reads through inStream2String. SaveFile, saveStringToFile and mergedFile append
 * to an existing file, while readFileToSDcard, unZip and SaveImageFile replace it.
 */
package com.lib.shiguotao.utils;

import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.lib.shiguotao.constant.GlobalFilePath;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具帮助类
 */
public class FileUtils {
	
	/**
	 * 检查文件是否存在，总大小是否一致
	 * @param filePath
	 * @param totalSize
	 * @return
	 */
	public static boolean isFileExists(String filePath,long totalSize){
		// An existing file is deleted when totalSize is 0 or when its length differs, so a
		// wrong-sized file is removed and false is returned; e.g. a 500-byte file checked against
		// 1024 is deleted and false comes back.
		if (!OtherUtils.isEmpty(filePath)) {
			final File file = new File(filePath);
			if (file.exists()) {
				if(totalSize==0){
					file.delete();
					return false;
				}
				if (file.length() == totalSize) {
					return true;
				} else {
					file.delete();
				}
			}
		}
		return false;
	}
	
	/**
	 * Gives true when fileName exists inside dir, whether as a file or a directory; an empty dir
	 * or name gives false.
	 */
	public static boolean find(String dir,String fileName){
		if(OtherUtils.isNotEmpty(dir)&&OtherUtils.isNotEmpty(fileName)){
			File file=new File(dir,fileName);
			if(file.exists()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检查文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExists(String filePath) {
		if (OtherUtils.isNotEmpty(filePath)) {
			final File file = new File(filePath);
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除指定文件或者文件夹下子目录下的文件
	 * 
	 * @param file
	 */
	public static void deleteAllFile(File file, boolean isDeleteDir) {
		// A plain file is deleted at once; a directory has every child removed recursively, and is
		// itself removed only when isDeleteDir is true. Nested directories are always passed true,
		// so deleteAllFile(dir, false) leaves dir present but empty.
		try {
			if (file == null) {
				return;
			}
			if (file.isFile()) {
				file.getAbsoluteFile().delete();
				return;
			}
			File files[] = file.listFiles();
			if (files != null || file.length() > 0) {
				int len = files.length;
				for (int i = 0; i < len; i++) {
					try {
						if (files[i].isDirectory()) {
							// Passing true makes each subdirectory go as well once its own
							// children are gone.
							deleteAllFile(files[i], true);
						} else {
							files[i].getAbsoluteFile().delete();
						}
					} catch (Exception e) {
						// A failing child is logged and the loop goes on with the rest.
						LogUtils.showErrorMessage(e);
					}
				}
				// Deleting a directory only succeeds once it is empty, so this runs after the loop
				// over its children.
				if (file.exists() && isDeleteDir) {
					file.getAbsoluteFile().delete();
				}
			} else {
				// Reached when listFiles gives null and the length is 0; a plain delete is tried.
				file.getAbsoluteFile().delete();
				return;
			}
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
		}
	}
	
	/**
	 * 删除文件或文夹内所有文件
	 * @param path
	 */
	public static void deleteAllFile(String path,boolean isDeleteDir){
		if (OtherUtils.isNotEmpty(path)) {
			final File file = new File(path);
			deleteAllFile(file, isDeleteDir);
		}
	}

	/**
	 * 删除列表文件
	 * 
	 * @param files
	 *            要删除文件列表。
	 */
	public static void deleteListFiles(List<File> files,boolean isDeleteDir) {
		if (files != null) {
			int len = files.size();
			for (int i = 0; i < len; i++) {
				// isDeleteDir applies to each listed directory, so false empties them but keeps
				// them.
				deleteAllFile(files.get(i).getAbsolutePath(), isDeleteDir);
			}
		}
	}

	/**
	 * 获取指定文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getFileOrDirSize(String filePath) {
		// A file gives its length; a directory gives the sum of the lengths of all regular files
		// beneath it, recursing into subdirectories, and a missing path or empty directory gives
		// 0. E.g. a directory holding a.txt (10 bytes) and sub/b.txt (5 bytes) gives 15. On an
		// exception the sum reached so far is returned.
		long size = 0;
		try {
			if (OtherUtils.isNotEmpty(filePath)) {
				File file = new File(filePath);
				if (file == null || !file.exists()) {
					return size;
				}
				if (file.isFile()) {
					return file.length();
				}
				File files[] = file.listFiles();
				if (files == null || files.length == 0) {
					return size;
				}
				int len = files.length;
				for (int i = 0; i < len; i++) {
					if (files[i].isDirectory()) {
						size = size + getFileOrDirSize(files[i].getAbsolutePath());
					} else {
						size = size + files[i].length();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
		}
		return size;
	}
	
	/**
	 * 获取列表文件总大小
	 * @param filePaths
	 * @return
	 */
	public static long getListFileSize(List<String> filePaths){
		// Sums getFileOrDirSize over the paths, so missing paths add 0.
		long len=0;
		if(filePaths!=null){
			int size=filePaths.size();
			for (int i = 0; i < size; i++) {
				try {
					len+=getFileOrDirSize(filePaths.get(i));
				} catch (Exception e) {
					LogUtils.showErrorMessage(e);
				}
			}
		}
		
		return len;
	}
	/**
	 * 保存bitmap到本程序中
	 * 
	 * @param bitmap
	 */
	public static String SaveImageFile(Bitmap bitmap) {
		// The name is built from the local time with "kk", the hour of the day. It has no extension
		// and changes only once per second.
		String fileName = "/" + DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA));
		String filepath = GlobalFilePath.IMAGE_SAVE_PATH;
		FileOutputStream fout = null;
		// The folder is created first because FileOutputStream does not create parent directories.
		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		filepath = file.getPath() + fileName;
		try {
			fout = new FileOutputStream(filepath);
			// Written as JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
			// No file was written, so there is no path to give.
			filepath = null;
		} finally {
			try {
				if (fout != null) {
					// Flushing and closing happen in finally so the stream is released even when
					// compress throws.
					fout.flush();
					fout.close();
				}
			} catch (Exception e) {
				LogUtils.showErrorMessage(e);
			}
		}
		return filepath;
	}

	/**
	 * 保存文件
	 * 
	 * @param in
	 *            输入流
	 * @param name
	 *            目标文件路径
	 */
	public static void SaveFile(InputStream in, String name) {
		// The output is opened with append set to true, so an existing file keeps its content and
		// the new bytes follow it. Both streams are closed at the end, including the caller's in.
		if (in != null && OtherUtils.isNotEmpty(name)) {
			FileOutputStream fileOutStream = null;
			File file = new File(name);
			if (!file.exists()) {
				// Parent directories are created only when the target does not exist yet.
				file.getParentFile().mkdirs();
			}
			try {
				fileOutStream = new FileOutputStream(file, true);
				byte[] buff = new byte[8192];
				int len = 0;
				while ((len = in.read(buff)) != -1) {
					fileOutStream.write(buff, 0, len);
					fileOutStream.flush();
				}
			} catch (Exception e) {
				LogUtils.showErrorMessage(e);
			} finally {
				try {
					if (fileOutStream != null) {
						fileOutStream.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					LogUtils.showErrorMessage(e);
				}
			}
		}
	}
	
	/**
	 * 读取文件写入sd卡
	 * @param srcPath
	 * @param desSDPath
	 */
	public static void readFileToSDcard(String srcPath,String desSDPath){
		// Copies srcPath to desSDPath byte for byte; nothing happens if either path is empty or
		// the source is missing, and errors are logged.
		if(OtherUtils.isEmpty(srcPath)||OtherUtils.isEmpty(desSDPath)){
			return ;
		}
		final File srcFile=new File(srcPath);
		if(srcFile==null||!srcFile.exists()){
			return;
		}
		FileInputStream in=null;
		FileOutputStream out=null;
		try{
			final File desFile=new File(desSDPath);
			in=new FileInputStream(srcPath);
			// An existing destination is deleted before writing; otherwise its parent directories
			// are created.
			if(desFile.exists()){
				desFile.delete();
			}else{
				desFile.getParentFile().mkdirs();
			}
			out=new FileOutputStream(desFile);
			byte buff[]=new byte[8192];
			int len=0;
			while((len=in.read(buff))!=-1){
				out.write(buff, 0, len);
			}
		}catch(Exception e){
			LogUtils.showErrorMessage(e);
		}finally{
			try {
				if(out!=null){
					out.close();
				}
				if(in!=null){
					in.close();
				}
			} catch (IOException e) {
				LogUtils.showErrorMessage(e);
			}
		}
	}
	/**
	 * 解压Zip文件到指定路径
	 * 
	 * @param sZipPathFile
	 * @param sDestPath
	 * @return
	 * @throws Exception
	 */
	public static String unZip(final String sZipPathFile, final String sDestPath) throws Exception {
		// finalName is not assigned afterwards, so the method returns null.
		String finalName = null;
		if (OtherUtils.isNotEmpty(sZipPathFile) && OtherUtils.isNotEmpty(sDestPath)) {
			ZipInputStream zipFile = null;
			try {
				// A missing zip file is printed and rethrown to the caller.
				zipFile = new ZipInputStream(new FileInputStream(sZipPathFile));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				throw e1;
			}
			// Reads through bin stop at the end of the current entry, because ZipInputStream
			// reports -1 there until getNextEntry moves on.
			BufferedInputStream bin = new BufferedInputStream(zipFile);
			ZipEntry entry = null;
			File outFilePath = null;
			try {
				while ((entry = zipFile.getNextEntry()) != null) {
					BufferedOutputStream bout = null;
					try {
						// Directory entries are skipped; their folders are created when a file
						// inside them is written.
						if (entry.isDirectory()) {
							continue;
						}
						outFilePath = new File(sDestPath, entry.getName());
						// 跳过解压目标目录之外的条目
						if (!outFilePath.getCanonicalPath().startsWith(new File(sDestPath).getCanonicalPath() + File.separator)) {
							continue;
						}
						if(outFilePath.exists()){
							outFilePath.delete();
						}else if(!outFilePath.getParentFile().exists()){
							outFilePath.getParentFile().mkdirs();
						}
						bout = new BufferedOutputStream(new FileOutputStream(outFilePath));
						byte[] buff = new byte[8192];
						int len = 0;
						while ((len = bin.read(buff)) != -1) {
							bout.write(buff, 0, len);
						}
						if (bout != null) {
							bout.close();
						}
					} catch (Exception ex) {
						// A failing entry is printed, its file closed, and the loop goes on with the
						// next entry.
						ex.printStackTrace();
						if (bout != null) {
							try {
								bout.close();
							} catch (IOException e) {
								LogUtils.showErrorMessage(e);
							}
						}
					}

				}
			} catch (Exception e) {
				// An error from reading the archive itself is logged and rethrown after finally
				// has closed the streams.
				LogUtils.showErrorMessage(e);
				throw e;
			} finally {
				if (bin != null) {
					try {
						bin.close();
					} catch (IOException e) {
						LogUtils.showErrorMessage(e);
						throw e;
					}
				}
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
						LogUtils.showErrorMessage(e);
						throw e;
					}
				}
			}
		}
		return finalName;
	}

	/**
	 * 取得文件扩展名 .xxx
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getLastName(String fileName) {
		// Returns the extension with its dot, or a single space when there is none. "a.txt" gives
		// i=1 and ".txt"; "a." has i+1 equal to the length and gives " "; ".bashrc" has i=0, fails
		// i>0 and gives " "; "abc" has i=-1 and gives " ".
		int i = fileName.lastIndexOf(".");
		int length = fileName.length();
		return i > 0 ? i + 1 == length ? " " : fileName.substring(i, fileName.length()) : " ";

	}
	/**
	 * 取得文件扩展名 xxx
	 * @param fileName
	 * @return
	 */
	public static String getLastNameNoPoint(String fileName){
		// i is the dot index plus one, so "a.txt" gives i=2 and "txt", a name without a dot gives
		// i=0 and " ", and ".bashrc" gives i=1 and "bashrc", unlike getLastName.
		int i = fileName.lastIndexOf(".")+1;
		int length = fileName.length();
		return i > 0 ? i == length ? " " : fileName.substring(i, fileName.length()) : " ";

	}
	/**
	 * 删除文件。
	 * 
	 * @param path
	 *            要删除文件路径。
	 */
	public static void deleteFile(final String path) {
		// Only regular files are deleted; directories and missing paths are left alone.
		if (OtherUtils.isNotEmpty(path)) {
			final File file = new File(path);
			if (file != null && file.exists() && file.isFile()) {
				file.delete();
			}
		}

	}
	
	/**
	 * 检查指定文件路径是否存在。为了创建文件，不存在时会创建目录。
	 * @param file
	 */
	public static void isParentFileExists(final File file) {
		// Creates any missing parent directories so the file can be created afterwards.
		if (file != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}
	
	/**
	 * 转换文件名中的特殊字符为下标线
	 */
	public static String covertFileName(String name) {
		// Each character of the class is replaced by one underscore, then surrounding whitespace
		// is trimmed; e.g. "a:b (1)" becomes "a_b _1_".
		String regEx = "[\\[\\]【】{}『』:;……（）“\\\"；!@#\\$%\\^\\&\\*\\(\\)]"; // 表示特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return m.replaceAll("_").trim();
	}
	
	/**
	 * Replaces the first line exactly equal to targetStr with repWord and keeps everything after
	 * it. If no line matches, repWord is appended after all content. Lines are rejoined with the
	 * platform separator, and no separator follows the last line. Reading uses the default
	 * charset.
	 */
	public static void replaceTxtByStr(String path, String targetStr, String repWord) {
		String temp = "";
		BufferedReader br = null;
		PrintWriter pw = null;
		try {
			File file = new File(path); // 文件路径(包括文件名称)
			// 将文件读入输入流
			br= new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			StringBuffer buf = new StringBuffer();

			// 保存目标行之前的内容
			while ((temp = br.readLine()) != null) {
				// The whole line must match exactly; a line only containing targetStr is kept.
				if (temp.equals(targetStr)) {
					break;
				}
				buf = buf.append(temp);
				buf = buf.append(System.getProperty("line.separator"));
			}

			// 用替换内容代替目标行，并保留其后的内容
			buf = buf.append(repWord);
			// Lines after the matched one are added, each preceded by the separator.
			while ((temp = br.readLine()) != null) {
				buf = buf.append(System.getProperty("line.separator"));
				buf = buf.append(temp);
			}
			// 关闭以前的输入流
			br.close();
			br = null;
			// The reader was closed and set to null before this opens the same file, which
			// truncates it; the content is already in buf, and finally does not close the reader
			// again.
			pw =  new PrintWriter(new FileOutputStream(file));
			pw.write(buf.toString().toCharArray());
			pw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				br = null;
			}
			if(pw != null) {
				pw.close();
				pw = null;
			}
		}
	}
	
	/**
	 * 合并文件夹到单一文件中。
	 * @param saveFilePath 合并后的文件。
	 * @param mergedPath 合并的文件夹。
	 * @param isDelete 合并后是否删除源文件
	 */
	public static void mergedFile(final String  saveFilePath,final String  mergedPath,boolean isDelete ){
		// Appends each regular file directly inside mergedPath to saveFilePath in the order
		// listFiles returns them, which File does not sort; subdirectories are ignored. A missing,
		// non-directory or empty folder makes it return without writing.
		File srcFolder=new File(mergedPath);
		File saveFile = null;
		if(srcFolder==null||!srcFolder.exists()||!srcFolder.isDirectory()||srcFolder.listFiles()==null||srcFolder.listFiles().length<=0){
			return;
		}
		saveFile=new File(saveFilePath);
		FileOutputStream outFile = null;
		FileInputStream inFile = null;
		byte[] buf = new byte[4096];
		int len = -1;
		try {
			File[] listFiles = srcFolder.listFiles();
			// Opened in append mode, so any content already in saveFile stays in front.
			outFile = new FileOutputStream(saveFile, true);
			int size = listFiles.length;
			File file=null;
			for (int i = 0; i < size; i++) {
				file=listFiles[i];
				if (file.exists() && file.isFile()) {
					try {
						inFile = new FileInputStream(file);
						while ((len = inFile.read(buf)) != -1) {
							outFile.write(buf, 0, len);
						}
						// A source file is deleted only once its content is copied.
						if(isDelete){
							file.delete();
						}
					} catch (Exception e) {
						// A failing file is printed, is not deleted, and the loop goes on with the
						// next one.
						e.printStackTrace();
					} finally {
						if(inFile!=null){
							try {
								inFile.close();
								inFile=null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if(outFile!=null){
				try {
					outFile.close();
					outFile=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存String到文件中
	 * @param path 要保存在的文件路径
	 * @param text 要保存的内容
	 * @param chartype 文件字符集编码
	 */
	public static void saveStringToFile(String path,String text ,String chartype){
		// The text is encoded with chartype and passed to SaveFile, so it is appended to an
		// existing file; empty text writes nothing and an unknown charset is printed.
		if(OtherUtils.isNotEmpty(text)){
			File file=new File(path);
			if(file!=null){
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				try {
					FileUtils.SaveFile((new ByteArrayInputStream(text.getBytes(chartype))), path);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 读取文件内容
	 * @param path 要读取的文件路径
	 * @param chartype 文件字符集编码
	 */
	public static String readFileContent(String path,String chartype){
		// Returns the whole file decoded with chartype, or null for an empty path, a missing file
		// or any exception; the stream is closed in finally.
		if(OtherUtils.isNotEmpty(path)){
			final File file=new File(path);
			if(file!=null&&file.exists()){
				try {
					FileInputStream in = new FileInputStream(file);
					try {
						return inStream2String(in,chartype);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads is to its end into memory and decodes it with chartype; any Throwable during this is
	 * printed and null returned. is is not closed here; readFileContent closes its own stream.
	 */
	public static String inStream2String(InputStream is,String chartype) throws Exception{
		ByteArrayOutputStream baos = null;
		String s=null;
		try {
		    baos = new ByteArrayOutputStream();
		    byte[] buf = new byte[4096];
		    int len = -1;
		    while((len=is.read(buf))!=-1){
		    	baos.write(buf, 0, len);
		    }
		    s=new String(baos.toByteArray(),chartype);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			if(baos!=null){
				baos.close();
			}
		}
		return s;
	}
}
