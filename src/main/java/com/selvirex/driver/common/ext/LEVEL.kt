/*
 * A private enum with five constants, visible only inside this file.
 */
package com.selvirex.driver.common.ext

private enum class LEVEL {
    V,
    D,
    I,
    W,
    E
}
