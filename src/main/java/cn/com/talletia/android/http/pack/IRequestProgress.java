package cn.com.talletia.android.http.pack;

/**
 * A request that shows a progress dialog while it runs.
 */
public interface IRequestProgress {

    void progressStart(String title, String message, boolean isCancelable);

    void progressStop();
}
