package unnamed;

/**
 * Receives the outcome of a request. T is read from the implementing class's type argument, so
 * implement it with a concrete type (an anonymous class is enough).
 */
public interface DataCallback<T> {

    void onStart();

    void onSuccess(T t);

    void onError(int statusCode, String error);

}
