/*
 * Saves objects to named files under the app's external "file" directory using Java serialization,
 * and reads them back through a class filter. setCacheData overwrites a file with one serialized
 * object. getCacheData reads it back and returns null on any I/O or class error, and deleFileInfo
 * removes it. All three build their paths through getFile, so the file-name constants act as keys
 * shared with callers. The remaining helpers build VIEW intents for local files and read a text
 * file as GBK.
 */
package com.lannevio.hnxf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class DataCacheUtil {

    /**
     * Each constant is a file name passed to getFile, so any two callers using the same constant
     * read and overwrite the same file.
     */
    public static final String COMPLAIN_TYPE = "ComplainType.txt";

    public static final String SUGGESTION_TYPE = "SuggestionType.txt";

    public static final String MINZU_TYPE = "MinzuType.txt";

    public static final String ZHIWEI_TYPE = "ZhiweiType.txt";

    public static final String AREASCITYFILE = "AreasCity.txt";//省份城市区县

    public static final String AREASCITYFILEALL = "AreasCityAll.txt";

    public static final String XINFANGDANWEI = "XinFangDanWai.txt";

    public static final String COMPLAIN_UPLOAD = "CompalinUpload.txt";

    public static final String SUGGEST_UPLOAD = "SuggestUpload.txt";

    public static final String LOGIN_USER = "LoginUser.txt";

    public static final String LINKMAN_USER = "LinkmanInfo.txt";

    /**
     * Replaces the whole file with a single object. Opening the FileOutputStream truncates the
     * file first. t must be Serializable, otherwise writeObject throws NotSerializableException,
     * an IOException that is only logged.
     */
    public static <T> void setCacheData(Context context, T t,String fileName){
        File file=getFile(context, fileName);
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(t);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is missing or corrupt, or when it holds a rejected class, since
     * every exception is caught and logged. The cast to T is unchecked, so a type mismatch appears
     * as a ClassCastException at the caller's assignment, not here.
     */
    public static <T> T getCacheData(Context context,String fileName){
        T t = null;

        File file = getFile(context, fileName);
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The anonymous subclass runs checkCacheClass on every class descriptor in the stream
            // as it is resolved, including the classes of nested fields.
            objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    return checkCacheClass(super.resolveClass(desc));
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    // Every serialized dynamic proxy is rejected, whatever its interfaces.
                    throw new InvalidClassException("proxy", "Unsupported class in cache file");
                }
            };
            t = (T) objectInputStream.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Array types are unwrapped to their element type, so String[][] is judged as java.lang.String
     * and allowed, while primitives and primitive arrays such as int[] pass directly. Anything
     * outside the three package prefixes raises InvalidClassException, which getCacheData catches
     * as an IOException and turns into null.
     */
    private static Class<?> checkCacheClass(Class<?> clazz) throws InvalidClassException {
        Class<?> base = clazz;
        while (base.isArray()) {
            base = base.getComponentType();
        }
        if (base.isPrimitive()) {
            return clazz;
        }
        String name = base.getName();
        if (name.startsWith("com.lannevio.hnxf.") || name.startsWith("java.lang.") || name.startsWith("java.util.")) {
            return clazz;
        }
        throw new InvalidClassException(name, "Unsupported class in cache file");
    }

    public static void deleFileInfo(Context context, String fileName) {
        File file = getFile(context, fileName);
        // Only regular files are deleted; a missing name or a directory is left as it is and no
        // error is reported.
        if (file.isFile()) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static File getFile(Context context, String fileName) {
        // Uses the app-specific external directory named file; Android may return null here when
        // shared storage is unavailable.
        File externalFilesDir = context.getExternalFilesDir("file");
        return new File(externalFilesDir, fileName);
    }

    /**
     * 打开图片文件的Intent
     */
    public static Intent getImageFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "image/*");
        return intent;
    }
    /**
     * 打开工作文档的Intent
     */
    public static Intent getWorkFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        // Matching runs on the lowercased path, so Report.DOCX maps to application/msword; an
        // unmatched extension, or none at all, falls back to application/pdf.
        String name = param.toLowerCase();
        if (name.endsWith(".txt")) {
            intent.setDataAndType(uri, "text/*");
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else {
            intent.setDataAndType(uri, "application/pdf");
        }
        return intent;
    }

    /**
     * Instance method, so callers need a DataCacheUtil object. A directory returns an empty
     * string. Otherwise each line is decoded as GBK and appended with a trailing newline, so a
     * file with lines a and b yields "a\nb\n". Read errors are swallowed, and the method returns
     * whatever text it had gathered so far.
     */
    public String ReadTxtFile(File file) {
        String Result = "";

        if (file.isDirectory()) {

        } else {
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(instream, "gbk");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    while ((line = buffreader.readLine()) != null) {
                        Result += line + "\n";
                    }
                    instream.close();
                }
            } catch (java.io.FileNotFoundException e) {
            } catch (IOException e) {
            }
            return Result;
        }
        return Result;
    }
}
