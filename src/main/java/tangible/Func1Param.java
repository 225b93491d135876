package tangible;

/**
 * A function of one argument, used as a predicate over nodes.
 */
@FunctionalInterface
public interface Func1Param<T, R>
{
    R invoke(T t);
}
