/*
 * Gathers local network facts, pings a fixed sequence of addresses, and reports every line through
 * one registered listener. runDiagnosis checks network availability and type. It stores the local
 * IP, the gateway (WiFi only) and up to two DNS servers in the object's fields. It then pings the
 * configured hosts, loopback, local IP, gateway and DNS servers, in that order. Each ping goes
 * through currentTask, whose finished callback OnNetPingFinished passes its log on to emitLog.
 * Because this is a singleton, the fields and the listener persist between runs, so setListener
 * must be called before execute for the output to be captured.
 */
package com.lanrato.riversdk.diagnosis

import android.content.Context
import com.lanrato.riversdk.common.utils.NetworkUtils
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.task.DiagnosisTask

/**
 * Ping Diagnosis Task
 */
internal object PingDiagnosisTask : NetPingTask.NetPingFinishedListener, DiagnosisTask {
    private var isNetworkAvailable = true // Whether the network is available
    private var netType: String = "" // Network type
    private var localIp: String = "" // IP of the current device
    /**
     * Cleared at the start of each run and looked up only on the WiFi path; runDiagnosis prints it
     * whenever it is non-null and pings it only when the network type is WiFi.
     */
    private var gatewayIp: String? = null // Gateway IP
    private var pingHosts: List<String> = ArrayList()
    private var dns1: String? = null // DNS1
    private var dns2: String? = null // DNS2
    /**
     * Created again once per host in pingHostList and then reused by the later ping steps; the
     * first one serves them when pingHosts is empty.
     */
    private var currentTask: NetPingTask? = NetPingTask(this, 3)
    /**
     * Receives every emitted line; while it is null, emitLog drops the output.
     */
    private var listener: PingLogListener? = null

    private const val WIFI_TYPE = "WIFI"
    private const val LOOPBACK_IP = "127.0.0.1"

    // Ping loopback IP
    private fun pingLoopback(context: Context) {
        // clearLog emits an empty string, which DiagnosisLogCollector stores as a blank separator
        // line before this block.
        clearLog()
        val msg = StringBuilder()
        msg.append(ResourceUtils.getString(context, "r1_sdk_diagnosis_ping_tip"))
            .append(LOOPBACK_IP)
        emitLog(msg.toString())
        currentTask?.ping(LOOPBACK_IP, false)
    }

    // Ping gateway IP
    private fun pingGateway(context: Context) {
        clearLog()
        val msg = StringBuilder()
        msg.append(
            ResourceUtils.getString(
                context,
                "r1_sdk_diagnosis_ping_content",
                ResourceUtils.getString(context, "r1_sdk_diagnosis_local_gateway_text")
            )
        ).append(gatewayIp)
        emitLog(msg.toString())
        currentTask?.ping(gatewayIp, false)
    }

    // Ping IP list
    private fun pingHostList(context: Context) {
        for (host in pingHosts) {
            // A fresh NetPingTask is built for each host, with this object as its finished
            // listener and 3 as its second argument.
            currentTask = NetPingTask(this, 3)
            clearLog()
            val msg = StringBuilder()
            msg.append(
                ResourceUtils.getString(
                    context,
                    "r1_sdk_diagnosis_ping_content",
                    ResourceUtils.getString(context, "r1_sdk_diagnosis_local_host_text")
                )
            ).append(host)
            emitLog(msg.toString())
            currentTask?.ping(host, false)
        }
    }

    // Ping DNS IP
    private fun pingDns(context: Context) {
        // Each DNS server is pinged only if one was recorded; dns1 and dns2 are checked
        // independently.
        if (dns1 != null) {
            clearLog()
            val msg = StringBuilder()
            msg.append(
                ResourceUtils.getString(
                    context,
                    "r1_sdk_diagnosis_ping_content",
                    ResourceUtils.getString(context, "r1_sdk_diagnosis_local_dns1_text")
                )
            ).append(dns1)
            emitLog(msg.toString())
            currentTask?.ping(dns1, false)
        }
        if (dns2 != null) {
            clearLog()
            val msg = StringBuilder()
            msg.append(
                ResourceUtils.getString(
                    context,
                    "r1_sdk_diagnosis_ping_content",
                    ResourceUtils.getString(context, "r1_sdk_diagnosis_local_dns2_text")
                )
            ).append(dns2)
            emitLog(msg.toString())
            currentTask?.ping(dns2, false)
        }
    }

    // Ping local IP
    private fun pingLocalIp(context: Context) {
        clearLog()
        val msg = StringBuilder()
        msg.append(
            ResourceUtils.getString(
                context,
                "r1_sdk_diagnosis_ping_content",
                ResourceUtils.getString(context, "r1_sdk_diagnosis_local_ip_text")
            )
        ).append(localIp)
        emitLog(msg.toString())
        currentTask?.ping(localIp, false)
    }

