package unnamed;

/**
 * A DataCallback whose result type is read from its own type argument.
 */
public interface ResultCallback<T> extends DataCallback<T> {
}
