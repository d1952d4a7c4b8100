/*
 * Drives Google ID sign-in and sign-out through the Android Credential Manager on behalf of an
 * AuthCallback. auth checks its inputs, then always tries a GetGoogleIdOption request first,
 * filtered to authorized accounts with auto-select. If that request fails with
 * NoCredentialException or TransactionTooLargeException, handleException retries once with
 * GetSignInWithGoogleOption. The authMode field is the state shared across this path: each request
 * sets it, and the error handler reads it. Credential Manager replies on the SDK thread pool;
 * every result is moved to the UI thread before handleSignIn or handleException turns it into
 * onSuccess, onCancel or onFailed. delAuth clears credential state and reports through the same
 * callback pattern.
 */
package com.lanrato.riversdk.functions.googleplay.login.credential

import android.app.Activity
import android.content.Context
import android.os.CancellationSignal
import android.os.TransactionTooLargeException
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.lanrato.riversdk.auth.AuthCallback
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.util.TaskExecutor
import com.lanrato.riversdk.user.GoogleUserInfo
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

/**
 * 用于和谷歌CredentialManager打交道的类
 */
class GoogleCredentialMgr {
    private val tag = "GoogleCredentialMgr"
    /**
     * authMode value while a GetSignInWithGoogleOption request is in flight; after this option no
     * further fallback is attempted.
     */
    private val signInMode = 1
    /**
     * authMode value while the first GetGoogleIdOption request is in flight; only in this mode
     * does handleException fall back.
     */
    private val getIdOptionMode = 2

    /**
     * Created on first use and then reused for every request made by this instance.
     */
    private var credentialManager: CredentialManager? = null

    /**
     * 0 after construction or delAuth, otherwise the mode of the most recent request. It is
     * written before the request starts and read later when the request fails.
     */
    private var authMode = 0

    /**
     * 获取一个 CredentialManager 对象
     * @param context 需要使用application context，调用者自己传入
     */
    fun getCredentialManager(context: Context): CredentialManager {
        LogHelper.d(tag, "getCredentialManager context=$context")
        // Only the first call creates the manager. Later calls return the cached instance even
        // when they pass a different context, so the first context decides what it is bound to.
        if (credentialManager == null) {
            credentialManager = CredentialManager.create(context)
        }
        return credentialManager!!
    }

    /**
     * 启动 BottomSheet 进行登录授权
     *
     * @param activity 调用在那个页面
     * @param clientId 客户端ID
     * @param authCallback 回调, 外部通过这个callback透出授权状态和信息
     */
    fun auth(activity: Activity?, clientId: String?, authCallback: AuthCallback<GoogleUserInfo>?) {
        LogHelper.d(tag, "auth activity=$activity clientId=$clientId authCallback=$authCallback")
        // With no callback there is nowhere to report a result, so it returns without starting any
        // request.
        if (authCallback == null) {
            LogHelper.e(
                tag,
                "authCallback is null!",
            )
            return
        }
        if (activity == null) {
            LogHelper.e(
                tag,
                "activity is null!",
            )
            authCallback.onFailed(
                81002,
                "Unknown internal error.",
            )
            return
        }
        // A null or empty client ID fails with 81003, and the GetGoogleIdOption builder is never
        // reached.
        if (clientId == null || clientId.isEmpty()) {
            LogHelper.e(
                tag,
                "clientId is null or empty!",
            )
            authCallback.onFailed(
                81003,
                "Unknown internal error.",
            )
            return
        }
        // Every auth starts with GetGoogleIdOption. The sign-in option is reached only through the
        // fallback in handleException.
        authByGetGoogleIdOption(activity, clientId, authCallback)
    }

