// Stand-in for the transcoder's listener holder: the real converter is a MediaCodec transcoder.
package org.telegram.messenger;

public class MediaController {
    public interface ConvertorListener {
        /** progress 0, totalBytes = source size */
        void onConvertStart(VideoEditedInfo info, float progress, long totalBytes);

        /** bytesDone of totalBytes, progress 0..1 */
        void onConvertProgress(VideoEditedInfo info, long bytesDone, float progress, long totalBytes);

        /** resultBytes written in elapsedMs */
        void onConvertSuccess(VideoEditedInfo info, long resultBytes, long elapsedMs);

        /** progress reached when it failed, after elapsedMs */
        void onConvertFailed(VideoEditedInfo info, float progress, long elapsedMs);
    }
}
