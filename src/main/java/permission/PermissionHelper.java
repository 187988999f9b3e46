/*
 * Checks Android runtime permissions and, when asked, requests the missing ones through a dialog
 * flow that runs on the main thread. Every entry point first requires install() to have stored the
 * application context, then calls initialize() to create the shared static state lazily: a
 * main-thread handler, a set of permission labels marked as pending, the required-permission set,
 * a permission-to-label map and request-code bookkeeping. Requests are posted to the handler and
 * route to one of two prompt paths, a blocking one for the required set and a cancellable one for
 * others, with first-time flags kept in shared preferences. Results must be passed back into
 * onPeriod, which looks up the stored callback by request code, clears the pending labels and may
 * re-request permissions that were denied.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission checks and requests.
 */
public class PermissionHelper {

    /**
     * When true, isDeclaredInManifest prints the stack trace of any failure while it reads the
     * package info.
     */
    private static final boolean ENABLE_DEBUG = true;
    private static final boolean ENABLE_LOG = true;
    /**
     * Gates showToast; the static initializer runs initToastFlag, which leaves this false on API
     * 23 and above.
     */
    private static boolean toastEnabled;
    /**
     * Name of the shared-preferences file that holds the first-request flags read and written by
     * the two prompt methods.
     */
    private static final String PREFS_NAME = "PermissionHelper";

    /**
     * One flag for the whole required set: after the first required-permission request, every
     * later one shows a dialog first.
     */
    private static final String KEY_NECESSARY_FIRST = "PERMISSION_NECESSARY_FIRST";
    /**
     * Prefix joined with the "&"-separated permission names, so each ordered permission list gets
     * its own first-request flag.
     */
    private static final String KEY_FIRST = "PERMISSION_FIRST";

    /**
     * Main-looper handler created in initialize; request work and toasts are posted through it so
     * they run on the UI thread.
     */
    private static Handler mainHandler;
    /** Labels of permissions currently being requested. */
    private static Set<String> pendingPermissions;
    /** Permissions required by the app. */
    private static Set<String> requiredPermissions;
    /** Label of permission. */
    private static HashMap<String, String> permissionMessages;

    // Set once a required permission is found granted.
    private static volatile boolean anyGranted;

    /**
     * Request code shared by every required-permission request; onPeriod treats this code as the
     * one whose denials are not re-requested.
     */
    private static final int REQUEST_CODE_NONE = 0;

    /**
     * Source of request codes for normal prompts; generateRequestCode wraps it back to 1 so codes
     * stay in range.
     */
    private static AtomicInteger requestCodeCounter;
    /**
     * Callbacks keyed by request code, stored by storeCallback and removed in onPeriod once that
     * code's result arrives.
     */
    private static SparseArray<PermissionCallback> callbacks;
    /**
     * Keyed by request code; entries are removed in clearPendingRequest when a result comes in.
     */
    private static SparseArray<String> pendingRequests;

    /**
     * Application context set by install(); initialize throws when it is still null, so install
     * must run before any check or request.
     */
    private static Context appContext;

    static {
        // Runs when the class loads, before any other static method can change the toast flag.
        initToastFlag(false);
    }

    /**
     * Check camera permission.
     */
    public static boolean checkCamera() {
        // Passes a null activity with needRequestPermission false, which checkActivity accepts, so
        // this only reports the current grant state.
        return checkPermissionInternal(null, Manifest.permission.CAMERA, false, null);
    }

    /**
     * Check camera permission.
     */
    public static boolean checkCamera(final Activity activity, final PermissionCallback callback) {
        // Returns the state at call time; if it is false, the request runs later on the main
        // thread and its outcome arrives through the callback.
        return checkPermissionWithRequest(activity, Manifest.permission.CAMERA, callback);
    }

    /**
     * Check contact permission.
     */
    public static boolean checkContacts() {
        // Report-only check: no activity is needed and nothing is requested.
        return checkPermissionInternal(null, Manifest.permission.READ_CONTACTS, false, null);
    }

    /**
     * Check contacts permission.
     */
    public static boolean checkContacts(final Activity activity, final PermissionCallback callback) {
        // Starts an asynchronous request when not granted; the callback receives the result.
        return checkPermissionWithRequest(activity, Manifest.permission.READ_CONTACTS, callback);
    }