    /**
     * 使用GetGoogleIdOption方式授权
     *
     * @param activity 调用在那个页面
     * @param clientId 客户端ID
     * @param authCallback 回调, 外部通过这个callback透出授权状态和信息
     */
    private fun authByGetGoogleIdOption(
        activity: Activity,
        clientId: String,
        authCallback: AuthCallback<GoogleUserInfo>?,
    ) {
        LogHelper.d(
            tag,
            "authByGetGoogleIdOption activity=$activity clientId=$clientId authCallback=$authCallback",
        )
        // Set before the async request so that handleException, which runs later on the UI thread,
        // knows this option was the one that failed.
        authMode = getIdOptionMode
        var nonce = ""
        // genNonce declares NoSuchAlgorithmException. Any exception is swallowed and nonce stays
        // empty, so setNonce is skipped and the request is sent without a nonce.
        try {
            nonce = genNonce()
        } catch (e: Exception) {
        }
        val getGoogleIdOption =
            GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(true) // 确定是否提供只显示已授权账户的 BottomSheet
                .setAutoSelectEnabled(true) // 默认情况下，除非开发者在 GetCredentialResponse 调用中向 setPreferImmediatelyAvailableCredentials 传递 true，否则 BottomSheet 会在向 getCredential 提交 GetCredentialRequest 时显示。这可能不是每场比赛想要的使用情况。要在设备上恢复使用户先前的体验，您可以设置为 true 此字段。因此，如果用户只有一个授权的凭据，则使用该凭据完成登录，而不显示 BottomSheet。
                .setServerClientId(clientId) // 指定客户端 ID
                .apply {
                    if (nonce.isNotEmpty()) {
                        setNonce(nonce) // 为重放攻击保护设置。建议用于加强安全性。
                    }
                }
                .build()

        // The request carries only this one option, so any credential returned must be a Google ID
        // token or handleSignIn reports 81006.
        val request =
            GetCredentialRequest.Builder()
                .addCredentialOption(getGoogleIdOption)
                .build()
        getCredentialAsync(activity, clientId, request, authCallback)
    }

    /**
     * 使用SignIn方式授权
     * @param activity 调用在那个页面
     * @param clientId 客户端ID
     * @param authCallback 回调, 外部通过这个callback透出授权状态和信息
     */
    private fun authBySignInOption(
        activity: Activity,
        clientId: String,
        authCallback: AuthCallback<GoogleUserInfo>?,
    ) {
        LogHelper.d(tag, "authBySignInOption activity=$activity clientId=$clientId authCallback=$authCallback")
        // Switching to signInMode here means a NoCredentialException from this second request
        // causes no further fallback, so each auth call makes at most two requests.
        authMode = signInMode
        var nonce = ""
        try {
            nonce = genNonce()
        } catch (e: Exception) {
        }
        // Unlike the first option, this one has no authorized-accounts filter or auto-select. Only
        // the client ID and the optional nonce are set.
        val getSignInWithGoogleOption =
            GetSignInWithGoogleOption.Builder(clientId)
                .apply {
                    if (nonce.isNotEmpty()) {
                        setNonce(nonce) // 为重放攻击保护设置。建议用于加强安全性。
                    }
                }
                .build()

        val request =
            GetCredentialRequest.Builder()
                .addCredentialOption(getSignInWithGoogleOption)
                .build()
        getCredentialAsync(activity, clientId, request, authCallback)
    }

