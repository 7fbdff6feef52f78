/*
 * Shows one custom, centered toast with an optional status icon and a message, reused across
 * calls. showToastAsync posts to the main thread. showToastNow builds the shared toast on first
 * use, rebinds its view on later calls, and shows it only when it is not already visible.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.resid.DrawableIds;
import app.resid.IdIds;
import app.resid.LayoutIds;

@SuppressLint("CheckResult")
public class ToastUtils {
    /**
     * Shared by all calls; null until createToast runs.
     */
    public static Toast toast;

    public static void bindToastView(View toastView, CharSequence message, int resId, int duration) {
        ImageView imageView = toastView.findViewById(IdIds.toastIcon);
        // Status 1 and 2 each pick an icon; any other value hides it.
        if (resId == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(DrawableIds.toastIconStatus1);
        } else if (resId == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(DrawableIds.toastIconStatus2);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView text = toastView.findViewById(IdIds.toastMessage);
        text.setText(message);
    }

    public static void showToastNow(Context context, String message, int resId, int duration) {
        if (toast == null) {
            createToast(context, message, resId, duration);
        } else {
            updateToast(message, resId, duration);
        }
        // When the toast is already on screen, the new text replaces the old in place instead of
        // showing again. An existing toast keeps the duration set at creation.
        if (!toast.getView().isShown())
            toast.show();
    }

    public static void createToast(Context context, CharSequence message, int status, int duration) {
        // Built with the application context, so the static toast holds no reference to the passed
        // context.
        toast = new Toast(context.getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(LayoutIds.toastLayout, null);
        bindToastView(toastView, message, status, duration);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void updateToast(String message, int status, int duration) {
        View toastView = toast.getView();
        // Throws if the shared toast has no view or its view lacks the message TextView.
        if (toastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView text = toastView.findViewById(IdIds.toastMessage);
        if (text == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        bindToastView(toastView, message, status, duration);
    }

    public static void showToastAsync(Context context, String message, int status, int duration) {
        // Null or empty messages are dropped. Posting to the main thread lets callers use this
        // from any thread.
        if (TextUtils.isEmpty(message))
            return;
        TaskScheduler.postTask(() -> {
            showToastNow(context, message, status, duration);
        });
    }

    public static void showToast(Context context, String message) {
        // Status 0 hides the icon, and duration 0 equals Toast.LENGTH_SHORT.
        showToastAsync(context, message, 0, 0);
    }
}
