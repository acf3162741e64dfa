package cn.com.talletia.app.html;

/**
 * Ids of this module's binding variables (the data binding compiler makes this class from the
 * layouts' variables).
 */
public class BR {
  public static final int _all = 0;

  public static final int h5ViewModule = 1;
}
