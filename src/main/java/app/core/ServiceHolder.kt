package app.core

import android.content.SharedPreferences
import android.graphics.Region
import android.os.Bundle
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.atomic.AtomicInteger

/**
 * Plays many roles at once; kind picks the role and fixes the type target must hold, since each
 * method casts target to its own role's type.
 */
open class ServiceHolder : OnCompleteListener<Any?> {

    // Selects which role this instance plays; it decides how target is used.
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Leaves target null; flag is never read.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Only kinds 17 and 19 build their own target; every other kind leaves it null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            17 -> target = Region()
            19 -> target = AtomicInteger(0)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // An unsuccessful task writes nothing; otherwise the flag stores whether Play Protect
        // (Verify Apps) is off.
        if (task.isSuccessful) {
            if ((task.result as SafetyNetApi.VerifyAppsUserResponse).isVerifyAppsEnabled) {
                (target as SharedPreferences.Editor).putBoolean("app.traced.device.GPPSDisabled", false).apply()
                return
            }
            (target as SharedPreferences.Editor).putBoolean("app.traced.device.GPPSDisabled", true).apply()
        }
    }

    fun addExtraDataToNodeInfo(virtualViewId: Int, info: AccessibilityNodeInfoCompat, extraDataKey: String, arguments: Bundle) {}

    fun createNodeInfo(virtualViewId: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun findFocus(focus: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    override fun toString(): String {
        return when (kind) {
            else -> super.toString()
        }
    }

}
