/*
 * Hosts a Flutter engine for the activity's lifetime. It starts the Dart entrypoint, wires the
 * platform method channel and the security plugin to the engine, and covers the content with a
 * solid splash view until removeSplashOnUiThread takes it off. While resumed, it records itself in
 * ActivityHolder.
 */
package com.talvato.goodscity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.platform.ActivityHolder;
import app.platform.PlatformChannelHandler;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import security.bridge.SecurityBridgeHandler;

/**
 * 启动页：承载 Flutter 引擎，注册平台通道与安全插件，Flutter 内容之上显示启动遮罩直到被移除。
 */
public final class MainActivity extends AppCompatActivity {
    public static final String PLATFORM_CHANNEL = "com.talvato.goodscity/platform";

    private FlutterEngine flutterEngine;
    private FrameLayout root;
    private View splashOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        // Flutter content, covered by the splash overlay until the Dart side removes it.
        root.addView(new View(this));
        splashOverlay = new View(this);
        splashOverlay.setBackgroundColor(Color.parseColor("#3F51B5"));
        // The overlay is added after the content view, so the FrameLayout draws it on top.
        root.addView(splashOverlay);
        setContentView(root);

        flutterEngine = new FlutterEngine(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PLATFORM_CHANNEL)
            .setMethodCallHandler(new PlatformChannelHandler(this));
        flutterEngine.getPlugins().add(new SecurityBridgeHandler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine was created here, so it is destroyed here too.
        flutterEngine.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHolder.INSTANCE.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The holder is cleared only when it still points at this activity, so a pause that runs
        // after another activity's resume does not wipe that newer one.
        if (ActivityHolder.INSTANCE.getCurrentActivity() == this) {
            ActivityHolder.INSTANCE.setCurrentActivity(null);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public boolean isSplashShown() {
        // The overlay's parent is root until it is removed, so a null parent means the splash is
        // gone.
        return splashOverlay.getParent() != null;
    }

    public void removeSplashOnUiThread() {
        // The removal is posted to the UI thread because view changes must happen there, which
        // lets callers on any thread use this method.
        runOnUiThread(() -> root.removeView(splashOverlay));
    }
}
