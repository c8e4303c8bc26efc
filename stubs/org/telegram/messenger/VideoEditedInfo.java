// Stand-in for the transcoder's job description: the real converter is a MediaCodec transcoder.
package org.telegram.messenger;

public class VideoEditedInfo {
    public final String originalPath;
    public final String resultPath;
    public long estimatedSize;

    public VideoEditedInfo(String originalPath, String resultPath) {
        this.originalPath = originalPath;
        this.resultPath = resultPath;
    }
}
