/*
 * Adds a fourth name-value pair to the map that ThreeValueParams builds.
 */
package daltevex.com.myapplication.Service;

import java.util.Map;

public class FourValueParams extends ThreeValueParams {
    private String name4, value4;

    public FourValueParams(String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4) {
        super(name1, value1, name2, value2, name3, value3);
        this.name4 = name4;
        this.value4 = value4;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        Map<String, String> params = super.prePareParamsPost();
        // This put runs after all lower pairs, so pair four overrides an earlier pair with the
        // same name, leaving fewer than four entries.
        params.put(name4, value4);
        return params;
    }
}
