/*
 * Hosts a Flutter engine with no Flutter view and drives it from native Android widgets.
 * setupFlutterEngine starts the default Dart entrypoint, caches the engine under ENGINE_ID and
 * wires a MethodChannel whose incoming calls go to NativeUserMiddleware. The save, get and update
 * buttons call the middleware's handle…Directly methods inside a main-thread coroutine scope. Each
 * reply map is read through its "success", "user" and "message" keys. currentUserId is set only by
 * a successful save and gates the get and update buttons. onDestroy cancels the scope, removes the
 * cached engine and, if the middleware exists, disposes it and destroys the engine.
 */
package com.talvato.goodscity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.platform.NativeUserMiddleware
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class NativeUserActivity : AppCompatActivity() {

    companion object {
        /**
         * The same key is used to put the engine into FlutterEngineCache and to remove it in
         * onDestroy, so both must stay in sync.
         */
        const val ENGINE_ID = "user_engine"
        /**
         * Dart code must open a MethodChannel with this exact name for calls to reach the
         * middleware handler.
         */
        const val CHANNEL_NAME = "native_user_channel"
    }

    // Flutter 引擎
    private lateinit var flutterEngine: FlutterEngine
    private lateinit var methodChannel: MethodChannel
    /**
     * One instance serves two roles: it answers calls from Dart and is called directly by every
     * button action.
     */
    private lateinit var nativeUserMiddleware: NativeUserMiddleware

    // UI 控件
    private lateinit var nameEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var saveUserButton: Button
    private lateinit var showAllUsersButton: Button
    private lateinit var getUserButton: Button
    private lateinit var updateUserButton: Button
    private lateinit var statusTextView: TextView
    private lateinit var userInfoTextView: TextView

    // 协程作用域（生命周期绑定）
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        Log.e("NativeUserActivity", "协程异常: ${e.message}", e)
        // SupervisorJob keeps one failed launch from cancelling the others, and this handler logs
        // the failure and shows its message. runOnUiThread ensures the Toast is shown on the main
        // thread.
        runOnUiThread {
            Toast.makeText(this@NativeUserActivity, "操作失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    })

    // 当前保存的用户ID
    private var currentUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_user)

        // 初始化所有组件
        bindViews()
        // Order matters: the views must be bound before listeners are attached, and the middleware
        // must exist before any click can reach it.
        setupFlutterEngine()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 取消协程作用域
        scope.cancel()

        // The cache is cleared before the engine is destroyed, so FlutterEngineCache no longer
        // hands out this engine.
        FlutterEngineCache.getInstance().remove(ENGINE_ID)
        // Guards dispose and destroy when setupFlutterEngine never assigned the middleware. The
        // engine was created here, so it is destroyed here too.
        if (::nativeUserMiddleware.isInitialized) {
            nativeUserMiddleware.dispose()
            flutterEngine.destroy()
        }
    }

    private fun setupFlutterEngine() {
        flutterEngine = FlutterEngine(this)
        // createDefault runs the bundle's main() function, which starts Dart before the channel
        // handler is installed just below.
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine)

        // 创建 MethodChannel
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_NAME)

        // 实例化 NativeUserMiddleware
        nativeUserMiddleware = NativeUserMiddleware(this, methodChannel)
        // From here on, method calls sent by Dart on CHANNEL_NAME are dispatched to the
        // middleware.
        methodChannel.setMethodCallHandler(nativeUserMiddleware)
    }
    private fun bindViews() {
        nameEditText = findViewById(R.id.nameEditText)
        emailEditText = findViewById(R.id.emailEditText)
        saveUserButton = findViewById(R.id.loginButton)
        showAllUsersButton = findViewById(R.id.logoutButton)
        getUserButton = findViewById(R.id.getUserButton)
        updateUserButton = findViewById(R.id.getSummaryButton)
        statusTextView = findViewById(R.id.statusTextView)
        userInfoTextView = findViewById(R.id.userInfoTextView)
    }
    private fun bindClickListeners() {
        saveUserButton.setOnClickListener { onSaveClick(it) }
        showAllUsersButton.setOnClickListener { onShowAllUsersClick(it) }
        getUserButton.setOnClickListener { onGetUserClick(it) }
        updateUserButton.setOnClickListener { onUpdateUserClick(it) }
    }

    // 保存用户
    private fun onSaveClick(view: View) {
        val name = nameEditText.text.toString()
        val email = emailEditText.text.toString()


        // isNotEmpty does not trim, so a name of a single space still passes and is saved.
        if (name.isNotEmpty() && email.isNotEmpty()) {
            saveUser(name, email)
        } else {
            Toast.makeText(this, "请输入姓名和邮箱", Toast.LENGTH_SHORT).show()
        }
    }

    // 显示所有用户
    private fun onShowAllUsersClick(view: View) {
        showAllUsers()

    }

    // 获取用户本人
    private fun onGetUserClick(view: View) {
        if (currentUserId != null) {
            // currentUserId is assigned only in saveUser, so this works only after a save whose
            // reply carried a String id.
            getUser(currentUserId!!)
        } else {
            Toast.makeText(this, "请先保存一个用户", Toast.LENGTH_SHORT).show()
        }
    }

    // 更新用户
    private fun onUpdateUserClick(view: View) {
        if (currentUserId != null) {
            // Update always sends these fixed name and email values, not the text in the input
            // fields.
            updateUser(currentUserId!!, "新名字", "new@example.com")
        } else {
            Toast.makeText(this, "请先保存一个用户", Toast.LENGTH_SHORT).show()
        }

    }

    private fun showAllUsers() {
        // 这里可以实现查询所有用户的功能
        userInfoTextView.text = "显示所有用户功能待实现"
        Toast.makeText(this, "显示所有用户功能待实现", Toast.LENGTH_SHORT).show()
    }

    private fun saveUser(name: String, email: String) {
        scope.launch {
            // Milliseconds since the epoch, read when the coroutine starts. It is stored as the
            // user's createdAt.
            val createdAt = System.currentTimeMillis()
            val userData = mapOf(
                "name" to name,
                "email" to email,
                "createdAt" to createdAt
            )
            val result = nativeUserMiddleware.handleSaveUserDirectly(userData)
            // The result value is compared with the Boolean true, so a missing key, null, or a
            // string "true" all take the failure branch.
            if (result["success"] == true) {
                statusTextView.text = "保存成功！"
                Toast.makeText(this@NativeUserActivity, "用户保存成功", Toast.LENGTH_SHORT).show()

                // 获取保存的用户信息
                val user = result["user"] as? Map<*, *>
                if (user != null) {
                    // If id is missing or not a String, currentUserId becomes null, and get and
                    // update are blocked until the next save.
                    currentUserId = user["id"] as? String
                    displayUser(user, "保存的用户信息:")
                }
                // 清空输入框
                nameEditText.text.clear()
                emailEditText.text.clear()
            } else {
                statusTextView.text = "保存失败"
                // A message that is absent or not a String falls back to the generic text. On
                // failure the inputs are not cleared, so the user can retry.
                val errorMsg = result["message"] as? String ?: "未知错误"
                Toast.makeText(this@NativeUserActivity, "保存失败: $errorMsg", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getUser(userId: String) {
        scope.launch {
            val result = nativeUserMiddleware.handleGetUserDirectly(userId)
            if (result["success"] == true) {
                val user = result["user"] as? Map<*, *>
                // A successful reply without a user map is shown as "not found", not as an error.
                if (user != null) {
                    displayUser(user, "用户信息:")
                } else {
                    userInfoTextView.text = "用户信息: 未找到用户"
                }
            } else {
                val errorMsg = result["message"] as? String ?: "未知错误"
                userInfoTextView.text = "获取用户失败: $errorMsg"
            }
        }
    }
    private fun updateUser(userId: String, name: String, email: String)
    {
        scope.launch {
            // createdAt is replaced with the current time on every update, not kept from the saved
            // user.
            val result = nativeUserMiddleware.handleUpdateUserDirectly(mapOf(
                "id" to userId,
                "name" to name,
                "email" to email,
                "createdAt" to System.currentTimeMillis()
            ))
            if (result["success"] == true) {
                val user = result["user"] as? Map<*, *>
                if (user != null) {
                    displayUser(user, "更新成功:")
                } else {
                    userInfoTextView.text = "更新成功但未获取到用户信息"
                }
            } else {
                val errorMsg = result["message"] as? String ?: "未知错误"
                userInfoTextView.text = "更新用户失败: $errorMsg"
            }
        }

    }

    /**
     * Missing keys print as "null" through string templates. For example, {id=7, name=A} with
     * prefix "X" gives four lines after X: ID: 7, 姓名: A, 邮箱: null, 创建时间: null.
     */
    private fun displayUser(user: Map<*, *>, prefix: String) {
        val sb = StringBuilder()
        sb.append("$prefix\n")
        sb.append("ID: ${user["id"]}\n")
        sb.append("姓名: ${user["name"]}\n")
        sb.append("邮箱: ${user["email"]}\n")
        sb.append("创建时间: ${user["createdAt"]}")
        userInfoTextView.text = sb.toString()
    }
}
