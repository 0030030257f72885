/*
 * The cache paths are built on first use of the class, which needs DolphinsApplication's instance;
 * a cache dir of /c gives /c/data and /c/data/NetCache.
 */
package com.quanora.dolphins.common;

import com.quanora.dolphins.DolphinsApplication;

import java.io.File;

public class Constant {

    public static final String dataPath = DolphinsApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data";
    public static final String netCachePath = dataPath + "/NetCache";
}
