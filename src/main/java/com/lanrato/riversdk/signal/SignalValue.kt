/*
 * What a risk check read from the device, as the risk signal carries it.
 */
package com.lanrato.riversdk.signal

class SignalValue(val value: Any)
