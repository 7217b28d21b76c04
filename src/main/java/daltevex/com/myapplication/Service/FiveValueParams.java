/*
 * Adds a fifth name-value pair to the four-pair map; the constructor passes the first eight
 * arguments up through FourValueParams down to OneValueParams.
 */
package daltevex.com.myapplication.Service;

import java.util.Map;

public class FiveValueParams extends FourValueParams {
    private String name5, value5;

    public FiveValueParams(String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4, String name5, String value5) {
        super(name1, value1, name2, value2, name3, value3, name4, value4);
        this.name5 = name5;
        this.value5 = value5;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        // super builds pairs one to four in order first, so pair five is added last and wins over
        // any earlier pair with the same name.
        Map<String, String> params = super.prePareParamsPost();
        params.put(name5, value5);
        return params;
    }
}
