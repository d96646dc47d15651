/*
 * Manages the app's storage folders and simple persistence under a base folder "/hybridOsc",
 * placed on external storage when it is mounted and under ANDROIDFILEDIR otherwise, with "file",
 * "obj" and "tmp" subfolders. The base is recomputed on every call, and each folder getter creates
 * its folder before returning the path, so callers need no setup step. Objects go through Gson to
 * JSON files in "obj", named by simple class name, and getObj reads them back by that same name.
 * Byte content goes to "file", and typed scratch files go to "tmp".
 */
package com.brinodex.hybrid.utils;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.channels.FileChannel;

/**
 * 1、在SD文件写入对象，对象命名则为其类名，且不能有重复存在的文件名。
 * 2、从SD文件中读出对象，对象的类是其类名。 */
public class FileUtil {

    //存放对象的文件夹
    private static final String OBJDIR = "/obj";
    //存放一般文件的文件夹
    private static final String FILEDIR = "/file";
    //存放临时文件的文件夹
    private static final String TEMPDIR = "/tmp";
    //文件的BASE文件夹
    private static final String BASEDIR = "/hybridOsc";
    /**
     * 当SDCard不存在时，使用app自身的存储空间；当SDCARD存在时，使用SDCARD空间
     */
    public static String ANDROIDFILEDIR;

    static {
        // Runs at class load, so the first use of any member has already resolved the base path
        // and asked for the general-file folder.
        File fileDir = new File(getFileDir());
        if (!fileDir.exists()) fileDir.mkdirs();
        File file = new File(getFileDir());
        if (!file.exists()) file.mkdirs();
    }

    /**
     * 判断SD卡是否可用
     *
     * @return
     */
    public static boolean isSDCardExist() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or a removed card sends paths to
        // ANDROIDFILEDIR.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Evaluated on each call, so the base follows the card's current state; with no card the path
     * is built from ANDROIDFILEDIR, whose value is set outside this class.
     */
    private static String preGetSavePath() {
        if (isSDCardExist()) {
            return Environment.getExternalStorageDirectory().toString() + BASEDIR;
        } else {
            return ANDROIDFILEDIR + BASEDIR;
        }
    }

    /**
     * TODO  获取存放一般文件的路径，该文件夹路径为"/hybridOsc/file"
     *
     * @return
     */
    public static String getFileDir() {
        // The folder is created first, then the path is returned without a trailing slash, such as
        // "<base>/hybridOsc/file"; getObjDir and getTempDir follow the same steps.
        File file = new File(preGetSavePath() + FILEDIR);
        if (!file.exists()) file.mkdirs();
        return preGetSavePath() + FILEDIR;
    }

    /**
     * TODO 获取存放对象的路径，该文件夹的路径为"/hybridOsc/obj"
     *
     * @return
     */
    public static String getObjDir() {
        File file = new File(preGetSavePath() + OBJDIR);
        if (!file.exists()) file.mkdirs();
        return preGetSavePath() + OBJDIR;
    }

    /**
     * TODO 获取存放临时文件的路径，该文件夹的路径为"/hybridOsc/tmp"
     *
     * @return
     */
    public static String getTempDir() {
        File file = new File(preGetSavePath() + TEMPDIR);
        if (!file.exists()) file.mkdirs();
        return preGetSavePath() + TEMPDIR;
    }

    /**
     * TODO 获取当前目录下的文件目录列表，包含文件夹
     *
     * @return
     */
    public static File[] getFileList() {
        File file = new File(getFileDir());
        File[] filelist;
        // Reached only when getFileDir could not create the folder; otherwise listFiles returns
        // the entries, or null if the path cannot be read as a folder.
        if (!file.exists()) {
            file.mkdirs();
            filelist = new File[0];
        } else {
            filelist = file.listFiles();
        }
        return filelist;
    }

    /**
     * TODO 获取临时文件目录下的文件目录列表，包含文件夹
     *
     * @return
     */
    public static File[] getTempList() {
        File file = new File(getTempDir());
        File[] filelist;
        if (!file.exists()) {
            file.mkdirs();
            filelist = new File[0];
        } else {
            filelist = file.listFiles();
        }
        return filelist;
    }

