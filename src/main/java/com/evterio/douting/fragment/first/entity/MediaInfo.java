/*
 * Simple bean for one media item: id, cover image address, title, play address and type, all
 * strings that start null. ChildThirdTabAdapter reads the title and type from it when binding each
 * list row.
 */
package com.evterio.douting.fragment.first.entity;

public class MediaInfo {
  private String mediaId;       //媒体ID
  private String mediaImgUrl;  //封面地址
  private String mediaTitle;    //标题
  private String mediaPlayUrl; //播放地址
  private String mediaType;     //媒体类型

  public String getMediaId() {
    return mediaId;
  }

  public void setMediaId(String mediaId){
    this.mediaId=mediaId;
  }

  public String getMediaImgUrl() {
    return mediaImgUrl;
  }

  public void setMediaImgUrl(String mediaImgUrl) {
    this.mediaImgUrl = mediaImgUrl;
  }

  public String getMediaTitle() {
    return mediaTitle;
  }

  public void setMediaTitle(String mediaTitle) {
    this.mediaTitle = mediaTitle;
  }

  public String getMediaPlayUrl() {
    return mediaPlayUrl;
  }

  public void setMediaPlayUrl(String mediaPlayUrl) {
    this.mediaPlayUrl = mediaPlayUrl;
  }

  public String getMediaType() {
    return mediaType;
  }

  public void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }
}
