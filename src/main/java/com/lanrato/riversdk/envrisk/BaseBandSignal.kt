/*
 * Carries a SignalValue supplied by the caller under the name checkBaseBand, tagged with
 * Fingerprinter version V_101 and MAXIMUM priority. The single VersionInfo lives in the companion,
 * so every instance and currentVersion() share it.
 */
package com.lanrato.riversdk.envrisk

import com.lanrato.peninksdk.Fingerprinter
import com.lanrato.peninksdk.envrisk.SignalPriority
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.SignalValue

class BaseBandSignal(private val value: SignalValue) : Signal<SignalValue>() {

    companion object BaseBandCompanion {
        private val versionInfo = Signal.VersionInfo(Fingerprinter.Version.V_101)

        /**
         * 目前版本，方便使用
         */
        fun currentVersion() = versionInfo
    }

    override fun getName(): String {
        return "checkBaseBand"
    }

    override fun getVersion(): Signal.VersionInfo {
        return versionInfo
    }

    override fun getPriority(): SignalPriority {
        return SignalPriority.MAXIMUM
    }

    /**
     * The value is fixed at construction and returned unchanged.
     */
    override fun getValue(): SignalValue {
        return value
    }

}
