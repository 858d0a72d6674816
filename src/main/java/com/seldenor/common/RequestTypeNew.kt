/*
 * Defines three distinct integer constants, usable as compile-time request codes.
 */
package com.seldenor.common

object RequestTypeNew {
    const val UPDATE_TRUST_BADGES_DATA = 1
    const val TRUST_BADGES = 2
    const val EDIT_PROFILE = 3
}
