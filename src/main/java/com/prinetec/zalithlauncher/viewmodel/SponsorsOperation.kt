/*
 * Closed set of three singleton states, so a `when` over it can be exhaustive.
 */
package com.prinetec.zalithlauncher.viewmodel

sealed interface SponsorsOperation {
    data object Show : SponsorsOperation
    data object None : SponsorsOperation
    data object LastMonth : SponsorsOperation
}
