// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsController: answers the Dart side's
// "create" and "dispose" on the flutter/platform_views channel. "create" ({id, viewType, params:
// the creation arguments in the factory's codec}) makes the view with the attached activity and
// shows it over the activity's content (there is no Flutter UI to embed it in); "dispose" ({id,
// hybrid}) removes and disposes it.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;

    public PlatformViewsController(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null) {
                    throw new IllegalStateException("Trying to create a platform view of unregistered type: "
                            + call.argument("viewType"));
                }
                byte[] params = call.argument("params");
                Object args = params == null || factory.getCreateArgsCodec() == null ? null
                        : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
                int id = call.argument("id");
                PlatformView view = factory.create(activity, id, args);
                // A repeated id silently replaces the earlier view here, where Flutter's
                // controller throws an IllegalStateException for an already created id.
                views.put(id, view);
                // The call's width, height and direction are ignored, and the view always fills
                // the activity.
                activity.addContentView(view.getView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                result.success(null);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(call.<Integer>argument("id"));
                if (view != null) {
                    View androidView = view.getView();
                    if (androidView.getParent() != null) {
                        ((ViewGroup) androidView.getParent()).removeView(androidView);
                    }
                    view.dispose();
                }
                result.success(null);
            } else {
                // Other channel calls that Flutter's controller handles, such as resize, touch,
                // setDirection or clearFocus, get notImplemented here.
                result.notImplemented();
            }
        });
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }
}