    /**
     * Check external storage content permission.
     */
    public static boolean checkExternalStorage() {
        // Report-only check for reading external storage.
        return checkPermissionInternal(null, Manifest.permission.READ_EXTERNAL_STORAGE, false, null);
    }

    /**
     * Check external storage content permission.
     */
    public static boolean checkExternalStorage(final Activity activity, final PermissionCallback callback) {
        // Requests storage read access through the shared flow when it is missing.
        return checkPermissionWithRequest(activity, Manifest.permission.READ_EXTERNAL_STORAGE, callback);
    }

    /**
     * Check coarse location permission.
     */
    public static boolean checkCoarseLocation() {
        // Report-only check for coarse location.
        return checkPermissionInternal(null, Manifest.permission.ACCESS_COARSE_LOCATION, false, null);
    }

    /**
     * Check coarse location permission.
     */
    public static boolean checkCoarseLocation(final Activity activity, final PermissionCallback callback) {
        // Requests coarse location through the shared flow when it is missing.
        return checkPermissionWithRequest(activity, Manifest.permission.ACCESS_COARSE_LOCATION, callback);
    }

    /**
     * Check a permission,
     * Automatically requests if check failed.
     */
    public static boolean checkPermissionWithRequest(final Activity activity, final String permission, final PermissionCallback callback) {
        // Delegates with needRequestPermission true, which makes a non-null activity mandatory.
        return checkPermissionInternal(activity, permission, true, callback);
    }

