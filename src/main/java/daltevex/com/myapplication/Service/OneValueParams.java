/*
 * Builds a one-entry parameter map; it is the base of a chain in which each larger class adds one
 * more pair.
 */
package daltevex.com.myapplication.Service;

import java.util.HashMap;
import java.util.Map;

public class OneValueParams extends BaseParams {
    private String name1, value1;

    public OneValueParams(String name1, String value1) {
        this.name1 = name1;
        this.value1 = value1;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        // A fresh HashMap on each call, so subclasses can add to it without affecting earlier
        // results.
        Map<String, String> params = new HashMap<>();
        params.put(name1, value1);
        return params;
    }
}
