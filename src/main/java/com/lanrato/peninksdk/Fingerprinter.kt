/*
 * The fingerprinter's versions, with which risk signals tag the rules they were computed under.
 */
package com.lanrato.peninksdk

object Fingerprinter {
    enum class Version {
        V_101
    }
}
