/*
 * Routes method-channel calls from Flutter by name and replies through the given Result with the
 * channel name, signing-certificate fingerprints, toasts or removal of the splash overlay.
 * handleShowToastCall reads its arguments with per-key defaults and posts the work to the main
 * looper. There showStyledToast builds a rounded TextView and hands the Toast to ToastRepeater,
 * but only when ActivityHolder holds a MainActivity; otherwise a plain short Toast is shown. Both
 * fingerprint methods hash the first signer from getSigningSignature into colon-separated
 * lowercase hex.
 */
package app.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import channel.ChannelHelper;

import com.talvato.goodscity.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.util.Locale;

import kotlin.jvm.internal.Ref;

/**
 * 处理来自 Flutter 的 Platform Channel 方法调用。
 */
public final class PlatformChannelHandler implements MethodChannel.MethodCallHandler {

    /**
     * Used for package lookups, resources and as the Toast and TextView context; showPlainToast
     * switches to its application context.
     */
    public final Context context;

    public PlatformChannelHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // A call without a name is answered as unimplemented here, so the string switch below
        // never sees null.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "getChannel":
                String channel = ChannelHelper.getChannel(context);
                // A null channel is sent back as an empty string, so the Dart side always receives
                // a String.
                result.success(channel != null ? channel : "");
                break;
            case "getDeviceId":
                result.success("");
                break;
            case "getSigningSha1":
                try {
                    String sha1 = getSigningSha1(context);
                    result.success(sha1);
                } catch (Exception e) {
                    result.error("get_sha1_error", "获取签名 SHA1 失败: " + e.getMessage(), null);
                }
                break;
            case "getSigningSha256":
                try {
                    String sha256 = getSigningSha256(context);
                    result.success(sha256);
                } catch (Exception e) {
                    result.error("get_sha256_error", "获取签名 SHA256 失败: " + e.getMessage(), null);
                }
                break;
            case "showToast":
                handleShowToastCall(call);
                // Success is sent at once, before the toast is posted, and also when the arguments
                // were unusable and nothing will be shown.
                result.success(null);
                break;
            case "removeSplashOverlay": {
                // 移除启动页 overlay
                Activity act = ActivityHolder.INSTANCE.getCurrentActivity();
                // The activity is read through a weak reference, so a collected or cleared
                // activity, or one of another type, yields the no_activity error.
                if (act instanceof MainActivity) {
                    ((MainActivity) act).removeSplashOnUiThread();
                    result.success(null);
                } else {
                    result.error("no_activity", "No MainActivity on top", null);
                }
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    // ========== Toast ==========

    public void handleShowToastCall(MethodCall call) {
        // Every key is type-checked and falls back to a default, so a missing or wrong-typed value
        // never throws; only a non-map argument or a missing message string stops the call.
        Object raw = call.arguments;
        java.util.Map<?, ?> args = (raw instanceof java.util.Map) ? (java.util.Map<?, ?>) raw : null;
        if (args == null) return;
        String message = (args.get("message") instanceof String) ? (String) args.get("message") : null;
        if (message == null) return;
        // Values are read as Number because the Flutter codec sends Dart ints as Integer or Long;
        // intValue keeps the low 32 bits, so a color like 0xFF112233 arriving as a Long still
        // gives the same ARGB int.
        Number durationNum = (args.get("durationMs") instanceof Number) ? (Number) args.get("durationMs") : null;
        int durationMs = durationNum != null ? durationNum.intValue() : 2000;
        Number bgColorNum = (args.get("backgroundColor") instanceof Number) ? (Number) args.get("backgroundColor") : null;
        int backgroundColor = bgColorNum != null ? bgColorNum.intValue() : 0xB3000000;
        Number textColorNum = (args.get("textColor") instanceof Number) ? (Number) args.get("textColor") : null;
        int textColor = textColorNum != null ? textColorNum.intValue() : 0xFFFFFFFF;
        Number borderRadiusNum = (args.get("borderRadius") instanceof Number) ? (Number) args.get("borderRadius") : null;
        float borderRadius = borderRadiusNum != null ? borderRadiusNum.floatValue() : 20f;
        Number maxWidthNum = (args.get("maxWidth") instanceof Number) ? (Number) args.get("maxWidth") : null;
        float maxWidth = maxWidthNum != null ? maxWidthNum.floatValue() : 0f;
        String position = (args.get("position") instanceof String) ? (String) args.get("position") : "top";
        Number verticalOffsetNum = (args.get("verticalOffset") instanceof Number) ? (Number) args.get("verticalOffset") : null;
        int verticalOffset = verticalOffsetNum != null ? verticalOffsetNum.intValue() : 0;
        Number fontSizeNum = (args.get("fontSize") instanceof Number) ? (Number) args.get("fontSize") : null;
        float fontSize = fontSizeNum != null ? fontSizeNum.floatValue() : 14f;
        boolean isFontWeightBold = (args.get("fontWeight") instanceof String);

        // Only the choice of style is made on the calling thread; both kinds of toast are built
        // and shown on the main looper.
        Activity act = ActivityHolder.INSTANCE.getCurrentActivity();
        if (!(act instanceof MainActivity)) {
            new Handler(Looper.getMainLooper()).post(
                () -> showPlainToast(PlatformChannelHandler.this, message));
            return;
        }
        new Handler(Looper.getMainLooper()).post(
            () -> showStyledToast(PlatformChannelHandler.this, message, textColor, fontSize,
                backgroundColor, borderRadius, maxWidth, verticalOffset, position, durationMs));
    }

    // ========== Toast 样式展示 ==========

    public static void showPlainToast(PlatformChannelHandler self, String message) {
        Toast.makeText(self.context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showStyledToast(PlatformChannelHandler self, String message, int textColor,
                                         float fontSizePx, int bgColor, float borderRadius,
                                         float maxWidth, int verticalOffset, String position, int durationMs) {
        TextView tv = new TextView(self.context);
        tv.setText(message);
        tv.setTextColor(textColor);
        tv.setTextSize(fontSizePx);
        tv.setPadding(self.dpToPx(16), self.dpToPx(10), self.dpToPx(16), self.dpToPx(10));
        tv.setMinWidth(self.dpToPx(180));
        tv.setMaxLines(5);
        tv.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(self.dpToPxFloat(borderRadius));
        tv.setBackground(gd);
        // maxWidth is in dp and truncated before conversion, so 120.7 caps the width at
        // dpToPx(120); 0 or less leaves the width uncapped.
        if (maxWidth > 0) tv.setMaxWidth(self.dpToPx((int) maxWidth));
        Toast toast = new Toast(self.context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        // A verticalOffset of 0 counts as unset and becomes 72dp; a non-zero value is used as raw
        // pixels, without dp conversion.
        int yOffset = verticalOffset != 0 ? verticalOffset : self.dpToPx(72);
        String pos = position.toLowerCase(Locale.ROOT);
        // Any position other than bottom, in any letter case, anchors the toast to the top edge,
        // as the default top does.
        if ("bottom".equals(pos)) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        } else {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
        // 单次 Toast 约 1750ms，按时长重复显示
        int repeatCount = Math.max(durationMs / 1750, 1);
        final Handler handler = new Handler(Looper.getMainLooper());
        // New counter starting at 0, shared with ToastRepeater, which increments it on each show.
        final Ref.IntRef counter = new Ref.IntRef();
        handler.post(new ToastRepeater(toast, counter, repeatCount, handler, 1750));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 16dp gives
     * 44.5 and so 44px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public float dpToPxFloat(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // ========== 签名 SHA ==========

    public Signature getSigningSignature(Context ctx) throws Exception {
        PackageInfo packageInfo;
        Signature[] sigs;
        // From API 28 signers come from SigningInfo.getApkContentsSigners; older releases use the
        // signatures array. Either missing array becomes empty, so the length check below throws
        // the single not-found error.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = ctx.getPackageManager().getPackageInfo(
                ctx.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo.signingInfo;
            sigs = (signingInfo != null && signingInfo.getApkContentsSigners() != null)
                ? signingInfo.getApkContentsSigners()
                : new Signature[0];
        } else {
            packageInfo = ctx.getPackageManager().getPackageInfo(
                ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            sigs = (packageInfo.signatures != null) ? packageInfo.signatures : new Signature[0];
        }
        if (sigs.length == 0) throw new Exception("未找到签名信息");
        // Only the first signer is used, so an APK signed with several certificates is
        // fingerprinted by the first one in the array.
        return sigs[0];
    }

    public String getSigningSha1(Context ctx) throws Exception {
        try {
            Signature signature = getSigningSignature(ctx);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            // Each two-character group followed by any further character gets a colon, so bytes AB
            // CD EF give AB:CD:EF with no trailing colon, then ab:cd:ef after lowercasing.
            String result = hex.toString()
                    .replaceAll("(.{2})(?=.)", "$1:");
            return result.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            throw new Exception("获取签名 SHA1 失败: " + e.getMessage(), e);
        }
    }

    /**
     * Same steps as getSigningSha1 but with SHA-256, whose 32 bytes give 64 hex digits in 32
     * colon-separated pairs.
     */
    public String getSigningSha256(Context ctx) throws Exception {
        try {
            Signature signature = getSigningSignature(ctx);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            String result = hex.toString()
                    .replaceAll("(.{2})(?=.)", "$1:");
            return result.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            throw new Exception("获取签名 SHA256 失败: " + e.getMessage(), e);
        }
    }

}