    private fun getCredentialAsync(
        activity: Activity,
        clientId: String,
        request: GetCredentialRequest,
        authCallback: AuthCallback<GoogleUserInfo>?,
    ) {
        LogHelper.d(
            tag,
            "getCredentialAsync activity=$activity clientId=$clientId request=$request authCallback=$authCallback",
        )
        // The manager is built from the application context, while the Activity itself is handed
        // to getCredentialAsync so the sheet can be shown over it.
        activity.applicationContext.let { applicationContext ->
            val credentialManager = getCredentialManager(applicationContext)
            val cancellationSignal =
                CancellationSignal().apply {
                    // Runs only if this signal is cancelled, and reports onCancel with a fixed
                    // message. A user dismissing the sheet arrives through onError instead, as a
                    // GetCredentialCancellationException.
                    setOnCancelListener {
                        LogHelper.d(
                            tag,
                            "getCredentialAsync\$lambda\$0 this\$0=${this@GoogleCredentialMgr} \$authCallback=$authCallback",
                        )
                        LogHelper.i(tag, "getCredentialAsync onCancel")
                        authCallback?.onCancel("activity is cancelled by the user.")
                    }
                }
            // Results are delivered on the SDK's thread pool executor; both branches post to the
            // UI thread, so authCallback is always invoked on the main thread.
            credentialManager.getCredentialAsync(
                activity, // Android 上下文
                request,
                cancellationSignal, // CancellationSignal，可用于取消请求
                TaskExecutor.getInstance().threadPoolExecutor,
                object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                    override fun onResult(result: GetCredentialResponse) {
                        // 处理调用成功，使用 GetCredentialResponse 对象中包含的凭据做一些事情。
                        TaskExecutor.getInstance().runOnUiThread { handleSignIn(result, authCallback) }
                    }

                    override fun onError(e: GetCredentialException) {
                        // 处理错误
                        e.printStackTrace()
                        // activity and clientId are passed along so that handleException can start
                        // the fallback request itself.
                        TaskExecutor.getInstance().runOnUiThread { handleException(activity, clientId, e, authCallback) }
                    }
                },
            )
        }
    }

    /**
     * Handles the successful sign-in result from Google.
     *
     * @param result 用户授权的信息
     * @param authCallback 对于用户授权情况的返回
     */
    fun handleSignIn(result: GetCredentialResponse, authCallback: AuthCallback<GoogleUserInfo>?) {
        // Accepts only a CustomCredential whose type is the Google ID token type. Its data is
        // parsed with GoogleIdTokenCredential.createFrom, then copied into GoogleUserInfo as
        // display name, picture URI, id and idToken; a missing picture becomes an empty string.
        // Each path ends in exactly one callback.
        LogHelper.d(tag, "handleSignIn result=$result authCallback=$authCallback")
        // Handle the successfully returned credential.
        val credential = result.credential
        if (credential is CustomCredential) {
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                try {
                    // Use googleIdTokenCredential and extract id to validate and
                    // authenticate on your server.
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    // You can use the members of googleIdTokenCredential directly for UX
                    // purposes, but don't use them to store or control access to user
                    // data. For that you first need to validate the token:
                    // pass googleIdTokenCredential.getIdToken() to the backend server.

                    val googleUserInfo =
                        GoogleUserInfo(
                            googleIdTokenCredential.displayName,
                            googleIdTokenCredential.profilePictureUri?.toString() ?: "",
                            googleIdTokenCredential.id,
                            googleIdTokenCredential.idToken,
                        )
                    // Success is reported only when GoogleUserInfo.isValid() returns true;
                    // otherwise the result fails with 81004 and a generic message.
                    if (googleUserInfo.isValid()) {
                        authCallback?.onSuccess(googleUserInfo)
                    } else {
                        authCallback?.onFailed(
                            81004,
                            "Unknown internal error.",
                        )
                    }
                } catch (e: GoogleIdTokenParsingException) {
                    LogHelper.e(tag, "Received an invalid google id token response", e)
                    // Parse failures report 81005 with the exception message, or its toString when
                    // the message is null.
                    authCallback?.onFailed(
                        81005,
                        e.message ?: e.toString(),
                    )
                }
            } else {
                // Catch any unrecognized custom credential type here.
                LogHelper.e(tag, "Unexpected type of credential1")
                // A custom credential of any other type and a non-custom credential both end in
                // the same 81006 failure.
                authCallback?.onFailed(
                    81006,
                    "Unexpected type of credential.",
                )
            }
        } else {
            // Catch any unrecognized credential type here.
            LogHelper.e(tag, "Unexpected type of credential2")
            authCallback?.onFailed(
                81006,
                "Unexpected type of credential.",
            )
        }
    }

    /**
     * 删除谷歌授权
     * @param activity 调用在那个页面
     * @param delAuthCallback 回调, 外部通过这个callback透出授权状态和信息
     */
    fun delAuth(activity: Activity?, delAuthCallback: AuthCallback<Int>?) {
        LogHelper.d(tag, "delAuth activity=$activity delAuthCallback=$delAuthCallback")
        // authMode is reset before the activity check, so it reads 0 even when this call fails at
        // once.
        authMode = 0
        if (activity == null) {
            LogHelper.e(
                tag,
                "activity is null!",
            )
            delAuthCallback?.onFailed(
                81002,
                "Unknown internal error.",
            )
            return
        }

        // As in getCredentialAsync, this listener fires only when the signal is cancelled, and it
        // reports onCancel with a fixed message.
        val cancellationSignal =
            CancellationSignal().apply {
                setOnCancelListener {
                    LogHelper.d(
                        tag,
                        "delAuth\$lambda\$1 this\$0=${this@GoogleCredentialMgr} \$delAuthCallback=$delAuthCallback",
                    )
                    LogHelper.i(tag, "clearCredentialStateAsync onCancel")
                    delAuthCallback?.onCancel("activity is cancelled by the user.")
                }
            }
        activity.applicationContext.let { applicationContext ->
            val credentialManager = getCredentialManager(applicationContext)
            // Asks Credential Manager to clear the stored user credential state, so the next
            // GetGoogleIdOption request with auto-select can't silently reuse the previous
            // account.
            credentialManager.clearCredentialStateAsync(
                ClearCredentialStateRequest(),
                cancellationSignal,
                TaskExecutor.getInstance().threadPoolExecutor,
                object : CredentialManagerCallback<Void?, ClearCredentialException> {
                    override fun onError(e: ClearCredentialException) {
                        e.printStackTrace()
                        TaskExecutor.getInstance().runOnUiThread {
                            // Failures report 81100 with the exception's errorMessage, or its
                            // toString when that is null, on the UI thread.
                            delAuthCallback?.onFailed(
                                81100,
                                e.errorMessage?.toString() ?: e.toString(),
                            )
                        }
                    }

                    // The Void result carries nothing; success is always reported as 1.
                    override fun onResult(result: Void?) {
                        TaskExecutor.getInstance().runOnUiThread {
                            delAuthCallback?.onSuccess(
                                1,
                            )
                        }
                    }
                },
            )
        }
    }

    /**
     * Hashes the text form of a random UUID with SHA-256 and hex-encodes the 32-byte digest. The
     * result is always 64 lowercase hex characters and differs on every call.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun genNonce(): String {
        LogHelper.d(tag, "genNonce")
        val uuid = UUID.randomUUID().toString()
        val bytes = uuid.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        var hashedNonce = ""
        val size = digest.size
        for (i in 0 until size) {
            val b = digest[i]
            // "%02x" gives two digits per byte, including negative bytes: 0x0A becomes "0a" and -1
            // becomes "ff", so the length stays fixed.
            hashedNonce += String.format("%02x", b)
        }
        return hashedNonce
    }

    /**
     * Runs on the UI thread. It either starts the sign-in fallback or ends the flow with onCancel
     * or onFailed, depending on the exception type and message.
     */
    private fun handleException(
        activity: Activity,
        clientId: String?,
        e: Exception,
        authCallback: AuthCallback<GoogleUserInfo>?,
    ) {
        LogHelper.d(
            tag,
            "handleException activity=$activity clientId=$clientId e=$e authCallback=$authCallback",
        )
        when (e) {
            is NoCredentialException -> {
                // 没有可用的凭据，启动登录流程。
                if (authMode == getIdOptionMode) {
                    // 使用备用的登录逻辑，比如：调用 signIn。
                    switchSignInOption(activity, clientId, authCallback, e)
                } else {
                    // Sign in with Google found no account either: the caller hears of it.
                    authCallback?.onFailed(81000, e.errorMessage?.toString() ?: e.toString())
                }
            }
            is TransactionTooLargeException -> {
                // Both fallback branches check authMode. When the last request was already the
                // sign-in option, neither branch calls the callback.
                if (authMode == getIdOptionMode) {
                    // 使用备用的登录逻辑，比如：调用 signIn。
                    switchSignInOption(activity, clientId, authCallback, e)
                }
            }
            else -> {
                // 按异常类型和异常消息区分用户取消与其他失败
                if (e is CreateCredentialCancellationException || e is GetCredentialCancellationException) {
                    // 记录由用户取消而引发的错误
                    authCallback?.onCancel((e as? GetCredentialException)?.errorMessage?.toString() ?: e.toString())
                } else if (e.message?.contains("Passkey registration or retrieval was canceled by the user.") == true) {
                    // 记录由用户取消而引发的错误
                    authCallback?.onCancel(e.message ?: e.toString())
                } else if (e.message?.contains(
                        "please ensure the desired provider dependencies are added",
                    ) == true
                ) {
                    // A message about missing provider dependencies fails with 81007; any other
                    // error falls through to 81000. Both prefer
                    // GetCredentialException.errorMessage over toString.
                    authCallback?.onFailed(
                        81007,
                        (e as? GetCredentialException)?.errorMessage?.toString() ?: e.toString(),
                    )
                } else {
                    // 记录具体发生的错误
                    authCallback?.onFailed(
                        81000,
                        (e as? GetCredentialException)?.errorMessage?.toString() ?: e.toString(),
                    )
                }
            }
        }
    }

    /**
     * Re-checks the inputs because its parameters are nullable. If they are unusable, it fails
     * with 81000 and reports the original exception's message rather than a new one.
     */
    private fun switchSignInOption(
        activity: Activity?,
        clientId: String?,
        authCallback: AuthCallback<GoogleUserInfo>?,
        originalException: Exception,
    ) {
        LogHelper.d(
            tag,
            "switchSignInOption activity=$activity clientId=$clientId authCallback=$authCallback originalException=$originalException",
        )
        LogHelper.i(
            tag,
            "switchSignInOption",
        )
        if (activity == null || clientId == null || clientId.isEmpty()) {
            LogHelper.e(
                tag,
                "activity is null or clientId is null or empty!",
            )
            authCallback?.onFailed(
                81000,
                (originalException as? GetCredentialException)?.errorMessage?.toString() ?: originalException.toString(),
            )
            return
        }
        // Starts the second request. Its result returns through getCredentialAsync to handleSignIn
        // or handleException with authMode now set to signInMode.
        authBySignInOption(activity, clientId, authCallback)
    }
}
