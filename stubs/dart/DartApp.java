// Stand-in for the app's Dart code (not in this repository): its side of native_user_channel keeps
// users in memory and answers NativeUserMiddleware's calls. DartExecutor.executeDartEntrypoint starts it.
package dart;

import app.user.UserProto;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class DartApp {
    static final String USER_CHANNEL = "native_user_channel";

    private final BinaryMessenger messenger;
    private final Map<String, UserProto.Contact2> users = new LinkedHashMap<>();

    private DartApp(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public static void main(BinaryMessenger messenger) {
        DartApp app = new DartApp(messenger);
        messenger.setDartMethodCallHandler(USER_CHANNEL, app::onUserCall);
    }

    private void onUserCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "flutter_saveUserToStorage": {
                    UserProto.Contact2 user = decode(call.argument("userData"));
                    if (user.getId().isEmpty()) {
                        user = user.toBuilder().setId(UUID.randomUUID().toString()).build();
                    }
                    users.put(user.getId(), user);
                    String stored = encode(user);
                    result.success(stored);
                    messenger.invokeAndroid(USER_CHANNEL, new MethodCall("flutter_onUserSavedWithId",
                        Collections.singletonMap("userData", stored)), null);
                    break;
                }
                case "flutter_getUserFromStorage": {
                    UserProto.Contact2 user = users.get(call.<String>argument("userId"));
                    result.success(user != null ? encode(user) : null);
                    break;
                }
                case "flutter_updateUserInStorage": {
                    String userId = call.argument("userId");
                    boolean known = users.containsKey(userId);
                    if (known) users.put(userId, decode(call.argument("userData")));
                    result.success(known);
                    break;
                }
                case "flutter_onUserUpdated":
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            result.error("DART_ERROR", e.getMessage(), null);
        }
    }

    private static UserProto.Contact2 decode(String base64) throws Exception {
        return UserProto.Contact2.parseFrom(Base64.getDecoder().decode(base64));
    }

    private static String encode(UserProto.Contact2 user) {
        return Base64.getEncoder().encodeToString(user.toByteArray());
    }
}
