package com.selveno.bdfiles.entity;

/**
 * A file the backend stored for an upload: its id (with its divcol), the URL it is served at, the
 * address it was uploaded from and, for videos, the processing status.
 */
public class Files {
    private String id;
    private String url;
    private String divcol;
    private String oldUrl;
    private int status;
    private int imgWidth;
    private int imgHeight;
    private String videoMsg;
    private String mcover;
    private String cdn;
    private String local;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getDivcol() {
        return divcol;
    }

    /** The address of the file as uploaded, before any processing. */
    public String getOldUrl() {
        return oldUrl;
    }

    /** Processing state of an uploaded video: 2 when done. */
    public int getStatus() {
        return status;
    }

    /** A picture's width in px. */
    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    /** A video's size as JSON {width, height}. */
    public String getVideoMsg() {
        return videoMsg;
    }

    /** A video's cover, taken from its first frame. */
    public String getMcover() {
        return mcover;
    }

    /** The file host's address; the file is served at cdn + local. */
    public String getCdn() {
        return cdn;
    }

    /** The file's path on the file host. */
    public String getLocal() {
        return local;
    }
}
