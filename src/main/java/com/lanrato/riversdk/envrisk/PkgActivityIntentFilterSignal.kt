/*
 * Wraps an already computed SignalValue as the environment-risk signal named
 * checkPkgActivityIntentFilter, reporting Fingerprinter version V_101 and MAXIMUM priority. The
 * companion holds one shared VersionInfo, so currentVersion() and getVersion() return the same
 * instance.
 */
package com.lanrato.riversdk.envrisk

import com.lanrato.peninksdk.Fingerprinter
import com.lanrato.peninksdk.envrisk.SignalPriority
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.SignalValue

class PkgActivityIntentFilterSignal(private val value: SignalValue) : Signal<SignalValue>() {

    companion object PkgActivityCompanion {
        private val versionInfo = Signal.VersionInfo(Fingerprinter.Version.V_101)

        /**
         * 目前版本，方便使用
         */
        fun currentVersion() = versionInfo
    }

    override fun getName(): String {
        return "checkPkgActivityIntentFilter"
    }

    override fun getVersion(): Signal.VersionInfo {
        return versionInfo
    }

    override fun getPriority(): SignalPriority {
        return SignalPriority.MAXIMUM
    }

    /**
     * Returns the constructor value exactly as given; this class never computes or changes it.
     */
    override fun getValue(): SignalValue {
        return value
    }

}
