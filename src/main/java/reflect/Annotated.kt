package reflect

/**
 * A declaration that may carry annotations.
 */
public interface Annotated
