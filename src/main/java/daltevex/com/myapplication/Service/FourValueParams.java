package daltevex.com.myapplication.Service;

import java.util.HashMap;
import java.util.Map;

public class FourValueParams extends BaseParams {
    private String name1, value1;
    private String name2, value2;
    private String name3, value3;
    private String name4, value4;

    public FourValueParams(String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4) {
        this.name1 = name1;
        this.value1 = value1;
        this.name2 = name2;
        this.value2 = value2;
        this.name3 = name3;
        this.value3 = value3;
        this.name4 = name4;
        this.value4 = value4;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        Map<String, String> params = new HashMap<>();
        params.put(name1, value1);
        params.put(name2, value2);
        params.put(name3, value3);
        params.put(name4, value4);
        return params;
    }
}
