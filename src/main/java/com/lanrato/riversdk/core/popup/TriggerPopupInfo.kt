package com.lanrato.riversdk.core.popup

/**
 * The popup a TCA action triggered: its action id (the key of its pooled web view) and event.
 */
class TriggerPopupInfo(
    var tcaActionId: String,
    var eventName: String,
    var eventValue: String
) {
    /** Extra fields that go with the popup's failure reports. */
    var extParams: MutableMap<String, String?> = mutableMapOf()

    /** The page asked that the player may not close the popup. */
    var isNotAllowClose: Boolean = false
}
