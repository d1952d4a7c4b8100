package com.lanrato.riversdk.manager

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import com.lanrato.riversdk.ability.BaseAction
import com.lanrato.riversdk.callback.ActionCallback
import com.lanrato.riversdk.callback.JsonCallback
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.RiverSDKApi
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.UserInformation
import com.lanrato.riversdk.core.tca.dao.TCADBHelper
import com.lanrato.riversdk.core.tca.model.Trigger
import com.lanrato.riversdk.eventaction.EventActionManager
import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.request.CheckRequest
import com.lanrato.riversdk.role.RoleData
import com.lanrato.riversdk.tcaevent.TcaEventListener
import com.lanrato.riversdk.util.ActivityUtils
import com.lanrato.riversdk.util.TaskExecutor
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The TCA engine (trigger, condition, action). Each stage (1 the SDK's start, 2 the role entering
 * a server) asks the server which actions run: each comes with its config, its weight and, for
 * actions that wait for an event, a trigger. The actions of the stage then start, lowest weight
 * first. Every tracked event is recorded in the TCA database; an event that matches a trigger is
 * checked with the server (the conditions, e.g. how often the event was recorded) and, when they
 * hold, runs its action on the current activity.
 */
abstract class ActionManagerBase {
    private val actions = LinkedHashMap<String, BaseAction>()
    private val triggers = ConcurrentHashMap<Int, Trigger>()
    private val triggerTags = ConcurrentHashMap<Int, String>()
    private val firedTriggers = Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())
    private var initedTags: Set<String> = emptySet()
    private var appContext: Context? = null
    private var dbHelper: TCADBHelper? = null
    private var roleData: RoleData? = null

    abstract fun getCheckRequest(): CheckRequest

    abstract fun getManagerName(): String

    protected abstract fun <T> dispatchStage(context: Context, stage: Int, t: T, params: Map<String, String>)

    /** Opens the event database and registers the actions. */
    open fun init(context: Context) {
        appContext = context.applicationContext
        dbHelper = TCADBHelper(context.applicationContext)
        registerActions(context)
    }

    open fun registerActions(context: Context) {
    }

    protected fun registerAction(tag: String, action: BaseAction) {
        actions[tag] = action
    }

    protected fun actions(): Map<String, BaseAction> = actions

    /** The check request that decides this trigger's conditions. */
    protected open fun checkRequestFor(trigger: Trigger): CheckRequest = getCheckRequest()

    /** Runs a stage: 1 at the SDK's start, 2 with the role (t) that entered a server. */
    fun <T> requestStage(context: Context, stage: Int, t: T) {
        // A new app (process) opens its own database.
        if (appContext != context.applicationContext) {
            init(context)
        }
        if (stage == 1) {
            // A new start: the triggers of an earlier one are gone.
            triggers.clear()
            firedTriggers.clear()
        }
        dispatchStage(context, stage, t, emptyMap())
    }

    protected fun buildRequestParams(stage: Int, roleData: RoleData?, ext: Map<String, String>): Map<String, String> {
        val params = RequestEntity()
        RiverSDKApi.putSignedGameParams(params)
        params["stage"] = stage.toString()
        params["uid"] = UserInformation.getInstance().userId ?: ""
        if (roleData != null) {
            params["roleId"] = roleData.roleId ?: ""
            params["serverId"] = roleData.serverId ?: ""
        }
        // What each action adds, e.g. the popups' and the review's state.
        for (action in actions.values) {
            params.putAll(RequestEntity.obtain(action.getParams(roleData)))
        }
        params.putAll(ext)
        return params
    }

    protected fun requestStage(context: Context, stage: Int, role: RoleData?, url: String, params: Map<String, String>) {
        if (role != null) {
            roleData = role
        }
        HttpClient.getInstance().request(context, url, params, object : JsonCallback<JSONObject> {
            override fun callbackSuccess(result: JSONObject) {
                val data = result.optJSONObject("data")
                if (result.optInt("result") != 1 || data == null) {
                    LogHelper.w(getManagerName(), "stage $stage refused: ${result.optString("msg")}")
                    return
                }
                onStageConfig(context, stage, data, role)
            }

            override fun callbackError(error: String) {
                LogHelper.w(getManagerName(), "stage $stage failed: $error")
            }
        })
    }

    private fun <T> onStageConfig(context: Context, stage: Int, data: JSONObject, t: T) {
        val list = data.optJSONArray("actions")
        for (i in 0 until (list?.length() ?: 0)) {
            val item = list!!.optJSONObject(i) ?: continue
            val tag = item.optString("tag")
            val action = actions[tag]
            if (action == null) {
                LogHelper.w(getManagerName(), "unknown action $tag")
                continue
            }
            action.weight = item.optInt("weight")
            action.parseConfig(item.optInt("triggerMode"), item.optJSONObject("triggerInfo"), t)
            val event = item.optString("event")
            if (event.isNotEmpty() && action.isAvailable) {
                val id = item.optInt("tcaActionId")
                triggerTags[id] = tag
                triggers[id] = Trigger(event, item.optString("value"), id)
            }
        }
        val eventActions = HashMap<String, BaseAction>()
        val configured = data.optJSONObject("eventActions")
        configured?.keys()?.forEach { subEvent ->
            actions[configured.optString(subEvent)]?.let { eventActions[subEvent] = it }
        }
        EventActionManager.setEventActions(eventActions)
        val continuation = Runnable { initStageActions(context, stage) }
        if (!runPrioritizedDeeplink(context, stage, data, t, continuation)) {
            TaskExecutor.getInstance().runOnUiThread(continuation)
        }
    }

    /** The stage's available actions start by weight, but for those already started (resetTags). */
    private fun initStageActions(context: Context, stage: Int) {
        actions.values.filter { it.initMode == stage && it.isAvailable && it.tag !in initedTags }
            .sortedBy { it.weight }
            .forEach {
                LogHelper.i(getManagerName(), "init ${it.tag} at stage $stage")
                it.init(context)
            }
    }

    /** Runs the deeplink popup before the stage's actions; false leaves the normal order. */
    protected open fun <T> runPrioritizedDeeplink(context: Context, stage: Int, data: JSONObject, t: T, continuation: Runnable): Boolean {
        resetTags(null)
        return false
    }

    /** The tags that already started, which the stage's continuation skips. */
    protected fun resetTags(tags: Set<String>?) {
        initedTags = tags ?: emptySet()
    }

    /** Records a tracked event and runs the actions whose trigger it fires. */
    fun handleEvent(event: String, subEvent: String, value: String, listener: TcaEventListener) {
        val db = dbHelper ?: return
        TaskExecutor.getInstance().execute {
            val role = roleData
            val row = ContentValues()
            row.put(TCADBHelper.FIELD_UID, UserInformation.getInstance().userId ?: "")
            row.put(TCADBHelper.FIELD_ROLE_ID, role?.roleId ?: "")
            row.put(TCADBHelper.FIELD_SERVER_ID, role?.serverId ?: "")
            row.put(TCADBHelper.FIELD_EVENT_TYPE, event)
            row.put(TCADBHelper.FIELD_EVENT_NAME, subEvent)
            row.put(TCADBHelper.FIELD_EVENT_VALUE, value)
            row.put(TCADBHelper.FIELD_STATUS, 0)
            row.put(TCADBHelper.FIELD_EXT, "")
            row.put(TCADBHelper.FIELD_TIMESTAMP, ActivityUtils.getTimeStamp())
            db.writableDatabase.insert(TCADBHelper.TABLE_EVENT_RECORDED, null, row)
            // How often the role recorded the event, counted once for every trigger it fires.
            val count by lazy {
                DatabaseUtils.queryNumEntries(db.readableDatabase, TCADBHelper.TABLE_EVENT_RECORDED,
                    "${TCADBHelper.FIELD_ROLE_ID}=? and ${TCADBHelper.FIELD_EVENT_NAME}=?", arrayOf(role?.roleId ?: "", subEvent))
            }
            for (trigger in triggers.values) {
                if (trigger.eventName == subEvent && (trigger.eventValue.isEmpty() || trigger.eventValue == value)) {
                    fire(trigger, role, count, listener)
                }
            }
        }
    }

    private fun fire(trigger: Trigger, role: RoleData?, count: Long, listener: TcaEventListener) {
        val action = actions[triggerTags[trigger.tcaActionId]] ?: return
        if (!firedTriggers.add(trigger.tcaActionId) && !action.isRepeatable) {
            LogHelper.i(getManagerName(), "trigger ${trigger.tcaActionId} already fired")
            return
        }
        listener.onTriggerStart(trigger)
        val params = HashMap(buildRequestParams(if (role == null) 1 else 2, role, emptyMap()))
        params["tcaActionId"] = trigger.tcaActionId.toString()
        params["eventName"] = trigger.eventName
        params["eventValue"] = trigger.eventValue
        params["eventCount"] = count.toString()
        val context = RiverSDKApplicationProxy.getContext()
        checkRequestFor(trigger).check(context, params, object : JsonCallback<JSONObject> {
            override fun callbackSuccess(result: JSONObject) {
                if (result.optInt("result") != 1 || result.optJSONObject("data")?.optInt("met") != 1) {
                    LogHelper.i(getManagerName(), "trigger ${trigger.tcaActionId} not met: ${result.optString("msg")}")
                    stop(trigger, listener)
                    return
                }
                TaskExecutor.getInstance().runOnUiThread {
                    action.execute(RiverSDKApplicationProxy.getCurrentActivity(), trigger,
                        ActionCallback { code, msg, _, _ ->
                            LogHelper.i(getManagerName(), "${action.tag} finished: $code $msg")
                            listener.onTriggerStop(trigger)
                        })
                }
            }

            override fun callbackError(error: String) {
                LogHelper.w(getManagerName(), "trigger ${trigger.tcaActionId} check failed: $error")
                stop(trigger, listener)
            }
        })
    }

    /** The trigger did not run its action: a later event may fire it again. */
    private fun stop(trigger: Trigger, listener: TcaEventListener) {
        firedTriggers.remove(trigger.tcaActionId)
        listener.onTriggerStop(trigger)
    }
}
