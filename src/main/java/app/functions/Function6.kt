package app.functions

/**
 * Six contravariant inputs and one covariant result, like Function4.
 */
interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R> {
    operator fun invoke(R1: P1, R2: P2, R3: P3, R4: P4, R5: P5, R6: P6): R
}