    /**
     * TODO 获取文件目录下的"File"文件夹
     *
     * @return
     */
    public static File getFileDirContent() {
        return new File(FileUtil.getFileDir());
    }

    /**
     * TODO 获取到TEMPDIR临时文件文件夹下的File
     *
     * @return TEMPDIR路径
     */
    public static File getTempFileDirContent() {
        return new File(FileUtil.getTempDir());
    }

    /**
     * The file is named after the class's last name segment, and a later save of the same class
     * overwrites the earlier one. getObj reads by the same name (a nested class keeps its
     * Outer$Inner name in both).
     */
    public static void saveObj(Object data) {
        // For "com.x.Wave" the file is "obj/Wave", so classes that share a simple name in
        // different packages share one file.
        String fileName = adjustObjName(data.getClass().getName()); //获取对象名字类名
        File mFile = getSaveObjFile(fileName); //在"obj"文件夹下创建该对象的文件
        Gson gson = new Gson();
        // The write result is dropped, so a failed save shows only as a printed stack trace and a
        // removed file.
        writeCharacter(mFile, gson.toJson(data));
    }

    /**
     * Writes the bytes to the "file" folder under the given name and replaces any earlier content;
     * failures are printed, not reported.
     */
    public static void saveByte(String fileName, byte[] content) {
        File saveFile = getSaveFile(fileName);
        writeByteStream(saveFile, content);
    }

    /**
     * 获取到存放一般文件的路径，无则创建该文件夹
     *
     * @param fileName 文件名字
     * @return
     */
    public static File getSaveFile(String fileName) {
        File fileDir = new File(getFileDir());
        if (!fileDir.exists()) fileDir.mkdirs();
        return new File(fileDir, fileName);
    }

    /**
     * 获取到存放对象的路径，无则创建该文件夹
     *
     * @param fileName 文件名字
     * @return
     */
    public static File getSaveObjFile(String fileName) {
        File fileDir = new File(getObjDir());
        if (!fileDir.exists()) fileDir.mkdirs();
        return new File(fileDir, fileName);
    }

    /**
     * 存放临时文件的专属路径
     *
     * @param fileType
     * @return
     */
    public static File getSaveTempPath(FileType fileType) {
        // Each type maps to one fixed name, for example PNG gives "<tmp>/png.png", so repeated
        // calls for a type reuse one file. A null type throws NullPointerException at the switch.
        String fileUrl = "";
        switch (fileType) {
            case PNG:
                fileUrl = FileUtil.getTempDir() + "/png" + ".png";
                break;
            case JPG:
                fileUrl = FileUtil.getTempDir() + "/jpg" + ".jpg";
                break;
            case BMP:
                fileUrl = FileUtil.getTempDir() + "/bmp" + ".bmp";
                break;
            case BIN:
                fileUrl = FileUtil.getTempDir() + "/bin" + ".bin";
                break;
            case CSV:
                fileUrl = FileUtil.getTempDir() + "/csv" + ".csv";
                break;
            case TXT:
                fileUrl = FileUtil.getTempDir() + "/txt" + ".txt";
                break;
            default:
                break;
        }
        return new File(fileUrl);
    }

    /**
     * 文件扩展名
     */
    public enum FileType {
        PNG("png"), JPG("jpg"), BMP("bmp"), BIN("bin"), CSV("csv"), TXT("txt");

        private final String value;

