package com.evterio.douting.model;

/**
 * An item of the play queue and of the download lists. path is what is played or downloaded (an
 * URL, or a file once downloaded); title, album (the column's name), coverPath and duration (ms) are
 * shown by the player. id, newsId (the content's docId), parentId (its column) and albumId name where
 * it comes from; newsType is "dianbo" (on demand) or "live"; totalRecor the number of programmes of
 * the column. playing marks the entry being played in a list, progress (percent) the state of a
 * download. DownloadUtils keeps the download lists as JSON through Gson, so these fields are that
 * format.
 */
public class Music {
    private String id;
    private String title;
    private String album;
    private String coverPath;
    private String path;
    private String parentId;
    private String newsType;
    private String newsId;
    private String totalRecor;
    private Type type;
    private long albumId;
    private long duration;
    private boolean playing;
    private int progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTotalRecor() {
        return totalRecor;
    }

    public void setTotalRecor(String totalRecor) {
        this.totalRecor = totalRecor;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Where the item is played from; items built from the server's lists are ONLINE.
     */
    public enum Type {
        ONLINE
    }
}
