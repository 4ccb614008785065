/*
 * Stand-in for the async HTTP library's text response handler (outside code, not served): c_2
 * calls onSuccess with the body of a 2xx answer and onFailure otherwise, on the main thread.
 */
package d.d.a.a;

import android.util.Log;

import org.apache.http.Header;

public class f {

    public void onSuccess(String content) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.w("AsyncHttp", "request failed: " + statusCode, throwable);
    }
}
