/*
 * Stand-in for the YouTube stream extractor's YtFile (one extracted stream), which is not served
 * here: holds the stream's URL.
 */
package at.huber.youtubeExtractor;

public class YtFile {
    private final String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
