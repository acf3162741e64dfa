package cn.com.talletia.appupdate;

/**
 * Ids of this module's binding variables (the data binding compiler makes this class from the
 * layouts' variables).
 */
public class BR {
  /** Every property: a change callback with this id means the whole value changed. */
  public static final int _all = 0;

  public static final int versionResponse = 1;
}
