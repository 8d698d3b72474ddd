/*
 * Deletes ad images by age, using AdConfig's cache expiry in days; the age rule is shared with
 * AdVideoCache, which then works on the list of files it keeps.
 */
package com.tencent.ads.utility;

import com.tencent.ads.service.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCache {

    private static final String CACHE_DIR = "ad_images";

    public static void updateCacheFiles() {
        deleteExpiredFiles(new File(Utils.CONTEXT.getCacheDir(), CACHE_DIR), AdConfig.getInstance().getCacheExpiredTime());
    }

    /**
     * Deletes the files in dir last changed more than expiredDays days ago.
     * @return the files that stay
     */
    static List<File> deleteExpiredFiles(File dir, int expiredDays) {
        List<File> kept = new ArrayList<File>();
        File[] files = dir.listFiles();
        // A missing directory, or one that cannot be listed, gives an empty list and deletes
        // nothing.
        if (files == null) {
            return kept;
        }
        // The 24L keeps the product in long; e.g. 3 days puts the cutoff 259,200,000 ms before
        // now, and a file exactly at the cutoff stays.
        long oldest = System.currentTimeMillis() - expiredDays * 24L * 3600 * 1000;
        for (File file : files) {
            // Subdirectories are neither deleted nor returned.
            if (!file.isFile()) {
                continue;
            }
            if (file.lastModified() < oldest) {
                file.delete();
            } else {
                kept.add(file);
            }
        }
        return kept;
    }
}
