package com.lanrato.riversdk.task

import android.content.Context

/**
 * One diagnosis task: execute runs it and reports its lines; the title heads its output.
 */
interface DiagnosisTask {
    fun execute(context: Context)

    fun getTaskTitle(): String
}
