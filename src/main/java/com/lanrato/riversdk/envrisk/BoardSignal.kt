/*
 * Packages a caller-supplied SignalValue as the checkBoard signal, with Fingerprinter version
 * V_101 and MAXIMUM priority. One companion-held VersionInfo is shared by currentVersion() and
 * getVersion() on every instance.
 */
package com.lanrato.riversdk.envrisk

import com.lanrato.peninksdk.Fingerprinter
import com.lanrato.peninksdk.envrisk.SignalPriority
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.SignalValue

class BoardSignal(private val value: SignalValue) : Signal<SignalValue>() {

    companion object BoardCompanion {
        private val versionInfo = Signal.VersionInfo(Fingerprinter.Version.V_101)

        /**
         * 目前版本，方便使用
         */
        fun currentVersion() = versionInfo
    }

    override fun getName(): String {
        return "checkBoard"
    }

    override fun getVersion(): Signal.VersionInfo {
        return versionInfo
    }

    override fun getPriority(): SignalPriority {
        return SignalPriority.MAXIMUM
    }

    /**
     * Returns the value passed to the constructor, with no checks or changes.
     */
    override fun getValue(): SignalValue {
        return value
    }

}
