/*
 * Extracts a zip archive, read from a stream or from a file path, into a target folder. Both
 * constructors store the source stream and create the target folder. unzip then reads the entries
 * in order and skips any whose resolved path falls outside the folder. It writes each file entry
 * to a temporary file inside the folder, copies that to its final path through a file channel and
 * checks that the lengths match. unzip closes the source stream when it ends, so each instance
 * extracts only once, and it reports the outcome as the string "0" or "-1" rather than by
 * throwing.
 */
package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.DownloadFile;
import com.quanora.framework.basiclibrary.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 使用InputStream解压zip文件，使用ZipInputStream 进行解压(推荐)
 */
@SuppressWarnings({"unused", "resource", "DefaultFileTemplate", "CallToPrintStackTrace"})
public class DecompressZip {
    private final String TAG = DecompressZip.class.getSimpleName();
    private String _location;
    // Shared 8 KB copy buffer, allocated once per instance and reused for every entry.
    private byte[] _buffer;
    private static final int BUFFER_SIZE = 8 * 1024;
    private InputStream zipIn;

    // Takes ownership of zipIn: unzip closes it in its finally block, whether extraction succeeds
    // or not.
    public DecompressZip(InputStream zipIn, String location) {
        this.zipIn = zipIn;
        _location = location;
        _buffer = new byte[BUFFER_SIZE];
        // Creating the target folder here, before unzip runs, lets File.createTempFile place its
        // temporary files inside it.
        dirChecker("");
    }

    /**
     * @param zipFile  压缩文件路径
     * @param location 解压到那个文件夹下
     */

    public DecompressZip(String zipFile, String location) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            // A missing file is only logged; zipIn stays null, so unzip later returns "-1" instead
            // of throwing.
            PALog.e(TAG, e.getMessage());
        }
        zipIn = fis;
        _location = location;
        _buffer = new byte[BUFFER_SIZE];
        dirChecker("");
    }

    /**
     * 创建内部存储路径
     */
    private void dirChecker(String dir) {
        // An empty dir resolves to the target folder itself; entry names such as "img/" create
        // subfolders beneath it.
        File f = new File(_location, dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * 判断目标路径是否位于解压目录内
     */
    private boolean isInsideLocation(File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing. For example, base
        // /data/app and entry ../etc/x resolve to /data/etc/x, which fails the prefix test.
        String base = new File(_location).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is appended so that a sibling such as /data/app2 is not accepted as being
        // inside /data/app.
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * 创建文件
     */
    private File newFileWithPath(String path) {
        // Returns null for an empty path; unzip rejects empty target paths before calling this.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // An existing regular file is replaced by a fresh empty one and returned at once, because
        // its folder already exists; if recreating it fails, control falls through to the folder
        // step below.
        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                try {
                    file.createNewFile();
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int p = path.lastIndexOf(File.separator);
        if (p != -1) {
            String temp = path.substring(0, p);
            if (!TextUtils.isEmpty(temp)) {
                // 在指定目录下创建文件夹
                StringBuffer sbstr = new StringBuffer(temp.toString());
                File dir = new File(sbstr.toString());
                if (!dir.exists() && !dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
        }
        // The file itself is not created here; opening the FileOutputStream in fileChannelCopy
        // creates it.
        return new File(path);
    }

    @SuppressWarnings("resource")
    public void fileChannelCopy(File s, File t) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();
            out = fo.getChannel();
            // Copies from position 0 for the source's full size; the target was truncated when its
            // FileOutputStream was opened.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null)
                    fi.close();
                if (in != null)
                    in.close();
                if (fo != null)
                    fo.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压
     */
    public String unzip() {
        ZipInputStream zin = null;
        BufferedOutputStream baos = null;
        File file = null;
        try {
            // 创建Zip读取流
            if (zipIn == null) {
                // "-1" signals failure, both here and on any IOException below; "0" at the end
                // signals success.
                return "-1";
            }
            zin = new ZipInputStream(zipIn);
            ZipEntry ze = null;
			/*
			 * 循环解压 ZipInputStream.getNextEntry作用：声明读取下一个zip文件，如果为空则表示读取结束
			 */
            while ((ze = zin.getNextEntry()) != null) {
                PALog.d("Decompress", "Unzipping " + ze.getName());
                if (ze.isDirectory()) { // 如果为文件夹，则创建该文件夹
                    // Directory entries are checked against the folder using the raw entry name;
                    // an entry that escapes it is skipped rather than failing the whole
                    // extraction.
                    if (!isInsideLocation(new File(_location, ze.getName()))) {
                        PALog.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
                        continue;
                    }
                    dirChecker(ze.getName());
                } else {
                    // Backslashes in entry names are converted to the platform separator before
                    // joining, so an entry stored as css\a.css lands in a css subfolder.
                    String targetPath = FileUtil
                            .splitJointPath(_location, ze.getName().replaceAll("\\\\",
                                    File.separator));
                    if (TextUtils.isEmpty(targetPath) || !isInsideLocation(new File(targetPath))) {
                        PALog.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
                        // closeEntry skips the unread data, so the next getNextEntry call starts
                        // at the following entry.
                        zin.closeEntry();
                        continue;
                    }
                    // The entry is first written to a temporary file in the target folder and only
                    // then copied to its final path; if an error interrupts this, the finally
                    // block deletes the temporary file.
                    file = File.createTempFile("decomp", ".tmp", new File(this._location));
                    baos = new BufferedOutputStream(new FileOutputStream(file));
                    DownloadFile.copyStream(zin, baos, _buffer, BUFFER_SIZE);
                    zin.closeEntry();
                    baos.close();
                    // Nulled after closing so that finally does not close it a second time.
                    baos = null;
                    File f = newFileWithPath(targetPath);
                    fileChannelCopy(file, f);
                    // A missing or shorter target becomes an IOException, so unzip returns "-1";
                    // files extracted before it stay on disk.
                    if (!f.exists() || f.length() != file.length()) {
                        throw new IOException("Failed to copy entry " + ze.getName());
                    }
                    file.delete();
                    // Cleared so that finally deletes only a temporary file left behind by a
                    // failed entry.
                    file = null;
                }
            }
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "-1";
        } finally {
            try {
                if (file != null) {
                    file.delete();
                }
            } catch (Exception e) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (Exception e) {
            }
            try {
                if (zipIn != null) {
                    zipIn.close();
                }
            } catch (Exception e) {
            }
        }
        return "0";
    }
}
