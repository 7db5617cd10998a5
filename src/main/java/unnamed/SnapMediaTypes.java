/*
 * Classifies a snap by its media type string: IMAGE is an image, VIDEO or VIDEO_NO_SOUND is a
 * video, and a null snap is neither.
 */
package unnamed;

public class SnapMediaTypes {

    public static boolean isImage(final Snap snap) {
        return snap != null && "IMAGE".equals(snap.getMedia().getMediaType());
    }

    public static boolean isVideo(final Snap snap) {
        return snap != null && ("VIDEO".equals(snap.getMedia().getMediaType()) || "VIDEO_NO_SOUND".equals(snap.getMedia().getMediaType()));
    }

}
