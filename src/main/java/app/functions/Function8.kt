package app.functions

/**
 * Parameters accept subtypes of P1–P8, and R may be widened.
 */
interface Function8<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, out R> : Function<R> {
    operator fun invoke(R1: P1, R2: P2, R3: P3, R4: P4, R5: P5, R6: P6, R7: P7, R8: P8): R
}
