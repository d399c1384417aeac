package entity;

/**
 * A visited page as the history lists show it.
 */
public class DownloadRecord {
  private String title = "";
  private String url = "";
  private int bgRes;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Background drawable of the row; 0 keeps the row's own.
   */
  public int getBgRes() {
    return bgRes;
  }
}
