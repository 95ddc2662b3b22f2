// Stand-in for Flutter's FlutterEngine (io.flutter.*, not served by any registry).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    /** The engine's plugins: each one added is attached to this engine. */
    public final class Plugins {
        private final List<FlutterPlugin> added = new ArrayList<>();

        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(binding);
        }
    }

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins = new Plugins();
    /** What each plugin is attached with and detached from. */
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        this.binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    /** Detaches the plugins and stops the Dart side: no channel message is delivered afterwards. */
    public void destroy() {
        for (FlutterPlugin plugin : plugins.added) {
            plugin.onDetachedFromEngine(binding);
        }
        dartExecutor.onDetachedFromJNI();
    }
}
