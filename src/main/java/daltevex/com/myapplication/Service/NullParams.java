/*
 * Parameter source that supplies no map: prePareParamsPost returns null.
 */
package daltevex.com.myapplication.Service;

import java.util.Map;

public class NullParams extends BaseParams {

    @Override
    public Map<String, String> prePareParamsPost() {
        return null;
    }
}
