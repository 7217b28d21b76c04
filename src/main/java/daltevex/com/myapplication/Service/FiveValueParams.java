package daltevex.com.myapplication.Service;

import java.util.HashMap;
import java.util.Map;

public class FiveValueParams extends BaseParams {
    private String name1, value1;
    private String name2, value2;
    private String name3, value3;
    private String name4, value4;
    private String name5, value5;

    public FiveValueParams(String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4, String name5, String value5) {
        this.name1 = name1;
        this.value1 = value1;
        this.name2 = name2;
        this.value2 = value2;
        this.name3 = name3;
        this.value3 = value3;
        this.name4 = name4;
        this.value4 = value4;
        this.name5 = name5;
        this.value5 = value5;
    }

    @Override
    public Map<String, String> prePareParamsPost() {
        Map<String, String> params = new HashMap<>();
        params.put(name1, value1);
        params.put(name2, value2);
        params.put(name3, value3);
        params.put(name4, value4);
        params.put(name5, value5);
        return params;
    }
}
