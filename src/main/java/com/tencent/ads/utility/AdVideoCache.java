/*
 * Trims the ad video cache in two steps: ImageCache.deleteExpiredFiles removes files older than
 * expiredDays, then only the maxCount newest of the rest stay.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdVideoCache {

    private static final String CACHE_DIR = "ad_videos";

    public static void updateCacheFiles(int maxCount, int expiredDays) {
        List<File> files = ImageCache.deleteExpiredFiles(new File(Utils.CONTEXT.getCacheDir(), CACHE_DIR), expiredDays);
        // newest first, so that the oldest beyond maxCount go
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // A negative maxCount acts as 0; e.g. maxCount 1 with three files left deletes all but the
        // newest.
        for (int i = Math.max(maxCount, 0); i < files.size(); i++) {
            files.get(i).delete();
        }
    }
}