    private fun runDiagnosis(context: Context) {
        emitLog(getTaskTitle())
        // Availability decides everything that follows: with no network, placeholder values are
        // printed and no pings run.
        isNetworkAvailable = NetworkUtils.isNetworkAvailable(context)
        netType = SDKInformation.getInstance().netType
        gatewayIp = null

        // Collect network diagnosis info
        if (isNetworkAvailable) {
            isNetworkAvailable = true
            // Only the WiFi path looks up the gateway; other network types take the local IP from
            // getLocalIpBy3G.
            if (WIFI_TYPE == netType) {
                // local ip
                localIp = NetworkUtils.getLocalIpByWifi(context)
                // gateway ip
                gatewayIp = NetworkUtils.getGateway(context)
            } else {
                // local ip
                localIp = NetworkUtils.getLocalIpBy3G()
            }
            val ip = StringBuilder()
            ip.append(ResourceUtils.getString(context, "r1_sdk_diagnosis_local_ip"))
                .append("\t")
                .append(localIp)
            emitLog(ip.toString())
        } else {
            // With no network, the loopback address is printed in place of the local IP.
            isNetworkAvailable = false
            val noIpTip = StringBuilder()
            noIpTip.append(ResourceUtils.getString(context, "r1_sdk_diagnosis_local_ip"))
                .append("\t")
                .append(LOOPBACK_IP)
            emitLog(noIpTip.toString())
        }

        // gateway ip
        netType = SDKInformation.getInstance().netType
        if (gatewayIp != null) {
            val ip = StringBuilder()
            ip.append(ResourceUtils.getString(context, "r1_sdk_diagnosis_local_gate_wap"))
                .append("\t")
                .append(gatewayIp)
            emitLog(ip.toString())
        }

        // dns server ip
        if (isNetworkAvailable) {
            // Example: a list of [a, b, c] sets dns1 = a and dns2 = b. A field the list does not
            // fill is null, appended as the text "null".
            val dnsList: Array<String> = NetworkUtils.getLocalDns(context)
            dns1 = null
            dns2 = null
            if (dnsList.isNotEmpty()) {
                dns1 = dnsList[0]
                if (dnsList.size > 1) {
                    dns2 = dnsList[1]
                }
            }
            val dns = StringBuilder()
            dns.append(ResourceUtils.getString(context, "r1_sdk_diagnosis_local_dns"))
                .append("\t")
                .append(dns1)
                .append(",")
                .append(dns2)
            emitLog(dns.toString())
        } else {
            val noIpTip = StringBuilder()
            noIpTip.append(ResourceUtils.getString(context, "r1_sdk_diagnosis_local_dns"))
                .append("\t")
                .append("0.0.0.0,0.0.0.0")
            emitLog(noIpTip.toString())
        }
        // The host list is read from PingHostConfig on every run, just before any pinging.
        pingHosts = com.lanrato.riversdk.interceptor.PingHostConfig.getPingHosts()

        // Ping Diagnosis -- ONLY ping when network is available
        if (isNetworkAvailable) {
            // Ping order is configured hosts, then loopback, then local IP, then the gateway on
            // WiFi only, then DNS; the closing clearLog adds a final blank line.
            pingHostList(context)
            pingLoopback(context)
            pingLocalIp(context)
            if (WIFI_TYPE == netType) {
                pingGateway(context)
            }
            pingDns(context)
            clearLog()
        } else {
            val errMsg = StringBuilder()
            // Two leading newlines separate the no-network message from the DNS line above it.
            errMsg.append("\n").append("\n").append(
                ResourceUtils.getString(
                    context,
                    "r1_sdk_diagnosis_no_network_text"
                )
            )
            emitLog(errMsg.toString())
        }
    }

    override fun execute(context: Context) {
        runDiagnosis(context)
    }

    override fun getTaskTitle(): String {
        return "---------- Ping Task ----------"
    }

    /**
     * Called with NetPingTask's result text, which is forwarded unchanged to the listener.
     */
    override fun OnNetPingFinished(log: String) {
        emitLog(log)
    }

    private fun clearLog() {
        emitLog("")
    }

    /**
     * Replaces any previous listener; only one is held at a time, so a second caller takes over
     * all later output.
     */
    fun setListener(listener: PingLogListener) {
        this.listener = listener
    }

    private fun emitLog(msg: String) {
        listener?.onPingLog(msg)
    }

    /**
     * Implemented by DiagnosisLogCollector, which appends each received line followed by a
     * newline.
     */
    interface PingLogListener {
        fun onPingLog(log: String)
    }
}
