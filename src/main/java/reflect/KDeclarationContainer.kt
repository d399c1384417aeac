package reflect

/**
 * A declaration that holds other declarations, such as a class.
 */
public interface KDeclarationContainer
