/*
 * Packs many unrelated roles into one class: each holder pairs a fixed int kind with one untyped
 * value, and most instance methods cast value to the type their role needs, so a method used on a
 * holder built for another role fails with ClassCastException. Constructors pick the kind and
 * build or wrap the value, in some cases choosing a wrapper by API level. The
 * notification-parameter methods read a Bundle value and fall back from "gcm.n." keys to
 * "gcm.notification." keys through getStringParam. The measurement methods share the stored
 * last-event time: recordEvent writes it, while hasSession and isSessionExpired read it. Among
 * instance methods only onEvent, onSuccess and toString branch on kind.
 */
package messaging;

import accessibility.NodeInfo;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderBase;
import accessibility.ViewCommand;
import actionmenu.MenuListener;
import actionmenu.OverflowPresenter;
import camera.CameraDeviceApi28;
import camera.CameraDeviceBase;
import camera.CaptureSessionApi28;
import camera.CharacteristicsSource;
import camera.HandlerCallbacks;
import capture.CaptureResource;
import checks.Guard;
import core.PlatformHandler;
import core.Symbol;
import dynamicrange.DefaultRanges;
import dynamicrange.ProfilesRanges;
import embedding.HostActivity;
import errors.NoMatchException;
import fileprovider.PathResolver;
import fileprovider.PathRoots;
import flow.AtomicStateHolder;
import flowinternal.NullMarker;
import futures.ResultCallback;
import measurement.ContextStore;
import measurement.LogEventTask;
import menu.MenuModel;
import menu.MenuPresenterCallback;
import menu.SubMenuModel;
import quirks.DeviceQuirks;
import quirks.SessionQuirk;
import sessioncompat.CaptureSessionBase;
import systemchannel.ClipboardFormat;
import systemchannel.HapticType;
import systemchannel.UiMode;
import systemchannel.UiOverlay;
import tasks.PendingCompletion;
import tasks.SuccessListener;
import text.TextJoin;
import viewcompat.ContentPayload;
import windowstate.EmptyState;
import windowstate.LeveledState;
import windowstate.PendingState;
import windowstate.State;
import windowstate.TerminalState;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.behavior.SwipeDismissBehavior;

import io.flutter.plugin.platform.PlatformViewsController2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several callback and accessor interfaces at once; each one works only on a holder
 * whose value has the type its methods cast to.
 */
public class PayloadHolder implements SuccessListener, ContentPayload, MenuPresenterCallback, MenuListener, ViewCommand, ResultCallback {

    /**
     * Shared holder created lazily by getInstance; it stays null until the first call and is then
     * reused.
     */
    public static PayloadHolder instance;

    /**
     * Role tag fixed at construction; the switches in onEvent, onSuccess and toString read it.
     */
    public final int kind;

    /**
     * Role-specific payload such as a Bundle, a ContentInfo, a measurement object or a menu
     * presenter; it is not final, so getSharedPreferences can fill it in after construction.
     */
    public Object value;

    /**
     * Stores an arbitrary kind and value as given, with no checks; values such as the kind 19
     * ProfilesRanges from fromCharacteristics get in this way.
     */
    public PayloadHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 0: the EventRecorder used by the first branch of onEvent; a null recorder throws
     * NullPointerException here rather than later.
     */
    public PayloadHolder(EventRecorder recorder) {
        this.kind = 0;
        Objects.requireNonNull(recorder);
        this.value = recorder;
    }

    /**
     * Kind 1: the MeasurementBridge that the default branch of onEvent casts value to.
     */
    public PayloadHolder(MeasurementBridge bridge) {
        this.kind = 1;
        Objects.requireNonNull(bridge);
        this.value = bridge;
    }

