/*
 * Stand-in for the async HTTP library's client (outside code, not served). It hands on to OkHttp:
 * a(url, params, handler) POSTs the parameters form-encoded and answers on the main thread.
 */
package d.d.a.a;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class c_2 {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void a(String url, g params, final f handler) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> handler.onFailure(0, new Header[0], null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                final Header[] headers = new Header[response.headers().size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
                }
                response.close();
                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        handler.onSuccess(body);
                    } else {
                        handler.onFailure(code, headers, body, null);
                    }
                });
            }
        });
    }
}