    /**
     * Check a permission.
     */
    public static boolean checkPermissionInternal(final Activity activity, final String permission, boolean needRequestPermission, final PermissionCallback callback) {
        // Below API 23 permissions are granted at install time, so the method returns true without
        // touching any state and without requiring install().
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            initialize();
            // A null activity fails only when a request is needed; in that case false is returned
            // without checking the permission.
            if (!checkActivity(activity, needRequestPermission)) {
                return false;
            }
            // An empty permission, or one the manifest does not list, returns false and nothing is
            // requested.
            if (!checkPermissionDeclared(permission)) {
                return false;
            }

            // Uses the application context, so the check does not depend on the activity being
            // alive.
            granted = ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted && needRequestPermission) {
                // Only posts the work; the return value still reflects the state before any dialog
                // or system prompt appears.
                requestPermissionsInternal(activity, new String[]{permission}, callback);
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Check permission.
     */
    public static boolean checkPermission(final String permission) {
        // Report-only check for an arbitrary permission string; it returns false when the
        // permission is empty or not in the manifest.
        return checkPermissionInternal(null, permission, false, null);
    }

    /**
     * Check multiple permissions.
     */
    public static boolean checkPermissions(final Activity activity, final String[] permissions, boolean needRequestPermission, final PermissionCallback callback) {
        // Returns true only if every listed permission is already granted; below API 23 it returns
        // true at once.
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            initialize();
            if (!checkActivity(activity, needRequestPermission)) {
                return false;
            }
            // A null or empty array and any undeclared entry all make the method return false
            // before anything is checked.
            if (!checkPermissionsDeclared(permissions)) {
                return false;
            }
            if (permissions != null) {
                // Collect non-granted permissions.
                List<String> requestList = new ArrayList<>();

                for (String permission : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        requestList.add(permission);
                    }
                    // Accumulates with AND, so one denial makes the result false while the loop
                    // still gathers every missing permission.
                    allGranted &= granted;
                }
                // Request non-granted permissions.
                if (needRequestPermission && !requestList.isEmpty()) {
                    // Only the missing subset is requested, in its original order; for [CAMERA,
                    // RECORD_AUDIO] with CAMERA granted, only RECORD_AUDIO goes out.
                    requestPermissionsInternal(activity, requestList.toArray(new String[requestList.size()]), callback);
                }
            }
        }
        return allGranted;
    }

    /**
     * Check call phone permission.
     */
    public static boolean checkCallPhone() {
        return checkPermissionInternal(null, Manifest.permission.CALL_PHONE, false, null);
    }

    /**
     * Check call phone permission.
     */
    public static boolean checkCallPhone(final Activity activity, final PermissionCallback callback) {
        return checkPermissionWithRequest(activity, Manifest.permission.CALL_PHONE, callback);
    }

    /**
     * Check phone state permission.
     */
    public static boolean checkReadPhoneState() {
        return checkPermissionInternal(null, Manifest.permission.READ_PHONE_STATE, false, null);
    }

    /**
     * Check phone state permission.
     */
    public static boolean checkReadPhoneState(final Activity activity, final PermissionCallback callback) {
        return checkPermissionWithRequest(activity, Manifest.permission.READ_PHONE_STATE, callback);
    }

    /**
     * Check microphone permission.
     */
    public static boolean checkRecordAudio() {
        return checkPermissionInternal(null, Manifest.permission.RECORD_AUDIO, false, null);
    }

    /**
     * Check microphone permission.
     */
    public static boolean checkRecordAudio(final Activity activity, final PermissionCallback callback) {
        return checkPermissionWithRequest(activity, Manifest.permission.RECORD_AUDIO, callback);
    }

    /**
     * Check read sms permission.
     */
    public static boolean checkReadSms() {
        return checkPermissionInternal(null, Manifest.permission.READ_SMS, false, null);
    }

    /**
     * Check read sms permission.
     */
    public static boolean checkReadSms(final Activity activity, final PermissionCallback callback) {
        return checkPermissionWithRequest(activity, Manifest.permission.READ_SMS, callback);
    }

    /**
     * Check already granted all necessary permissions.
     */
    public static boolean checkRequiredPermissions() {
        // Returns true when every required permission is granted or when none are registered;
        // below API 23 it is always true.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            initialize();
            if (requiredPermissions != null && !requiredPermissions.isEmpty()) {
                for (String permission : requiredPermissions) {
                    boolean isgranted = ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
                    if (isgranted) {
                        // Sets anyGranted as soon as one required permission is granted, even if
                        // others are still missing and the method returns false.
                        anyGranted = isgranted;
                    }
                    granted &= isgranted;
                }
            } else {
                granted = true;
            }
        } else {
            granted = true;
        }
        if (granted) {
            // With an empty required set granted stays true, so anyGranted is set here as well.
            anyGranted = granted;
        }
        return granted;
    }

    /**
     * Lazily builds all shared state; each structure is created only once, so repeated calls are
     * cheap and keep existing contents.
     */
    private static void initialize() {
        if (appContext == null) {
            // Fails fast, because the label strings and permission checks below need the
            // application context.
            throw new RuntimeException("you must call PermissionHelper.install() first!");
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        if (pendingPermissions == null) {
            pendingPermissions = new HashSet<>();
        }

        if (requiredPermissions == null) {
            requiredPermissions = new HashSet<>();
        }

        if (permissionMessages == null) {
            // Maps permissions to user-facing labels; several share one label (READ_CONTACTS,
            // WRITE_CONTACTS and GET_ACCOUNTS all use the contacts string), so pending tracking by
            // label treats such permissions as one group.
            permissionMessages = new HashMap<>(6);
            permissionMessages.put(Manifest.permission.ACCESS_COARSE_LOCATION, appContext.getString(R.string.permission_location));
            permissionMessages.put(Manifest.permission.ACCESS_FINE_LOCATION, appContext.getString(R.string.permission_location));
            String phoneLabel = appContext.getString(R.string.permission_phone);
            permissionMessages.put(Manifest.permission.CALL_PHONE, phoneLabel);
            // api >= 16
            if (Build.VERSION.SDK_INT >= 16) {
                permissionMessages.put(Manifest.permission.READ_CALL_LOG, phoneLabel);
                permissionMessages.put(Manifest.permission.WRITE_CALL_LOG, phoneLabel);
            }
            permissionMessages.put(Manifest.permission.ADD_VOICEMAIL, phoneLabel);
            permissionMessages.put(Manifest.permission.USE_SIP, phoneLabel);
            permissionMessages.put(Manifest.permission.PROCESS_OUTGOING_CALLS, phoneLabel);
            // The phone-state label depends on the device build; see phoneStateLabel.
            permissionMessages.put(Manifest.permission.READ_PHONE_STATE, phoneStateLabel());
            permissionMessages.put(Manifest.permission.RECORD_AUDIO, appContext.getString(R.string.permission_microphone));
            permissionMessages.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, appContext.getString(R.string.permission_storage));
            permissionMessages.put(Manifest.permission.READ_EXTERNAL_STORAGE, appContext.getString(R.string.permission_storage));
            permissionMessages.put(Manifest.permission.CAMERA, appContext.getString(R.string.permission_camera));
            permissionMessages.put(Manifest.permission.READ_CONTACTS, appContext.getString(R.string.permission_contacts));
            permissionMessages.put(Manifest.permission.WRITE_CONTACTS, appContext.getString(R.string.permission_contacts));
            permissionMessages.put(Manifest.permission.GET_ACCOUNTS, appContext.getString(R.string.permission_contacts));
            permissionMessages.put(Manifest.permission.SEND_SMS, appContext.getString(R.string.permission_sms));
            permissionMessages.put(Manifest.permission.RECEIVE_SMS, appContext.getString(R.string.permission_sms));
            permissionMessages.put(Manifest.permission.READ_SMS, appContext.getString(R.string.permission_sms));
            permissionMessages.put(Manifest.permission.RECEIVE_MMS, appContext.getString(R.string.permission_sms));
            permissionMessages.put(Manifest.permission.RECEIVE_WAP_PUSH, appContext.getString(R.string.permission_sms));
        }

        if (callbacks == null) {
            callbacks = new SparseArray<>();
        }

        if (pendingRequests == null) {
            pendingRequests = new SparseArray<>();
        }

        // Starts at 0, so the first code from generateRequestCode is 1 and never collides with
        // REQUEST_CODE_NONE.
        if (requestCodeCounter == null) {
            requestCodeCounter = new AtomicInteger();
        }
    }

    /**
     * Call in Application context.
     */
    public static void install(final Application application) {
        // Only stores the context; initialize creates the rest of the state on first use.
        PermissionHelper.appContext = application;
    }

    /**
     * Returns false on the first PERMISSION_DENIED; an empty array yields true, which is why
     * onPeriod checks the length first.
     */
    private static boolean allGranted(int[] grantResults) {
        boolean granted = true;
        for (int r : grantResults) {
            if (PackageManager.PERMISSION_DENIED == r) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    /**
     * True when the list and the required set contain the same permissions, ignoring order and
     * duplicates: required {CAMERA, RECORD_AUDIO} matches [RECORD_AUDIO, CAMERA] but not [CAMERA].
     */
    private static boolean containsAllRequired(List<String> permissionList) {
        initialize();
        if (requiredPermissions != null && permissionList != null
                && requiredPermissions.containsAll(permissionList) && permissionList.containsAll(requiredPermissions)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subset test: true when every listed permission is in the required set, so required {CAMERA,
     * RECORD_AUDIO} with [CAMERA] gives true.
     */
    private static boolean containsAllGranted(List<String> permissionList) {
        initialize();
        if (requiredPermissions != null && permissionList != null
                && requiredPermissions.containsAll(permissionList)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defaults to true, so a failed package lookup or a package with no requested permissions lets
     * the check through.
     */
    private static boolean isDeclaredInManifest(String[] permissions) {
        boolean declared = true;
        try {
            final PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pkgInfo != null && pkgInfo.requestedPermissions != null) {
                // Passes only if every given permission appears among the requested permissions of
                // this package.
                declared = Arrays.asList(pkgInfo.requestedPermissions).containsAll(Arrays.asList(permissions));
            }
        } catch (Throwable e) {
            if (ENABLE_DEBUG) {
                e.printStackTrace();
            }
        }
        return declared;
    }

    /**
     * Forget the permissions marked as being requested.
     */
    public static void clearPendingPermissions() {
        // Nothing is ever marked pending below API 23, so there is nothing to clear.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (pendingPermissions != null) {
            pendingPermissions.clear();
        }
    }

    /**
     * Processes a permission result for a request made here, using its request code, permission
     * names and grant results; it must run for each result so callbacks and pending labels are
     * released.
     */
    public static void onPeriod(Activity activity, int requestCode, final String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        // A fixed-size view over the array; it is copied into an ArrayList further down before
        // anything is removed.
        final List<String> permissionList = Arrays.asList(permissions);
        // An empty grantResults array, as from a cancelled request, counts as not granted.
        final boolean granted = grantResults.length > 0 && allGranted(grantResults);
        // The callback runs before the bookkeeping below is cleared, so it sees the labels still
        // marked as pending.
        PermissionCallback callback = callbacks != null ? callbacks.get(requestCode) : null;
        if (callback != null) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }

        // Dropping the entries for this code lets the code be reused without an old callback
        // firing again.
        clearPendingRequest(requestCode);

        if (callbacks != null) {
            callbacks.remove(requestCode);
        }

        if (pendingPermissions != null) {
            // Removes by label, which also frees other permissions that share a label with these,
            // so later requests for them are no longer filtered out.
            pendingPermissions.removeAll(toMessageSet(permissionList));
        }

        if (granted) {
            // the granted permissions belong to the required ones
            if (containsAllRequired(permissionList) || containsAllGranted(permissionList)) {
                anyGranted = granted;
            }
        } else {
            // keep only the permissions that were not granted
            List<String> unGrantedPermissions = new ArrayList<>(permissionList);
            // Indexes permissions and grantResults together, so both arrays are expected to have
            // the same order and length.
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                String per = permissions[i];
                if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                    // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED]
                    // leave [RECORD_AUDIO].
                    unGrantedPermissions.remove(per);
                }
            }
            // Denials are re-requested only for normal requests; a required-permission result
            // (code REQUEST_CODE_NONE) is not requested again here.
            if (!unGrantedPermissions.isEmpty() && !isFirstRequest(requestCode)) {
                requestPermissionsInternal(activity, unGrantedPermissions.toArray(new String[unGrantedPermissions.size()]), callback);
            }
        }
    }

    /**
     * A null callback is not stored; put replaces any callback already held for the code, and all
     * required requests share code 0, so the latest one wins.
     */
    private static void storeCallback(int requestCode, PermissionCallback callback) {
        if (callback != null && callbacks != null) {
            callbacks.put(requestCode, callback);
        }
    }

    /**
     * Request all required permissions.
     */
    public static void requestRequiredPermissions(final Activity activity, final PermissionCallback callback) {
        // Below API 23 this does nothing and the callback is never invoked.
        if (Build.VERSION.SDK_INT >= 23) {
            initialize();
            if (!checkActivity(activity, true)) {
                return;
            }
            if (requiredPermissions != null && !requiredPermissions.isEmpty()) {
                // Sends the whole required set, so the request list equals it and
                // requestPermissionsInternal takes the required-prompt branch.
                requestPermissionsInternal(activity, requiredPermissions.toArray(new String[requiredPermissions.size()]), callback);
            }
        }
    }

    /**
     * Defers all work to the main thread; the activity is held weakly so a queued request does not
     * keep a finished activity alive.
     */
    private static void requestPermissionsInternal(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<String> requestPermissions = new ArrayList<>();
                // Tracks whether every permission is granted at run time, which decides whether
                // onAlreadyGranted fires when nothing is left to request.
                boolean allGrantedNow = true;
                for (String permission : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(activityRef.get(), permission) == PackageManager.PERMISSION_GRANTED;
                    allGrantedNow &= granted;
                    // A missing permission is skipped when its label is already pending, which
                    // stops duplicate prompts for the same group.
                    if (!granted && !pendingPermissions.contains(lookupLabel(permission))) {
                        requestPermissions.add(permission);
                    }
                }
                if (requestPermissions.size() > 0) {
                    // An exact match with the required set goes to the required prompt, which has
                    // no cancel button.
                    if (containsAllRequired(requestPermissions)) {
                        promptNecessaryInternal(activityRef, joinLabels(requestPermissions), requestPermissions, callback);
                        markRequested(requestPermissions);
                    } else {
                        // When no required permission has been seen as granted, the state is
                        // re-read first; if still none, the required set is requested instead and
                        // this request is dropped for now.
                        if (!anyGranted) {
                            checkRequiredPermissions();
                            if (!anyGranted) {
                                requestRequiredPermissions(activityRef.get(), callback);
                                return;
                            }
                        }
                        if (anyGranted) {
                            // Permissions that all belong to the required set still get the
                            // required prompt even when they are only part of it.
                            if (containsAllGranted(requestPermissions)) {
                                promptNecessaryInternal(activityRef, joinLabels(requestPermissions), requestPermissions, callback);
                            } else {
                                promptNormalInternal(activityRef, joinLabels(requestPermissions), requestPermissions, callback);
                            }
                            // Labels are marked pending after the prompt call, so another request
                            // for the same labels arriving before the result is filtered out.
                            markRequested(requestPermissions);
                        }
                    }
                } else {
                    // nothing left to request
                    if (callback != null && allGrantedNow) {
                        // Not called when some permissions were skipped only because their labels
                        // were pending, since allGrantedNow is then false.
                        callback.onAlreadyGranted();
                    }
                }
            }
        });

    }

    /**
     * On API 23 and above sets toastEnabled to false; on older versions the field keeps its
     * default value.
     */
    private static void initToastFlag(final boolean flag) {
        if (Build.VERSION.SDK_INT >= 23) {
            toastEnabled = false;
        }
    }

    /**
     * Add permissions to the required ones.
     */
    public static void addRequiredPermissions(String[] permissions) {
        // Does not call initialize, so required permissions can be registered before install();
        // the set ignores duplicates.
        if (requiredPermissions == null) {
            requiredPermissions = new HashSet<>();
        }
        if (permissions != null) {
            for (String permission : permissions) {
                requiredPermissions.add(permission);
            }
        }
    }

    /**
     * True if at least one permission in the list calls for a rationale; all entries are checked.
     */
    private static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        boolean show = false;
        for (String permission : permissions) {
            show |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return show;
    }

    /**
     * Show a toast.
     */
    private static void showToast(final String message) {
        // When mainHandler is still null, this call only runs initialize and shows nothing; later
        // calls post the toast to the main thread.
        if (toastEnabled) {
            if (mainHandler == null) {
                initialize();
            } else {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }
    }

    /**
     * Safe to call before initialize, since it checks the array for null.
     */
    private static void clearPendingRequest(int requestCode) {
        if (pendingRequests != null) {
            pendingRequests.remove(requestCode);
        }
    }

    /**
     * Joins non-empty names with "&": [CAMERA, RECORD_AUDIO] gives
     * "android.permission.CAMERA&android.permission.RECORD_AUDIO"; order matters, so a different
     * order forms a different preference key.
     */
    private static String joinPermissions(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions != null) {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String permission = permissions.get(i);
                if (!TextUtils.isEmpty(permission)) {
                    sb.append(permission);
                    // No separator after the last index; an empty name at the end can still leave
                    // a trailing "&" from the previous entry.
                    if (size - 1 > i) {
                        sb.append("&");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Stores labels, not permission names, matching the lookups in requestPermissionsInternal and
     * the removals in onPeriod.
     */
    private static void markRequested(List<String> permissionList) {
        if (pendingPermissions != null) {
            pendingPermissions.addAll(toMessageSet(permissionList));
        }
    }

    /**
     * Rejects a null activity only when a request will be made, because pure checks use the
     * application context.
     */
    private static boolean checkActivity(Activity activity, boolean needRequest) {
        if (needRequest && activity == null) {
            showToast("activity不能为空");
            return false;
        }
        return true;
    }

    /**
     * An empty permission and one missing from the manifest both reject the single-permission
     * path.
     */
    private static boolean checkPermissionDeclared(String permission) {
        if (TextUtils.isEmpty(permission)) {
            showToast("permission不能为空");
            return false;
        }
        if (!isDeclaredInManifest(new String[]{permission})) {
            showToast(permission + "未在AndroidManifest.xml声明");
            return false;
        }
        return true;
    }

    /**
     * The array form rejects a null or empty array, and an array with any permission missing from
     * the manifest.
     */
    private static boolean checkPermissionsDeclared(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            showToast("permissions不能为空");
            return false;
        }
        if (!isDeclaredInManifest(permissions)) {
            showToast("permissions未在AndroidManifest.xml声明");
            return false;
        }
        return true;
    }

    /**
     * Builds a deduplicated label list for dialogs: [READ_CONTACTS, WRITE_CONTACTS, CAMERA] gives
     * "contacts、camera" because the second contacts label is skipped.
     */
    private static String joinLabels(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions != null) {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String p = permissions.get(i);
                String permission = lookupLabel(p);
                // Deduplication checks whether the label already occurs in the text built so far.
                if (!TextUtils.isEmpty(permission) && !sb.toString().contains(permission)) {
                    sb.append(permission);
                    if (size - 1 > i) {
                        sb.append("、");
                    }
                }
            }
        }
        // A separator is added before the next item is known, so when the final item is skipped,
        // as in [CAMERA, READ_CONTACTS, WRITE_CONTACTS], a trailing "、" remains and is removed
        // here.
        if (sb.toString().endsWith("、")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Permissions with no entry in the map get an empty label, which joinLabels then leaves out.
     */
    private static String lookupLabel(String permission) {
        if (permissionMessages != null && permissionMessages.containsKey(permission)) {
            return permissionMessages.get(permission);
        }
        return "";
    }

    /**
     * Returns codes from 1 to 255 on API 23 and above, and from 1 to 65535 below; a counter value
     * of 256 on API 23 sets the counter to 1 and returns 1, so the next code is 2.
     */
    private static int generateRequestCode() {
        int requestCode = 0;
        final int originalCode = requestCodeCounter.incrementAndGet();
        if (Build.VERSION.SDK_INT >= 23) {
            requestCode = originalCode;
            // Any bit above the low 8 set, including a negative value, triggers the wrap.
            if ((originalCode & ~0xFF) != 0) {
                // restart from 1 once the code no longer fits in 8 bits
                requestCodeCounter.set(1);
                requestCode = 1;
            }
        } else {
            requestCode = originalCode;
            if ((originalCode & ~0xFFFF) != 0) {
                // restart from 1 once the code no longer fits in 16 bits
                requestCodeCounter.set(1);
                requestCode = 1;
            }
        }
        return requestCode;
    }

    /**
     * Uses a separate phone-state label when the lower-cased build fingerprint contains a
     * particular vendor name, otherwise the generic phone label.
     */
    private static String phoneStateLabel() {
        String fingerprint = Build.FINGERPRINT;
        if (!TextUtils.isEmpty(fingerprint) && fingerprint.toLowerCase().contains("xiaomi")) {
            return appContext.getString(R.string.permission_phone_state_xiaomi);
        } else {
            return appContext.getString(R.string.permission_phone);
        }
    }

    /**
     * A permission with no map entry adds null to the set; an empty list yields an empty set.
     */
    private static HashSet<String> toMessageSet(List<String> permissions) {
        HashSet<String> messages = new HashSet<>();
        for (String permission : permissions) {
            if (permissionMessages != null) {
                messages.add(permissionMessages.get(permission));
            }
        }
        return messages;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the settings screen is started from the application
     * context and not from an activity.
     */
    private static void openAppSettingsIntent(PermissionCallback callback) {
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", appContext.getPackageName(), null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            // Falls back to a toast telling the user to open the permission in system settings;
            // onOpenSettings below runs whether or not the screen opened.
            Toast.makeText(appContext, "请进入手机应用程序设置打开相应权限", Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onOpenSettings();
        }
    }

    /**
     * The first time a given ordered permission list is requested it goes straight to the system
     * dialog; later requests show an explanation dialog, or a settings dialog when no rationale is
     * due.
     */
    private static void promptNormalInternal(final WeakReference<Activity> activityWeakReference, final String permissionLabel, final List<String> permissions, final PermissionCallback callback) {
        try {
            String permissionName = KEY_FIRST + joinPermissions(permissions);
            // Mode 0 is private mode; a missing key counts as the first request.
            boolean first = appContext.getSharedPreferences(PREFS_NAME, 0).getBoolean(permissionName, true);
            if (first) {
                int requestCode = generateRequestCode();
                ActivityCompat.requestPermissions(activityWeakReference.get(), permissions.toArray(new String[permissions.size()]), requestCode);
                storeCallback(requestCode, callback);
                // The flag is written only after the system request has been issued.
                appContext.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(permissionName, false).apply();
            } else {
                // Skips the dialog when the activity is gone or finishing, since a dialog cannot
                // attach to it.
                if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
                    return;
                }
                // When the platform reports no rationale after an earlier request, its own dialog
                // usually stops appearing, which is why that case offers settings instead.
                final boolean explain = shouldShowRationale(activityWeakReference.get(), permissions);
                if (explain) {
                    new AlertDialog.Builder(activityWeakReference.get())
                            .setMessage(appContext.getString(R.string.permission_rationale, permissionLabel))
                            .setCancelable(false)
                            .setNegativeButton(appContext.getString(R.string.permission_dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancelling removes the pending labels so a later request for
                                    // these permissions is not filtered out.
                                    pendingPermissions.removeAll(toMessageSet(permissions));
                                    Toast.makeText(appContext, appContext.getString(R.string.permission_denied_toast, permissionLabel), Toast.LENGTH_SHORT).show();
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            }).setPositiveButton(appContext.getString(R.string.permission_dialog_request), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A fresh code keeps this result apart from others; the
                                    // callback and pending labels are registered before the system
                                    // request starts.
                                    int requestCode = generateRequestCode();
                                    storeCallback(requestCode, callback);
                                    markRequested(permissions);
                                    ActivityCompat.requestPermissions(activityWeakReference.get(), permissions.toArray(new String[permissions.size()]), requestCode);
                                }
                            }).create().show();
                } else {
                    new AlertDialog.Builder(activityWeakReference.get())
                            .setMessage(appContext.getString(R.string.permission_settings, permissionLabel))
                            .setCancelable(false)
                            .setNegativeButton(appContext.getString(R.string.permission_dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Same release of pending labels as the rationale dialog's
                                    // cancel path.
                                    pendingPermissions.removeAll(toMessageSet(permissions));
                                    Toast.makeText(appContext, appContext.getString(R.string.permission_denied_toast, permissionLabel), Toast.LENGTH_SHORT).show();
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            }).setPositiveButton(appContext.getString(R.string.permission_dialog_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Labels are released before leaving for settings, because no
                                    // permission result comes back through onPeriod on this path.
                                    pendingPermissions.removeAll(toMessageSet(permissions));
                                    openAppSettingsIntent(callback);
                                }
                            }).create().show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompt for required permissions: only the first required request in the app's life skips the
     * dialog, and the dialogs offer no cancel button.
     */
    private static void promptNecessaryInternal(final WeakReference<Activity> activityWeakReference, final String permissionLabel, final List<String> permissions, final PermissionCallback callback) {
        try {
            boolean first = appContext.getSharedPreferences(PREFS_NAME, 0).getBoolean(KEY_NECESSARY_FIRST, true);
            if (first) {
                // Uses REQUEST_CODE_NONE, so onPeriod does not re-request denials from this path.
                ActivityCompat.requestPermissions(activityWeakReference.get(), permissions.toArray(new String[permissions.size()]), REQUEST_CODE_NONE);
                appContext.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(KEY_NECESSARY_FIRST, false).apply();
                // The callback is stored after the request call; it lands in the shared code-0
                // slot.
                storeCallback(REQUEST_CODE_NONE, callback);
            } else {
                if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
                    return;
                }
                // Same rationale test as the normal prompt: with a rationale due the user can ask
                // again, otherwise only settings is offered.
                final boolean explain = shouldShowRationale(activityWeakReference.get(), permissions);
                if (explain) {
                    new AlertDialog.Builder(activityWeakReference.get())
                            .setMessage(appContext.getString(R.string.permission_necessary_rationale, permissionLabel))
                            .setCancelable(false)
                            .setPositiveButton(appContext.getString(R.string.permission_dialog_request), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    markRequested(permissions);
                                    // Stored before requesting, so the callback is in place when
                                    // the result arrives.
                                    storeCallback(REQUEST_CODE_NONE, callback);
                                    ActivityCompat.requestPermissions(activityWeakReference.get(), permissions.toArray(new String[permissions.size()]), REQUEST_CODE_NONE);
                                }
                            }).create().show();
                } else {
                    new AlertDialog.Builder(activityWeakReference.get())
                            .setMessage(appContext.getString(R.string.permission_necessary_settings, permissionLabel))
                            .setCancelable(false)
                            .setPositiveButton(appContext.getString(R.string.permission_dialog_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Frees the pending labels, because leaving for settings
                                    // produces no result through onPeriod.
                                    pendingPermissions.removeAll(toMessageSet(permissions));
                                    openAppSettingsIntent(callback);
                                }
                            }).create().show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 0 marks a required-permission request; these are not re-requested after a denial.
     */
    private static boolean isFirstRequest(int requestCode) {
        return requestCode == REQUEST_CODE_NONE;
    }

    /**
     * Callback for Permission.
     */
    public static abstract class PermissionCallback {

        /**
         * Called from the cancel button of either dialog in the normal prompt.
         */
        public void onCancel() {
            // The request dialog was cancelled.
        }

        /**
         * Called from onPeriod when any permission is denied or the result array is empty.
         */
        public void onDenied() {
            // Not all requested permissions were granted.
        }

        /**
         * Called from onPeriod when the result array is non-empty and contains no denial.
         */
        public void onGranted() {
            // All requested permissions were granted.
        }

        /**
         * Called from requestPermissionsInternal when every permission is already granted by the
         * time the posted work runs.
         */
        public void onAlreadyGranted() {
            // No permission left to request.
        }

        /**
         * Called after the settings screen was attempted, even if it could not be opened.
         */
        public void onOpenSettings() {
            // Open application setting.
        }
    }
}
