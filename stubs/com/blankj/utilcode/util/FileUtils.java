package com.blankj.utilcode.util;

import java.io.File;

/** Stand-in for Blankj utilcode 1.x FileUtils (not served in a support-library version): rename, extension, exists, delete on java.io.File. */
public final class FileUtils {

    public static boolean rename(String filePath, String newName) {
        File file = getFileByPath(filePath);
        if (file == null || !file.exists() || isSpace(newName)) return false;
        if (newName.equals(file.getName())) return true;
        File newFile = new File(file.getParent() + File.separator + newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

    public static String getFileExtension(String filePath) {
        if (isSpace(filePath)) return "";
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf(File.separator);
        if (lastPoi == -1 || lastSep >= lastPoi) return "";
        return filePath.substring(lastPoi + 1);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    public static boolean deleteFile(String srcFilePath) {
        File file = getFileByPath(srcFilePath);
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    private static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * trim() treats only chars up to U+0020 as blank, so U+3000 is not blank here, unlike the
     * library's Character.isWhitespace test.
     */
    private static boolean isSpace(String s) {
        return s == null || s.trim().length() == 0;
    }
}
