/*
 * Stand-in for the YouTube stream extractor's VideoMeta (the video's details), which is not served
 * here: with YouTube unreachable it holds only the link that was extracted.
 */
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String link;

    VideoMeta(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
