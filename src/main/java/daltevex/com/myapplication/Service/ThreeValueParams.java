/*
 * Extends the two-pair map with a third name-value pair.
 */
package daltevex.com.myapplication.Service;

import java.util.Map;

public class ThreeValueParams extends TwoValueParams {
    private String name3, value3;

    public ThreeValueParams(String name1, String value1, String name2, String value2, String name3, String value3) {
        super(name1, value1, name2, value2);
        this.name3 = name3;
        this.value3 = value3;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        // super builds pairs one and two first, so on a repeated name the later pair wins: names
        // a, b, a give {a=value3, b=value2}.
        Map<String, String> params = super.prePareParamsPost();
        params.put(name3, value3);
        return params;
    }
}
