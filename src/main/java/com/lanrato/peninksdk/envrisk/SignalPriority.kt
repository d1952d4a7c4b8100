/*
 * How much weight a risk signal carries in the risk check.
 */
package com.lanrato.peninksdk.envrisk

enum class SignalPriority {
    MAXIMUM
}
