/*
 * Plain holder for the media that DlnaPlayer casts. The url is sent as the transport URI, and the
 * id and name go into the DIDL-Lite item. Type 2 (MEDIA_TYPE_VIDEO) selects the video item class.
 * Every field starts as null or 0.
 */
package cn.taltetra.flutter.flutter_dlna.screening.entity;

/**
 * The media to cast. Type 2 is a video.
 */
public class MediaInfo {
    private String mediaId;
    private String mediaName;
    private String mediaUrl;
    private int mediaType;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
