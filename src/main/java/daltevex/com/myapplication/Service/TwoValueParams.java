/*
 * Adds a second name-value pair on top of the map OneValueParams builds.
 */
package daltevex.com.myapplication.Service;

import java.util.Map;

public class TwoValueParams extends OneValueParams {
    private String name2, value2;

    public TwoValueParams(String name1, String value1, String name2, String value2) {
        super(name1, value1);
        this.name2 = name2;
        this.value2 = value2;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        Map<String, String> params = super.prePareParamsPost();
        // If name2 equals name1, this put replaces the first value and the map holds one entry.
        params.put(name2, value2);
        return params;
    }
}
