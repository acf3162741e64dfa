/*
 * Integer ids for data-binding variables; _all is 0 and the six named variables take 1 through 6.
 */
package cn.com.talletia.router;

public class BR {
  public static final int _all = 0;
  
  public static final int domainCheckViewModel = 6;
  
  public static final int h5ViewModule = 1;
  
  public static final int position = 5;
  
  public static final int spaceCreateViewModel = 2;
  
  public static final int versionResponse = 3;
  
  public static final int viewModel = 4;
}
