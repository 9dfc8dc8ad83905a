package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ResponseParser {

    /**
     * Turns json into an object of the given type through Gson. An empty string gives null.
     */
    public <T> T parse(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
