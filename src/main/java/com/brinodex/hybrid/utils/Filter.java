/*
 * A FilenameFilter that accepts a name when the text after its last dot exactly matches one of the
 * set extensions, which are case-sensitive and given without the dot.
 */
package com.brinodex.hybrid.utils;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter {

    public String[] extensions;

    public Filter setExtensions(String[] extensions) {
        this.extensions = extensions;
        return this;
    }

    @Override
    public boolean accept(File dir, String fileName) {
        return accept(fileName, extensions);
    }

    /**
     * 筛选掉扩展名不在给定列表中的文件
     *
     * @param fileName 文件名
     * @param extensions 筛选的扩展名
     * @return
     */
    public boolean accept(String fileName, String[] extensions) {
        // Null extensions reject every name. A name with no dot is compared whole, so "csv" passes
        // for {"csv"}, while "wave.CSV" does not.
        if (extensions != null) {
            String[] arrName = fileName.split("\\.");
            int index = (arrName.length - 1);
            for (int type = 0; type < extensions.length; type++) {
                if (extensions[type].equals(arrName[index])) {
                    return true;
                }
            }
        }
        return false;
    }

}