        FileType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * @param mFile
     * @param data
     * @return
     */
    private static boolean writeCharacter(File mFile, String data) {
        // FileWriter replaces earlier content and uses the platform default charset. On any
        // failure the file is deleted, so getObj finds no partial JSON to parse, and false is
        // returned.
        boolean result;
        try {
            if (!mFile.exists()) mFile.createNewFile();
            FileWriter fileWrite = new FileWriter(mFile);
            fileWrite.write(data);
            fileWrite.flush();
            fileWrite.close();
            result = true;
        } catch (Exception e) {
            mFile.delete();
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 写字节流
     *
     * @param mfile
     * @param bytes
     * @return
     */
    private static boolean writeByteStream(File mfile, byte[] bytes) {
        // Unlike writeCharacter, a failure leaves in place whatever was written; FileOutputStream
        // truncates an existing file first.
        boolean result;
        try {
            FileOutputStream fos = new FileOutputStream(mfile);
            fos.write(bytes);
            fos.flush();
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 文件转换成byte数组
     *
     * @param f
     * @return
     */
    public static byte[] fileToByteArray(File f) {
        // A missing path or a folder yields this one-byte array holding 0, so a length of 1 alone
        // does not show that a real one-byte file was read.
        byte[] bytes = new byte[1];
        if (!f.exists()) return bytes;
        if (!f.isFile()) return bytes;
        try {
            FileInputStream fis = new FileInputStream(f);
            // available() gives the bytes left in a local file and sizes the array; if reading
            // fails, the array allocated so far is returned.
            int size = fis.available();
            bytes = new byte[size];
            fis.read(bytes);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * TODO 读取文件中的对象
     *
     * @param clzz 对象Class
     * @return
     */
    public static <T> T getObj(Class<T> clzz) {
        T obj = null;
        try {
            Gson gson = new Gson();
            String jsonClassName = adjustObjName(clzz.getName());
            System.out.println(jsonClassName);
            File file = getSaveObjFile(jsonClassName);
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                obj = gson.fromJson(fileReader, clzz);
                fileReader.close();
                // Gson returns null for an empty file, so an empty file and a missing one both
                // give a fresh instance from the no-argument constructor.
                if (obj == null) {
                    obj = clzz.newInstance();
                } else {
                    System.out.println(obj);
                }
            } else {
                obj = clzz.newInstance();
            }
        } catch (Exception e) {
            // Malformed JSON, an unreadable file, or a class without an accessible no-argument
            // constructor all end here and give the caller null.
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * 得到类名
     *
     * @param originName
     * @return
     */
    private static String adjustObjName(String originName) {
        // Keeps the text after the last dot, so "a.b.Outer$Inner" gives "Outer$Inner"; a name
        // without dots is returned whole.
        String[] names = originName.split("\\.");
        return names[names.length - 1];
    }

    /**
     * 清除临时文件
     */
    public static void clearTempFile() {
        File file = new File(FileUtil.getTempDir());
        // File.delete removes only files and empty folders, so a non-empty subfolder stays.
        for (File f : file.listFiles()) {
            f.delete();
        }
    }

    /**
     * 指派给文件扩展名、
     *
     * @param fileName
     * @param fileType
     * @return
     */
    public static String assignFileType(String fileName, FileType fileType) {
        // Appends a dot and the type's value, so ("wave", CSV) gives "wave.csv"; a null type
        // throws NullPointerException.
        String savePath = fileName;
        switch (fileType) {
            case PNG:
                savePath += "." + FileType.PNG.getValue();
                break;
            case JPG:
                savePath += "." + FileType.JPG.getValue();
                break;
            case BMP:
                savePath += "." + FileType.BMP.getValue();
                break;
            case BIN:
                savePath += "." + FileType.BIN.getValue();
                break;
            case CSV:
                savePath += "." + FileType.CSV.getValue();
                break;
            case TXT:
                savePath += "." + FileType.TXT.getValue();
                break;
            default:
                break;
        }
        return savePath;
    }

    /**
     * TODO 使用文件通道的方式复制文件
     *
     * @param s 源文件
     * @param t 复制到的新文件
     */
    public static void fileChannelCopy(File s, File t) {
        // A missing source returns silently and leaves the target untouched; otherwise the target
        // is created or truncated, the bytes go through one transferTo call, and errors are
        // printed rather than thrown.
        if (!s.exists()) return;
        try {
            FileInputStream fi = new FileInputStream(s);
            FileOutputStream fo = new FileOutputStream(t);
            FileChannel in = fi.getChannel();//得到对应的文件通道
            FileChannel out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
            fi.close();
            in.close();
            fo.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
