package cn.com.talletia.uac;

/**
 * Ids of this module's binding variables (the data binding compiler makes this class from the
 * layouts' variables).
 */
public class BR {
  /** Every property: a change callback with this id means the whole value changed. */
  public static final int ALL = 0;

  public static final int POSITION = 1;

  public static final int VIEW_MODEL = 2;
}
