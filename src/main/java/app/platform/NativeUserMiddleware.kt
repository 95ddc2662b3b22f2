/*
 * Connects Kotlin callers to a user store kept on the Flutter side, using one MethodChannel in
 * both directions. The suspend handle*Directly methods build UserProto.Contact2 messages from
 * plain maps and send them to Flutter as Base64-encoded protobuf bytes. Each of them answers with
 * a map holding "success", "message" and, on success, "user". Every outbound call is launched on
 * the main dispatcher from the shared scope, and the caller suspends until Flutter's Result
 * callback resumes it. Channel errors, notImplemented and decode failures become null or false
 * instead of exceptions. Inbound, onMethodCall answers only "flutter_onUserSavedWithId".
 */
package app.platform

import android.content.Context
import android.util.Log
import app.user.UserProto
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Base64
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Native层用户中间件
 * - 负责协调Flutter层和Native层的用户存储
 * - 不直接操作Native层的存储，而是作为中介
 * - 调用Flutter层的方法来实现用户存储
 * - 处理Flutter层发来的用户保存成功通知
 */
class NativeUserMiddleware(
    private val context: Context,
    private val methodChannel: MethodChannel // 使用方法通道直接与Flutter通信
) : MethodChannel.MethodCallHandler {

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    /**
     * 清理资源
     */
    fun dispose() {
        // Cancelling the shared scope also cancels coroutines that were launched from it and are
        // still pending, such as queued channel calls and update notifications.
        scope.cancel()
    }

    /**
     * 从Flutter存储获取用户
     * 通过MethodChannel调用Flutter层方法
     */
    private suspend fun getUserFromFlutter(userId: String): UserProto.Contact2? {
        // Suspends until Flutter replies, then expects a Base64 string of Contact2 bytes. The
        // result is null for a missing user, a channel error, notImplemented, a non-string reply
        // or bytes that fail to decode, so callers cannot tell these cases apart.
        return try {
            // 使用MethodChannel调用Flutter层的方法
            val result = suspendCancellableCoroutine<String?> { continuation ->
                scope.launch(Dispatchers.Main) {
                    // The invokeMethod call is moved to Dispatchers.Main because Flutter platform
                    // channels are meant to be used from the Android main thread.
                    methodChannel.invokeMethod("flutter_getUserFromStorage", mapOf("userId" to userId), object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            // The as? cast turns any non-string reply into null. For example, a
                            // reply of 42 becomes null and is then logged as a missing user.
                            continuation.resume(result as? String)
                        }

                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                            Log.e("NativeUserMiddleware", "获取用户失败: $errorCode - $errorMessage")
                            // Resuming with null rather than throwing keeps the suspended caller
                            // from waiting forever and leaves the logging to this callback.
                            continuation.resume(null)
                        }

                        override fun notImplemented() {
                            Log.e("NativeUserMiddleware", "获取用户方法未实现")
                            continuation.resume(null)
                        }
                    })
                }
            }
            
            // The early return exits the whole function with null, so it skips the decode below.
            if (result == null) {
                Log.d("NativeUserMiddleware", "用户不存在: $userId")
                return null
            }
            
            // 解析返回的用户数据
            val user = UserProto.Contact2.parseFrom(Base64.getDecoder().decode(result))
            Log.d("NativeUserMiddleware", "从 Flutter 存储获取用户成功: $userId")
            user
        } catch (e: Exception) {
            // Catches both the IllegalArgumentException that malformed Base64 raises and
            // protobuf's parse exception, so the caller only ever sees null.
            Log.e("NativeUserMiddleware", "从 Flutter 存储获取用户失败", e)
            null
        }
    }

    
    /**
     * 建立 Flutter 到 Native 的调用处理
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any method name other than the one handled here gets notImplemented, so Flutter always
        // receives a reply.
        when (call.method) {
            // Flutter 层调用 Native 层的方法
            "flutter_onUserSavedWithId" -> handleFlutterUserSavedWithId(call, result)
            else -> result.notImplemented()
        }
    }


    /**
     * 处理 Flutter 端用户保存成功通知
     */
    private fun handleFlutterUserSavedWithId(call: MethodCall, result: MethodChannel.Result) {
        // Flutter takes replies on the main thread only.
        scope.launch(Dispatchers.Main) {
            try {
                // Flutter's standard codec delivers a Dart map as a Map. Anything else, including
                // null arguments, is rejected with an error reply before any decoding.
                val args = call.arguments as? Map<*, *> ?: run {
                    result.error("INVALID_ARGUMENTS", "Arguments cannot be null", null)
                    return@launch
                }
                
                val userDataB64 = args["userData"] as? String
                // A missing key, a non-string value and an empty string are all rejected the same
                // way.
                if (userDataB64.isNullOrEmpty()) {
                    result.error("INVALID_USER_DATA", "User data cannot be null or empty", null)
                    return@launch
                }
                
                // 反序列化用户数据
                val user = UserProto.Contact2.parseFrom(Base64.getDecoder().decode(userDataB64))
                
                // The decoded user is only logged and echoed back, and nothing is stored here.
                Log.d("NativeUserMiddleware", "收到 Flutter 端用户保存成功通知，ID: ${user.id}, 姓名: ${user.name}, 邮箱: ${user.email}")
                
                // 发送成功响应
                result.success(mapOf(
                    "success" to true,
                    "message" to "用户保存成功通知已处理",
                    "userId" to user.id
                ))
            } catch (e: Exception) {
                // On every path the launched block replies exactly once: with an error for bad
                // input or an exception, or with a success map.
                Log.e("NativeUserMiddleware", "处理用户保存成功通知失败", e)
                result.error("HANDLE_USER_SAVED_ERROR", "处理用户保存成功通知失败: ${e.message}", null)
            }
        }
    }

    /**
     * 将用户对象转换为Map，供Flutter层使用
     */
    private fun userToMap(user: UserProto.Contact2): Map<String, Any> {
        // Only these four fields are copied; createdAt stays a Long, as in the message.
        return mapOf(
            "id" to user.id,
            "name" to user.name,
            "email" to user.email,
            "createdAt" to user.createdAt
        )
    }
    
    /**
     * 直接处理获取用户请求
     */
    suspend fun handleGetUserDirectly(userId: String): Map<String, Any> {
        // 从Flutter存储获取用户
        val user = getUserFromFlutter(userId)
        
        // For example, a found user gives {success=true, user={id,name,email,createdAt}, message},
        // while a missing one gives {success=false, message} with no "user" key.
        return if (user != null) {
            Log.d("NativeUserMiddleware", "获取用户成功: $userId")
            mapOf(
                "success" to true,
                "user" to userToMap(user),
                "message" to "获取用户成功"
            )
        } else {
            mapOf(
                "success" to false,
                "message" to "用户不存在"
            )
        }
    }
    
    /**
     * 直接处理保存用户请求
     */
    suspend fun handleSaveUserDirectly(userData: Map<String, Any>): Map<String, Any> {
        // 从userData构建用户对象，并设置创建时间为当前时间
        val userToSave = buildUserFromMap(userData).toBuilder()
            .setCreatedAt(System.currentTimeMillis())
            .build()
        
        // 保存用户到Flutter存储
        val savedUser = saveUserToFlutter(userToSave)
        
        // The map is built from the message Flutter returned, not from userToSave, so it shows
        // what Flutter reports as stored. Any createdAt passed in userData has already been
        // replaced by the current time.
        return if (savedUser != null) {
            Log.d("NativeUserMiddleware", "用户保存成功，用户ID: ${savedUser.id}")
            mapOf(
                "success" to true,
                "user" to userToMap(savedUser),
                "message" to "用户保存成功"
            )
        } else {
            mapOf(
                "success" to false,
                "message" to "用户保存失败"
            )
        }
    }
    
    /**
     * 直接处理更新用户请求
     */
    suspend fun handleUpdateUserDirectly(userData: Map<String, Any>): Map<String, Any> {
        // 从userData获取用户ID
        val userId = userData["id"] as? String
        // A missing, empty or non-string id fails before any channel call. For example, an id of 7
        // as an Int casts to null and gives this failure.
        if (userId == null || userId.isEmpty()) {
            return mapOf(
                "success" to false,
                "message" to "用户ID不能为空"
            )
        }
        
        // 从Flutter存储获取现有用户
        val existingUser = getUserFromFlutter(userId)
        // The existing user must exist and keeps its createdAt. Its other fields are not merged, so
        // the rest of the update is built from userData.
        if (existingUser == null) {
            // The existing record is only checked for presence and read for its createdAt. Its
            // name and email are not kept if userData leaves them out.
            return mapOf(
                "success" to false,
                "message" to "用户不存在"
            )
        }
        
        // 构建更新后的用户对象
        val userToUpdate = buildUserFromMap(userData).toBuilder()
            .setId(userId)
            .setCreatedAt(existingUser.createdAt)
            .build()
        
        // 更新用户到Flutter存储
        val success = updateUserInFlutter(userToUpdate)
        
        // The notification is only sent after Flutter confirms the update. The caller gets its
        // reply without waiting for that notification to be delivered.
        return if (success) {
            Log.d("NativeUserMiddleware", "用户更新成功: $userId")
            // 发送方法通知，通知Flutter端用户更新成功
            notifyFlutterUserUpdated(userToUpdate)
            mapOf(
                "success" to true,
                "user" to userToMap(userToUpdate),
                "message" to "用户更新成功"
            )
        } else {
            Log.e("NativeUserMiddleware", "用户更新失败: $userId")
            mapOf(
                "success" to false,
                "message" to "用户更新失败"
            )
        }
    }
    
    /**
     * 从Map构建用户对象
     */
    private fun buildUserFromMap(userData: Map<String, Any>): UserProto.Contact2 {
        // Keys that are absent or have the wrong type are left at the protobuf defaults. For
        // example, {"name":"A","createdAt":1.9} gives an empty id and email and createdAt 1,
        // because toLong truncates the Double.
        val builder = UserProto.Contact2.newBuilder()
        
        userData["id"]?.let { id ->
            if (id is String) builder.setId(id)
        }
        userData["name"]?.let { name ->
            if (name is String) builder.setName(name)
        }
        userData["email"]?.let { email ->
            if (email is String) builder.setEmail(email)
        }
        userData["createdAt"]?.let { createdAt ->
            if (createdAt is Number) builder.setCreatedAt(createdAt.toLong())
        }
        
        return builder.build()
    }
    
    /**
     * 通知Flutter端用户更新成功
     */
    private fun notifyFlutterUserUpdated(user: UserProto.Contact2) {
        // The try only covers building the map and launching the coroutine. The invokeMethod call
        // runs later inside the launched block and is given no Result, so Flutter's reply is not
        // observed.
        try {
            val userMap = userToMap(user)
            scope.launch(Dispatchers.Main) {
                methodChannel.invokeMethod("flutter_onUserUpdated", mapOf("user" to userMap))
            }
        } catch (e: Exception) {
            Log.e("NativeUserMiddleware", "通知 Flutter 端失败", e)
        }
    }
    
    /**
     * 调用 Flutter 层保存用户
     */
    private suspend fun saveUserToFlutter(user: UserProto.Contact2): UserProto.Contact2? {
        return try {
            // The bytes are sent as a Base64 string, the same encoding the get and save replies
            // are decoded from.
            val userDataB64 = Base64.getEncoder().encodeToString(user.toByteArray())
            val result = suspendCancellableCoroutine<String?> { continuation ->
                scope.launch(Dispatchers.Main) {
                    methodChannel.invokeMethod("flutter_saveUserToStorage", mapOf(
                        "userData" to userDataB64
                    ), object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            continuation.resume(result as? String)
                        }

                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                            Log.e("NativeUserMiddleware", "保存用户失败: $errorCode - $errorMessage")
                            continuation.resume(null)
                        }

                        override fun notImplemented() {
                            Log.e("NativeUserMiddleware", "保存用户方法未实现")
                            continuation.resume(null)
                        }
                    })
                }
            }

            // A null result here comes from an error reply, notImplemented or a non-string success
            // reply.
            if (result == null) {
                Log.e("NativeUserMiddleware", "保存用户到 Flutter 存储失败: 返回数据为空")
                return null
            }

            // 解析返回的用户数据
            val savedUser = UserProto.Contact2.parseFrom(Base64.getDecoder().decode(result))
            // The returned bytes are decoded, so a malformed reply falls into the catch below and
            // yields null.
            Log.d("NativeUserMiddleware", "保存用户到 Flutter 存储成功: ${savedUser.id}")
            savedUser
        } catch (e: Exception) {
            Log.e("NativeUserMiddleware", "保存用户到 Flutter 存储失败", e)
            null
        }
    }
    
    /**
     * 调用 Flutter 层更新用户
     */
    private suspend fun updateUserInFlutter(user: UserProto.Contact2): Boolean {
        // Returns true only when Flutter's reply is exactly Boolean true. A channel failure or an
        // exception thrown while encoding yields false.
        return try {
            val userDataB64 = Base64.getEncoder().encodeToString(user.toByteArray())
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                scope.launch(Dispatchers.Main) {
                    methodChannel.invokeMethod("flutter_updateUserInStorage", mapOf(
                        "userId" to user.id,
                        "userData" to userDataB64
                    ), object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            // The comparison maps null and non-Boolean replies to false. For
                            // example, a reply of "ok" becomes false.
                            continuation.resume(result as? Boolean == true)
                        }

                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                            Log.e("NativeUserMiddleware", "更新用户失败: $errorCode - $errorMessage")
                            continuation.resume(false)
                        }

                        override fun notImplemented() {
                            Log.e("NativeUserMiddleware", "更新用户方法未实现")
                            continuation.resume(false)
                        }
                    })
                }
            }
            // Both successful and failed updates reach this log line, since failures resume with
            // false instead of throwing.
            Log.d("NativeUserMiddleware", "更新用户到 Flutter 存储: ${user.id}, 结果: $result")
            result
        } catch (e: Exception) {
            Log.e("NativeUserMiddleware", "更新用户到 Flutter 存储失败", e)
            false
        }
    }
}
