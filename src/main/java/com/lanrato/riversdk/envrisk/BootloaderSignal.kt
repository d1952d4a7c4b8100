/*
 * Presents a SignalValue given at construction as the checkBootloader signal, reporting
 * Fingerprinter version V_101 and MAXIMUM priority. Its VersionInfo is created once in the
 * companion, so currentVersion() and getVersion() return that same object.
 */
package com.lanrato.riversdk.envrisk

import com.lanrato.peninksdk.Fingerprinter
import com.lanrato.peninksdk.envrisk.SignalPriority
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.SignalValue

class BootloaderSignal(private val value: SignalValue) : Signal<SignalValue>() {

    companion object BootloaderCompanion {
        private val versionInfo = Signal.VersionInfo(Fingerprinter.Version.V_101)

        /**
         * 目前版本，方便使用
         */
        fun currentVersion() = versionInfo
    }

    override fun getName(): String {
        return "checkBootloader"
    }

    override fun getVersion(): Signal.VersionInfo {
        return versionInfo
    }

    override fun getPriority(): SignalPriority {
        return SignalPriority.MAXIMUM
    }

    /**
     * Hands back the constructor value unchanged; nothing in this class sets it.
     */
    override fun getValue(): SignalValue {
        return value
    }

}
