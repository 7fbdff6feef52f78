/*
 * Builds a full-width dialog anchored to the bottom of the screen, showing a title, a body text
 * and a close icon. The constructor stores both texts and resolves a LayoutInflater from the
 * context. createDialog inflates the layout, calls bindViews to fill the texts and wire the close
 * icon, then sets the window size, animation and gravity. It returns the dialog without showing
 * it.
 */
package inquiry2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import listener.ViewClickListener;
import app.res.StringRes;

import app.resids.IdRes;
import app.resids.ResIdsExtra;
import app.resids.ResourceIdsPrimary;

public class InfoDialog {
    public final Context context;
    public final LayoutInflater inflater;
    public AppCompatImageView closeView;
    public AppCompatTextView titleView;
    public AppCompatTextView contentView;
    public String title;
    public String content;

    /**
     * Content comes before title in the parameter order, the reverse of the field order.
     */
    public InfoDialog(Context context, String content, String title) {
        this.context = context;
        this.title = title;
        this.content = content;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call makes a new Dialog and points the view fields at its views; the caller must call
     * show() on the result.
     */
    public Dialog createDialog() {
        // 1. 创建Dialog
        Dialog dialog = new Dialog(context, StringRes.CusDialog);

        // 2. 加载布局
        View dialogView = inflater.inflate(ResourceIdsPrimary.infoDialogLayout, null);
        dialog.setContentView(dialogView);

        // 3. 初始化视图
        bindViews(dialog, dialogView);

        // 4. 设置Window属性
        Window window = dialog.getWindow();
        // Window settings are skipped if the dialog has no window; the content is still bound.
        if (window != null) {
            // 设置宽高
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            // 设置动画
            window.setWindowAnimations(ResIdsExtra.dialogAnimation);

            // 设置位置 (底部弹出)
            window.setGravity(Gravity.BOTTOM);
        }

        // 5. 设置交互行为
        dialog.setCancelable(true);                    // 可返回关闭
        dialog.setCanceledOnTouchOutside(true);        // 可点击外部关闭

        return dialog;
    }

    /**
     * The close, title and content ids must all exist in the layout, since each is used without a
     * null check; title and content are read at bind time.
     */
    public final void bindViews(Dialog dialog, View dialogView) {
        closeView = dialogView.findViewById(IdRes.closeIcon);
        closeView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dialog.dismiss();
            }
        });

        titleView = dialogView.findViewById(IdRes.titleText);
        titleView.setText(title);

        contentView = dialogView.findViewById(IdRes.contentText);
        contentView.setText(content);
    }
}
