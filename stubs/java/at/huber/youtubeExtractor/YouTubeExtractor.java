/*
 * Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor.YouTubeExtractor), which is not
 * served here, and YouTube is not reachable: extract reports, posted on the main looper, the link it
 * was given as the stream of the two formats the app asks for (itags 18 and 133), with a VideoMeta
 * holding the link.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {
    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * Flags ignored; in the library they add DASH and WebM formats.
     */
    public void extract(final String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> ytFiles = new SparseArray<>();
                ytFiles.put(18, new YtFile(youtubeLink));
                ytFiles.put(133, new YtFile(youtubeLink));
                onExtractionComplete(ytFiles, new VideoMeta(youtubeLink));
            }
        });
    }
}