    /**
     * Kind 17: on API 28 and above the session is wrapped in CaptureSessionApi28 and the handler
     * is not used; on older levels the handler is wrapped in HandlerCallbacks for
     * CaptureSessionBase.
     */
    public PayloadHolder(CameraCaptureSession session, Handler handler) {
        this.kind = 17;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.value = new CaptureSessionApi28(session, null);
        } else {
            this.value = new CaptureSessionBase(session, new HandlerCallbacks(handler));
        }
    }

    /**
     * Kind 3: the notification data read by getStringParam and the other param getters; a null
     * bundle throws NullPointerException with the message "data".
     */
    public PayloadHolder(Bundle bundle) {
        this.kind = 3;
        if (bundle == null) {
            throw new NullPointerException("data");
        }
        // Keeps its own Bundle copy, so keys later added to or removed from the caller's bundle do
        // not show up here.
        this.value = new Bundle(bundle);
    }

    /**
     * Kind 18: same API split as the session constructor; only the API 28 path rejects a null
     * device, and only the older path uses the handler.
     */
    public PayloadHolder(CameraDevice device, Handler handler) {
        this.kind = 18;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.value = new CameraDeviceApi28(Objects.requireNonNull(device), null);
        } else {
            this.value = new CameraDeviceBase(device, new HandlerCallbacks(handler));
        }
    }

    /**
     * Builds the value for kinds 13, 15 and 20; any other kind, such as the kind 4 made by
     * getInstance, leaves value null.
     */
    public PayloadHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                // The node provider is handed this holder; API 26 and above get NodeProviderApi26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.value = new NodeProviderApi26(this);
                } else {
                    this.value = new NodeProviderBase(this);
                }
                return;
            case 15:
                {
                    // Starts in EmptyState, which updateState treats as replaceable by any new
                    // state.
                    this.value = new AtomicStateHolder(EmptyState.instance);
                    return;
                }
            case 20:
                {
                    SessionQuirk quirk = (SessionQuirk) DeviceQuirks.registry.get(SessionQuirk.class);
                    this.value = quirk;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Kind 10: wraps a platform ContentInfo for the ContentPayload getters and for toString.
     */
    public PayloadHolder(ContentInfo info) {
        this.kind = 10;
        Objects.requireNonNull(info);
        this.value = info;
    }

    /**
* Returns the shared instance.
*/
    public static PayloadHolder getInstance() {
        // Creates a kind 4 holder whose value starts null; getSharedPreferences later fills that
        // value in.
        if (instance == null) {
            instance = new PayloadHolder(4);
        }
        return instance;
    }

    /**
     * Returns a kind 19 holder around the camera's dynamic range profiles when running on API 33
     * or above and the characteristics report them; below API 33, or when the key yields null, the
     * shared DefaultRanges.standard holder is returned instead.
     */
    public static PayloadHolder fromCharacteristics(CharacteristicsSource characteristics) {
        int sdkInt = Build.VERSION.SDK_INT;
        PayloadHolder ranges = null;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            DynamicRangeProfiles profiles = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (profiles != null) {
                Guard.checkState("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
                        sdkInt >= Build.VERSION_CODES.TIRAMISU);
                ranges = new PayloadHolder(19, new ProfilesRanges(profiles));
            }
        }
        if (ranges == null) {
            return DefaultRanges.standard;
        }
        return ranges;
    }

    /**
     * Casts value to SharedPreferences, so it suits a holder whose value is null or already the
     * preferences, such as the one from getInstance; the file is opened with MODE_PRIVATE under a
     * fixed name.
     */
    public SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = (SharedPreferences) this.value;
        // The preferences are loaded on the first call and kept in value.
        if (sharedPreferences == null) {
            this.value = ContextStore.applicationContext.getSharedPreferences("io.flutter.plugins.firebase.messaging", Context.MODE_PRIVATE);
        }

        return (SharedPreferences) this.value;
    }

    /**
* Obtain a boolean param.
*
* @param key The key corresponding to the param.
* @return If the param exists, it returns the corresponding boolean value. Otherwise, it returns
*     {@code false}.
*/
    public boolean getBooleanParam(String key) {
        String paramString = this.getStringParam(key);
        // True for "1" or any letter case of "true", since Boolean.parseBoolean ignores case; a
        // missing key gives null, which both tests reject, so "yes", "0" and absent keys all give
        // false.
        return "1".equals(paramString) || Boolean.parseBoolean(paramString);
    }

    /**
     * Deletes the stored message under the id, then strips "id," from the list kept under
     * "notification_ids"; for example "a,b,c," with id "b" becomes "a,c,". An empty list is left
     * untouched.
     */
    public void removeNotificationId(String notificationId) {
        this.getSharedPreferences().edit().remove(notificationId).apply();
        String notificationIdsStr = this.getSharedPreferences().getString("notification_ids", "");
        if (!notificationIdsStr.isEmpty()) {
            notificationIdsStr = notificationIdsStr.replace(notificationId + ",", "");
            this.getSharedPreferences().edit().putString("notification_ids", notificationIdsStr).apply();
        }

    }

    /**
     * Parses the JSON stored under the id and returns {"message": fields}, where fields is the
     * parsed JSON plus "to" set to the id. Returns null if nothing is stored or the JSON fails to
     * parse, after printing the stack trace.
     */
    public HashMap<String, Map<String, Object>> getMessageData(String notificationId) {
        String messageBody = this.getSharedPreferences().getString(notificationId, null);
        if (messageBody != null) {
            try {
                HashMap<String, Map<String, Object>> userData = new HashMap(1);
                HashMap<String, Object> messageData = toMap(new JSONObject(messageBody));
                // Put after parsing, so it replaces any "to" field in the stored JSON.
                messageData.put("to", notificationId);
                userData.put("message", messageData);
                return userData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
* Tells whether the "gcm.n.e" flag of the bundle, or its "gcm.notification." form, is set to "1".
*/
    public static boolean isNotificationFlagSet(Bundle data) {
        // The second key is "gcm.notification.e"; a missing key or any value other than the exact
        // string "1" counts as unset.
        return "1".equals(data.getString("gcm.n.e")) || "1".equals(data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /**
* Obtain an int param.
*
* @param key The key corresponding to the param.
* @return If the param exists and is a valid int, it returns the corresponding int value.
*     Otherwise, it returns {@code null}.
*/
    public Integer getIntParam(String key) {
        // Missing or empty values return null quietly; "42" gives 42, while "4.2" or "abc" logs a
        // warning with the stripped key and returns null.
        String paramString = this.getStringParam(key);
        if (!TextUtils.isEmpty(paramString)) {
            try {
                return Integer.parseInt(paramString);
            } catch (NumberFormatException e) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripKeyPrefix(key) + "(" + paramString + ") into an int");
            }
        }

        return null;
    }

    /**
     * Within this class it is used only in log messages: "gcm.n.title" becomes "title", and keys
     * without that prefix, including "gcm.notification." ones, come back unchanged.
     */
    public static String stripKeyPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring("gcm.n.".length()) : key;
    }

    /**
* Obtain a {@link JSONArray} param.
*
* @param key The key corresponding to the param.
* @return If the param exists and is a valid {@code JSONArray}, it returns the corresponding
*     {@code JSONArray} value. Otherwise, it returns {@code null}.
*/
    public JSONArray getJsonArrayParam(String key) {
        // An empty or missing value returns null without a warning; only text that fails to parse
        // as a JSON array is logged.
        String paramString = this.getStringParam(key);
        if (!TextUtils.isEmpty(paramString)) {
            try {
                return new JSONArray(paramString);
            } catch (JSONException e) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripKeyPrefix(key) + ": " + paramString + ", falling back to default");
            }
        }

        return null;
    }

    /**
     * Reads "gcm.n.vibrate_timings" as a JSON array of at least two entries; "[0,250,250]" gives
     * {0, 250, 250}, while "[250]" or an empty array is logged and returns null, and a missing key
     * returns null without logging.
     */
    public long[] getVibrateTimings() {
        JSONArray vibrateTimings = this.getJsonArrayParam("gcm.n.vibrate_timings");
        if (vibrateTimings == null) {
            return null;
        } else {
            try {
                if (vibrateTimings.length() <= 1) {
                    throw new JSONException("vibrateTimings have invalid length");
                } else {
                    int n = vibrateTimings.length();
                    long[] timings = new long[n];

                    for(int i = 0; i < n; ++i) {
                        // optLong yields 0 for an entry it cannot read as a number instead of
                        // throwing.
                        timings[i] = vibrateTimings.optLong(i);
                    }

                    return timings;
                }
            } catch (NumberFormatException | JSONException e) {
                Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + vibrateTimings + ". Skipping setting vibrateTimings.");
                return null;
            }
        }
    }

    /**
     * Expects exactly three entries, a color string followed by two ints; for example ["#00FF00",
     * 1000, 500] gives the ARGB value of #00FF00, then 1000 and 500. A wrong count, an unparseable
     * color or a color equal to Color.BLACK is logged and returns null.
     */
    public int[] getLightSettings() {
        JSONArray lightSettings = this.getJsonArrayParam("gcm.n.light_settings");
        if (lightSettings == null) {
            return null;
        } else {
            int[] result = new int[3];

            try {
                if (lightSettings.length() != 3) {
                    throw new JSONException("lightSettings don't have all three fields");
                } else {
                    // Color.parseColor throws IllegalArgumentException for an unknown color, which
                    // the first catch logs together with its message.
                    int lightArgb = Color.parseColor(lightSettings.optString(0));
                    if (lightArgb == Color.BLACK) {
                        throw new IllegalArgumentException("Transparent color is invalid");
                    } else {
                        result[0] = lightArgb;
                        // optInt gives 0 for a missing or non-numeric entry, so only the color and
                        // the count are validated.
                        result[1] = lightSettings.optInt(1);
                        result[2] = lightSettings.optInt(2);
                        return result;
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.w("NotificationParams", "LightSettings is invalid: " + lightSettings + ". " + e.getMessage() + ". Skipping setting LightSettings");
                return null;
            } catch (JSONException e) {
                Log.w("NotificationParams", "LightSettings is invalid: " + lightSettings + ". Skipping setting LightSettings");
                return null;
            }
        }
    }

    /**
     * Same pattern as getIntParam but parsed as a long; an empty or missing value returns null
     * without logging.
     */
    public Long getEventTime() {
        String eventTime = this.getStringParam("gcm.n.event_time");
        if (TextUtils.isEmpty(eventTime)) {
            return null;
        } else {
            try {
                return Long.parseLong(eventTime);
            } catch (NumberFormatException e) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripKeyPrefix("gcm.n.event_time") + "(" + eventTime + ") into a long");
                return null;
            }
        }
    }

    /**
     * Keeps only "from" and keys that start with "google.c.a."; for example {from, google.c.a.e,
     * gcm.n.title} becomes {from, google.c.a.e}. Requires a Bundle value.
     */
    public Bundle copyFilteredBundle() {
        Bundle data = (Bundle) this.value;
        Bundle copyFilteredBundle = new Bundle(data);
        // Iterates the original bundle's keys while removing from the copy, so the set being
        // iterated is never changed during the loop.
        for (String key : data.keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                copyFilteredBundle.remove(key);
            }
        }
        return copyFilteredBundle;
    }

    /**
     * Recursively converts a JSONObject: nested objects become HashMaps, arrays become ArrayLists
     * via toList, and other values, including JSONObject.NULL, are kept as get returns them. Key
     * order follows HashMap, not the JSON text.
     */
    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap();

        String key;
        Object value;
        // The put runs in the loop's update step, after the body has converted the value for the
        // current key.
        for(Iterator keysItr = object.keys(); keysItr.hasNext(); map.put(key, value)) {
            key = (String)keysItr.next();
            value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray)value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            }
        }

        return map;
    }

    /**
     * Mirror of toMap for arrays that keeps element order; the two call each other for any depth
     * of nesting.
     */
    public static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList();

        for(int i = 0; i < array.length(); ++i) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray)value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            }

            list.add(value);
        }

        return list;
    }

    public Uri getUriForFile(File file, String authority) {
        PathRoots pathRoots = PathResolver.getRoots((HostActivity) this.value, authority);
        String canonicalPath;
        try {
            // The canonical form resolves "..", "." and symbolic links before the root comparison,
            // so a path like root/../other is not matched against root.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // Picks the configured root with the longest path that contains the file.
        Map.Entry bestRoot = null;
        for (Map.Entry root : (Set<Map.Entry>) pathRoots.roots.entrySet()) {
            String rootPath = ((File) root.getValue()).getPath();
            // The "/" appended after the normalized root requires a separator right after it: root
            // "/data/files" matches "/data/files/a.txt" but not "/data/files2/a.txt".
            if (PathResolver.normalize(canonicalPath).startsWith(PathResolver.normalize(rootPath) + "/")
                    && (bestRoot == null || rootPath.length() > ((File) bestRoot.getValue()).getPath().length())) {
                bestRoot = root;
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException(TextJoin.concat("Failed to find configured root that contains ", canonicalPath));
        }
        String rootPath = ((File) bestRoot.getValue()).getPath();
        // Drops the root and its separator, and a root ending in "/" has no extra separator to
        // skip; root "/data/files" and file "/data/files/sub/a.txt" give "sub/a.txt".
        String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                : canonicalPath.substring(rootPath.length() + 1);
        // The root name is encoded whole, while the relative path keeps its "/" characters; a root
        // named "docs" and relative path "sub/a b.txt" give "docs/sub/a%20b.txt".
        String encodedPath = Uri.encode((String) bestRoot.getKey()) + "/" + Uri.encode(relativePath, "/");
        return new Uri.Builder().scheme("content").authority(pathRoots.authority).encodedPath(encodedPath).build();
    }

    /** Fetches current state and updates the state if it transitions to a higher state */
    public void updateState(State newState) {
        AtomicStateHolder stateHolder;
        Object currentState;
        Object updatedState;
        // Compare-and-set retry loop: reads the current state, computes its successor, and starts
        // over whenever compareAndSet reports failure because the held value changed in between.
        do {
            stateHolder = (AtomicStateHolder) this.value;
            currentState = stateHolder.getValue();
            State current = (State) currentState;
            updatedState = current;
            // Pending and empty states accept any new state, even one of lower level.
            if (updatedState instanceof PendingState || Objects.equals(updatedState, EmptyState.instance)) {
                updatedState = newState;
            } else if (updatedState instanceof LeveledState) {
                // Leveled states only move upward: from level 2, a new state of level 3 is taken,
                // while level 1 or 2 leaves the current state in place.
                if (newState.level > current.level) {
                    updatedState = newState;
                }
            } else if (!(updatedState instanceof TerminalState)) {
                // Terminal states pass through unchanged; any other State subtype ends here with
                // NoMatchException.
                throw new NoMatchException();
            }
            // Null is swapped for the NullMarker symbol on both sides, so this method never passes
            // a raw null to compareAndSet.
            Symbol nullMarker = NullMarker.value;
            if (currentState == null) {
                currentState = nullMarker;
            }
            if (updatedState == null) {
                updatedState = nullMarker;
            }
        } while (!stateHolder.compareAndSet(currentState, updatedState));
    }

    /**
     * Reads the current state of a kind 15 holder; the cast fails if value is not an
     * AtomicStateHolder.
     */
    public State getState() {
        return (State) ((AtomicStateHolder) this.value).getValue();
    }

    /**
     * Performs no action.
     *
     * @return always {@code false}
     */
    public boolean handleCommand(
            int command,
            int flags,
            Bundle arguments) {
        return false;
    }

    /**
     * Reads the text of the first item on the clipboard.
     *
     * @param format the requested format, or {@code null} for plain text.
     * @return the clipboard text, or {@code null} if none could be read.
     */
    public CharSequence getClipboardText(
            ClipboardFormat format) {
        // Reads the clipboard through the activity of the PlatformHandler held in value.
        Context ctx = ((PlatformHandler) this.value).activity;
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }
        CharSequence coercedText = null;
        try {
            ClipData clip = clipboard.getPrimaryClip();
            // Only plain text is served: a non-null format other than PLAIN_TEXT returns null, and
            // only the first clip item is considered.
            if (clip == null || format != null && format != ClipboardFormat.PLAIN_TEXT) {
                return null;
            }
            ClipData.Item item = clip.getItemAt(0);
            // First, attempt to use the text property
            CharSequence itemText = item.getText();
            if (itemText != null) {
                return itemText;
            }
            // With no direct text, the item must carry a content URI; any other scheme is logged
            // and yields null.
            Uri textUri = item.getUri();
            if (textUri == null) {
                Log.w(
                        "PlatformPlugin",
                        "Clipboard item contained no textual content nor a URI to retrieve it from.");
                return null;
            }
            String scheme = textUri.getScheme();
            if (!scheme.equals("content")) {
                Log.w(
                        "PlatformPlugin",
                        "Clipboard item contains a Uri with scheme '"
                                + scheme
                                + "'that is unhandled.");
                return null;
            }
            AssetFileDescriptor fd = ctx.getContentResolver().openTypedAssetFileDescriptor(textUri, "text/*", null);
            coercedText = item.coerceToText(ctx);
            if (fd != null) {
                fd.close();
            }
            return coercedText;
        } catch (SecurityException e) {
            Log.w(
                    "PlatformPlugin",
                    "Attempted to get clipboard data that requires additional"
                            + " permission(s).\n"
                            + "See the exception details for which permission(s) are required,"
                            + " and consider adding them to your Android Manifest as described in:\n"
                            + "https://developer.android.com/guide/topics/permissions/overview",
                    e);
            return null;
        } catch (FileNotFoundException e) {
            Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
            return null;
        } catch (IOException ioException) {
            Log.w(
                    "PlatformPlugin",
                    "Failed to close AssetFileDescriptor while trying to read text from URI.",
                    ioException);
            return coercedText;
        }
    }

    /**
     * Performs the haptic feedback effect mapped to the given type on the activity's window.
     *
     * @param feedbackType the requested feedback type.
     */
    public void performHapticFeedback(
            HapticType feedbackType) {
        int hapticFeedbackConstant;
        // Feedback is played on the decor view of the activity's window.
        View view = ((PlatformHandler) this.value).activity.getWindow().getDecorView();
        switch (feedbackType) {
            case STANDARD:
                hapticFeedbackConstant = HapticFeedbackConstants.LONG_PRESS;
                break;
            case LIGHT_IMPACT:
                hapticFeedbackConstant = HapticFeedbackConstants.VIRTUAL_KEY;
                break;
            case MEDIUM_IMPACT:
                hapticFeedbackConstant = HapticFeedbackConstants.KEYBOARD_TAP;
                break;
            case HEAVY_IMPACT:
                hapticFeedbackConstant = HapticFeedbackConstants.CONTEXT_CLICK;
                break;
            case SELECTION_CLICK:
                hapticFeedbackConstant = HapticFeedbackConstants.CLOCK_TICK;
                break;
            // Any other type returns without feedback.
            default:
                return;
        }

        view.performHapticFeedback(hapticFeedbackConstant);
    }

    /**
     * Starts from a fully hidden layout and clears the flags for each bar an overlay names; an
     * empty list instead adds IMMERSIVE_STICKY so hidden bars reappear only briefly after a swipe.
     * For example [TOP_OVERLAYS] clears FULLSCREEN, showing the status bar while the navigation
     * bar stays hidden.
     */
    public void setSystemUiFlags(
            ArrayList<UiOverlay> systemUiOverlays) {

        PlatformHandler platformHandler = ((PlatformHandler) this.value);
        Objects.requireNonNull(platformHandler);

        int newVisibility;
        if (systemUiOverlays.size() == 0) {
            newVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Clearing is idempotent, so a repeated overlay changes nothing further, and values other
        // than the two handled ones are ignored.
        for (int i = 0; i < systemUiOverlays.size(); i++) {
            UiOverlay systemUiOverlay = systemUiOverlays.get(i);
            switch (systemUiOverlay) {
                case TOP_OVERLAYS:
                    newVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    break;
                case BOTTOM_OVERLAYS:
                    newVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    newVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                default:
                    break;
            }
        }

        // The flags are stored on the handler, then applyUiVisibility is called.
        platformHandler.uiVisibility = newVisibility;
        platformHandler.applyUiVisibility();
    }

    /**
     * Maps each UiMode to a whole new visibility value rather than editing the current one;
     * LEAN_BACK, IMMERSIVE and IMMERSIVE_STICKY differ only in the immersive flag added, and
     * EDGE_TO_EDGE sets only layout flags, so the bars stay visible while content lays out behind
     * them.
     */
    public void setSystemBarsBehavior(
            UiMode behavior) {
        PlatformHandler platformHandler = ((PlatformHandler) this.value);
        Objects.requireNonNull(platformHandler);
        int newVisibility = 0;
        if (behavior == UiMode.LEAN_BACK) {
            newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else if (behavior == UiMode.IMMERSIVE) {
            newVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else if (behavior == UiMode.IMMERSIVE_STICKY) {
            newVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else if (behavior == UiMode.EDGE_TO_EDGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                // Edge-to-edge is only applied from API 29 on.
                return;
            }
        } else {
            // Any other mode, including null, leaves the handler unchanged.
            return;
        }

        platformHandler.uiVisibility = newVisibility;
        platformHandler.applyUiVisibility();
    }

    /**
     * These four accessors assume a kind 10 holder whose value is a ContentInfo.
     */
    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.value;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    /**
     * These three plane accessors need value to be an Image.Plane, which none of the specialised
     * constructors set.
     */
    public int getPixelStride() {
        return ((Image.Plane) this.value).getPixelStride();
    }

    public ByteBuffer getBuffer() {
        return ((Image.Plane) this.value).getBuffer();
    }

    public int getRowStride() {
        return ((Image.Plane) this.value).getRowStride();
    }

    /**
     * Kind 0 logs through the EventRecorder; every other kind treats value as a MeasurementBridge,
     * so calling this on a holder of a non-measurement kind fails with ClassCastException.
     */
    public void onEvent(String appId, String name, Bundle params) {
        switch (this.kind) {
            case 0:
                {
                    boolean empty = TextUtils.isEmpty(appId);
                    EventRecorder recorder = (EventRecorder) this.value;
                    // The recorder side accepts only calls without an app id; a non-empty id
                    // throws IllegalStateException.
                    if (!empty) {
                        Objects.requireNonNull(recorder);
                        throw new IllegalStateException("Unexpected call on client side");
                    }
                    // The event is logged under origin "auto" and name "_err" with the caller's
                    // params and the time from the recorder host's clock, so the name argument is
                    // not used in this branch.
                    recorder.logEvent("auto", "_err", params, true, true, recorder.host.clock.millis());
                    return;
                }
            default:
                {
                    boolean empty = TextUtils.isEmpty(appId);
                    MeasurementBridge bridge = (MeasurementBridge) this.value;
                    // Without an app id only a warning is recorded, and only if the bridge has a
                    // service; with one, logging is deferred to a LogEventTask posted on the
                    // bridge's scheduler.
                    if (empty) {
                        MeasurementService service = bridge.service;
                        if (service != null) {
                            MeasurementLog logger = service.logger;
                            MeasurementService.requireInitialized(logger);
                            logger.warnings.record(name, "AppId not known when logging event");
                        }
                    } else {
                        bridge.getScheduler().post(new LogEventTask(this, appId, name, params));
                    }
                    return;
                }
        }
    }

    /**
     * Closes the CaptureResource held in value when the operation fails; the failure passed in is
     * not used, and anything thrown by close is rethrown as is through sneakyThrow.
     */
    @Override
    public void onError(Throwable t) {
        try {
            ((CaptureResource)this.value).close();

        } catch(Throwable e){
            throw sneakyThrow(e);
        }
    }

    /**
     * For kind 8, value is another holder whose value is a PendingCompletion, and its source is
     * finished whatever the result; other kinds ignore the call.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 8:
                ((PendingCompletion) ((PayloadHolder) this.value).value).source.finish();
                return;
            default:
                return;
        }
    }

    /**
     * Only kind 10 gets a custom form, embedding the ContentInfo's own string; all other kinds use
     * Object.toString.
     */
    @Override
    public String toString() {
        switch(this.kind){
            case 10: return "ContentInfoCompat{" + value + "}";
        }
        return super.toString();
    }

    /**
     * Returns false when there is no session. Otherwise the time since the stored last event is
     * compared with the configured session timeout in the clock's units: with a timeout of
     * 1800000, last event 1000 and now 1801500, the gap of 1800500 exceeds it and the session
     * counts as expired.
     */
    public boolean isSessionExpired() {
        if (!this.hasSession()) {
            return false;
        } else {
            MeasurementService appMeasurement = (MeasurementService)this.value;
            long currentTime = appMeasurement.clock.millis();
            MeasurementStorage storage = appMeasurement.storage;
            MeasurementService.requireStarted(storage);
            long timestamp = storage.lastEventTime.get();
            ConfigFlag sessionTimeoutDuration = ConfigFlags.sessionTimeout;
            return currentTime - timestamp > appMeasurement.config.getLong(null, sessionTimeoutDuration);
        }
    }

    /**
     * A stored last-event time of zero or less counts as no session; recordEvent stores the
     * current time here.
     */
    public boolean hasSession() {
        MeasurementStorage storage = ((MeasurementService)this.value).storage;
        MeasurementService.requireStarted(storage);
        long timestamp = storage.lastEventTime.get();
        return timestamp > 0L;
    }

    /**
     * The scheduler's worker-thread check runs before any work. Nothing is stored when measurement
     * is disabled or the bundle is empty; otherwise the screen and parameters are encoded as a URI
     * string and saved with the current time, which starts or extends the session seen by
     * hasSession and isSessionExpired.
     */
    public void recordEvent(String screen, Bundle bundle) {
        MeasurementService appMeasurement = ((MeasurementService)this.value);
        MeasurementScheduler scheduler = appMeasurement.scheduler;
        MeasurementService.requireInitialized(scheduler);
        scheduler.checkOnWorkerThread();
        if (!appMeasurement.isDisabled()) {
            String screenNameSafe;
            if (bundle.isEmpty()) {
                screenNameSafe = null;
            } else {
                // An empty screen name becomes "auto"; screen "home" with {id: "7"} gives
                // "home?id=7", each bundle key becoming a query parameter read with getString.
                String parsedScreen = screen.isEmpty() ? "auto" : screen;
                Uri.Builder builder = new Uri.Builder();
                builder.path(parsedScreen);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }

                screenNameSafe = builder.build().toString();
            }

            if (!TextUtils.isEmpty(screenNameSafe)) {
                MeasurementStorage storage = appMeasurement.storage;
                MeasurementService.requireStarted(storage);
                storage.lastScreenParams.set(screenNameSafe);
                long currentTime = appMeasurement.clock.millis();
                storage.lastEventTime.set(currentTime);
            }

        }
    }

    /**
     * A submenu first closes the root of its parent menu; then the presenter's callback, if any,
     * is told about the original menu.
     */
    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuModel){
            ((SubMenuModel)menu).parentMenu.getRootMenu().close(false);
        }
        OverflowPresenter presenter = ((OverflowPresenter)this.value);
        MenuPresenterCallback callback = presenter.callback;
        if (callback != null){
            callback.onCloseMenu(menu, allMenusAreClosing);
        }

    }

    /**
     * Returns false without forwarding for the presenter's own menu. Any other menu must be a
     * SubMenuModel with a non-null item, otherwise this throws; it is then passed to the
     * presenter's callback, and false is returned when there is none.
     */
    @Override
    public boolean onOpenSubMenu(MenuModel subMenu) {

        OverflowPresenter presenter = (OverflowPresenter) this.value;
        if (subMenu == presenter.menu) {
            return false;
        }
        Objects.requireNonNull(((SubMenuModel) subMenu).item);
        Objects.requireNonNull(presenter);
        MenuPresenterCallback callback = presenter.callback;
        if (callback != null) {
            return callback.onOpenSubMenu(subMenu);
        }
        return false;

    }

    @Override
    public boolean onDismissView(View child) {
        // Moves the child off screen by its own width and makes it transparent. For example, a
        // child 300 px wide moves -300 when swipeDirection is 0 in a right-to-left layout or 1 in a
        // left-to-right one, and +300 otherwise.
        SwipeDismissBehavior behavior = ((SwipeDismissBehavior)this.value);

        if (behavior.canSwipeDismissView(child)) {
            boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = behavior.swipeDirection;
            boolean shouldNegative = direction == 0 && isRtl || direction == 1 && !isRtl;

            int offset = shouldNegative ? -child.getWidth() : child.getWidth();
            child.offsetLeftAndRight(offset);
            child.setAlpha(0.0F);
            return true;

        } else {
            // Views the behavior declines are left in place and reported as not dismissed.
            return false;
        }
    }

    /**
     * Both lookups return null for every id.
     */
    public NodeInfo getPlatformView(int id) {
        return null;
    }

    /**
     * Detaches the view from its parent before dropping its id from the controller's views, so a
     * disposed view does not stay in the view tree; an unknown id is only logged.
     */
    public void disposePlatformView(int id) {
        PlatformViewsController2 platformViewsController2 = (PlatformViewsController2) this.value;
        View view = platformViewsController2.views.get(id);
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            platformViewsController2.views.remove(id);
        } else {
            Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + id);
        }
    }

    public NodeInfo getPlatformViewById(int viewId){
        return null;
    }

    /**
     * Prefers a literal value at key; otherwise reads a resource name from key + "_loc_key", looks
     * it up as a string resource of packageName and formats it with the arguments from key +
     * "_loc_args" when present. With "gcm.n.body" absent, "gcm.n.body_loc_key" set to "greeting"
     * and args ["3"], it returns the greeting string formatted with "3". Returns null when neither
     * key is set, the resource is missing or a format argument is missing.
     */
    public String getLocalizedString(Resources resources, String packageName, String key) {
        String value = this.getStringParam(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            value = this.getLocKey(key);
            if (!TextUtils.isEmpty(value)) {
                int resourceId = resources.getIdentifier(value, "string", packageName);
                // getIdentifier returns 0 when no such resource exists, so a warning is logged and
                // null returned.
                if (resourceId == 0) {
                    Log.w("NotificationParams", stripKeyPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used.");
                    return null;
                } else {
                    Object[] args = this.getLocArgs(key);
                    if (args == null) {
                        return resources.getString(resourceId);
                    } else {
                        try {
                            // Fewer args than the format needs throw
                            // MissingFormatArgumentException, which yields null; extra args are
                            // ignored by the formatter.
                            return resources.getString(resourceId, args);
                        } catch (MissingFormatArgumentException e) {
                            Log.w("NotificationParams", "Missing format argument for " + stripKeyPrefix(key) + ": " + Arrays.toString(args) + " Default value will be used.", e);
                            return null;
                        }
                    }
                }
            } else {
                return null;
            }
        }
    }

    /**
     * The suffixed key still gets getStringParam's fallback, so "gcm.n.body_loc_key" can also be
     * found as "gcm.notification.body_loc_key".
     */
    public String getLocKey(String key) {
        String locKey = key + "_loc_key";
        return this.getStringParam(locKey);
    }

    /**
     * Each entry becomes a string through optString; an empty JSON array gives a zero-length array
     * rather than null, so getLocalizedString then takes the formatting path.
     */
    public Object[] getLocArgs(String key) {
        String locArgs = key + "_loc_args";
        JSONArray locArgsJSONArray = this.getJsonArrayParam(locArgs);
        if (locArgsJSONArray == null) {
            return null;
        } else {
            int n = locArgsJSONArray.length();
            String[] args = new String[n];

            for(int i = 0; i < n; ++i) {
                args[i] = locArgsJSONArray.optString(i);
            }

            return args;
        }
    }

    /**
     * Reads from a Bundle value; an absent "gcm.n." key falls back to its "gcm.notification." form
     * when that exists, so "gcm.n.title" missing but "gcm.notification.title" present reads the
     * latter. Returns null when neither key holds a string.
     */
    public String getStringParam(String key) {
        Bundle data = (Bundle)this.value;
        if (!data.containsKey(key) && key.startsWith("gcm.n.")) {
            String fcmNotificationKey = key.startsWith("gcm.n.") ? key.replace("gcm.n.", "gcm.notification.") : key;
            if (data.containsKey(fcmNotificationKey)) {
                key = fcmNotificationKey;
            }
        }

        return data.getString(key);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is unchecked and erased, so the original throwable, even
        // a checked one, is thrown as is; the RuntimeException return type lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
