/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanmetec.common.utils.ciper;

public final class R$animator {
}
