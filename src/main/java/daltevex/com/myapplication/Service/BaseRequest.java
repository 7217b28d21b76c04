/*
 * Wraps a Volley StringRequest so its form body comes from a BaseParams object set after
 * construction.
 */
package daltevex.com.myapplication.Service;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class BaseRequest extends StringRequest {
    private BaseParams params;

    public BaseRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setParams(BaseParams params) {
        this.params = params;
    }

    /**
     * Volley reads getParams while building a POST or PUT body, so setParams must run before the
     * request is queued; the returned map becomes the form fields.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // No params set, or NullParams, means a request without a body.
        if (params == null) {
            return null;
        }
        return params.prePareParamsPost();
    }
}
