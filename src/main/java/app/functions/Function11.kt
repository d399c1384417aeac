package app.functions

/**
 * Same variance as the smaller arities, stretched to eleven inputs.
 */
interface Function11<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, out R>
    : Function<R> {

    operator fun invoke(R1: P1, R2: P2, R3: P3, R4: P4, R5: P5, R6: P6, R7: P7, R8: P8, R9: P9, R10: P10,
                        R11: P11): R
}
