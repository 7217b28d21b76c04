/*
 * Abstract source of string key/value parameters, built by prePareParamsPost.
 */
package daltevex.com.myapplication.Service;

import java.util.Map;

public abstract class BaseParams {
    public abstract Map<String,String> prePareParamsPost();
}
