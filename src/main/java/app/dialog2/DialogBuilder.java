/*
 * Builds a styled prompt dialog from settings kept in public fields and chained setters, which
 * only record values or resolve resources. create() inflates the prompt layout, hands the dialog
 * and its view to bindViews, then applies the cancel, dismiss and key settings. bindViews reads
 * the fields at that moment to fill the title, message, divider and button views, wiring clicks so
 * each one reports the dialog and its button constant. Through the setters, neutral excludes
 * positive and negative: setting one side clears the other, so the last setter called decides
 * which buttons get text.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import listener.ViewClickListener;

public class DialogBuilder {
    /**
     * Obtained from the context's layout inflater service in the constructor and used only by
     * create().
     */
    public final LayoutInflater inflater;
    public final Context context;

    public CharSequence title;

    /**
     * The message is capped at this many lines; bindViews also adds scrolling, so longer text
     * scrolls inside the view instead of growing it.
     */
    public int maxLines = 6;
    public int gravity = Gravity.START;
    /**
     * -1 (set in the constructor) means keep the layout's alignment; only values 0 to 6 are passed
     * to setTextAlignment, for both message and title.
     */
    public int messageAlignment;
    public int titleAlignment;

    public CharSequence message;
    /**
     * -1 means keep the layout's message color; any other value is used as an already resolved
     * color int, not a resource id.
     */
    public int messageColor = -1;

    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    /**
     * Drawable resource id for the positive button; 0 leaves the layout's background, or the
     * alternate one, in place.
     */
    public int positiveBackground;
    /**
     * Resolved color int stored by setPositiveButtonColor; 0 means no override.
     */
    public int positiveTextColor;

    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;

    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public int negativeBackground;
    public int negativeTextColor;

    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnKeyListener keyListener;
    /**
     * Set to true in the constructor; create() enables cancel-on-outside-touch only while this is
     * true.
     */
    public boolean cancelable;

    // 4098 switches the positive/negative buttons to the alternate colors and backgrounds
    public int dialogType = 4097;

    /**
     * Title size in sp; the -1 default leaves the layout's size, while 0 or more is applied, e.g.
     * setTextSize(18f) gives an 18sp title.
     */
    public float titleTextSize = -1;

    public DialogBuilder(Context context) {
        this.context = context;
        cancelable = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messageAlignment = -1;
        titleAlignment = -1;
    }

    /**
     * Fills the inflated prompt views from the current fields and is called by create() after
     * setContentView. contentView must contain every id looked up here, as the found views are
     * used directly. The click handlers capture dialog, so each click reports this dialog to the
     * listener.
     */
    public final void bindViews(final Dialog dialog, View contentView) {
        TextView titleText = contentView.findViewById(IdRes.dialog_title);
        TextView messageText = contentView.findViewById(IdRes.dialog_message);
        View singleDiv = contentView.findViewById(IdRes.dialog_divider_single);
        View doubleDiv = contentView.findViewById(IdRes.dialog_divider_double);
        TextView positive = contentView.findViewById(IdRes.dialog_positive);
        TextView negative = contentView.findViewById(IdRes.dialog_negative);
        TextView neutral = contentView.findViewById(IdRes.dialog_neutral);

        // The alternate colors go on first so that the non-zero background and text color fields
        // applied further down override them.
        if (dialogType == 4098) {
            negative.setTextColor(context.getResources().getColor(ColorRes.dialog_negative_alt_text));
            negative.setBackgroundResource(DrawableRes.dialog_negative_alt_bg);

            positive.setTextColor(context.getResources().getColor(ColorRes.dialog_positive_alt_text));
            positive.setBackgroundResource(DrawableRes.dialog_positive_alt_bg);
        }

        // With a null title the title view keeps the layout's text, but titleTextSize below is
        // still applied.
        if (title != null) {
            if (titleAlignment > -1 && titleAlignment < 7) {
                titleText.setTextAlignment(titleAlignment);
            }
            titleText.setText(title);
        }

        if (titleTextSize > -1) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        }

        // The line cap, scrolling and gravity are applied even when message is null.
        messageText.setMaxLines(maxLines);
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageText.setGravity(gravity);

        // The message view is made visible only here; with a null message its visibility stays as
        // the layout defines it.
        if (message != null) {
            messageText.setVisibility(View.VISIBLE);
            if (messageAlignment > -1 && messageAlignment < 7) {
                messageText.setTextAlignment(messageAlignment);
            }
            messageText.setText(message);
            if (messageColor != -1) {
                messageText.setTextColor(messageColor);
            }
        }

        // The double divider goes with a neutral button and the single one otherwise; e.g. after
        // setNeutralButton("OK", l) the double divider shows and positive and negative have no
        // text.
        if (neutralText != null) {
            doubleDiv.setVisibility(View.VISIBLE);
            singleDiv.setVisibility(View.GONE);
        } else {
            singleDiv.setVisibility(View.VISIBLE);
            doubleDiv.setVisibility(View.GONE);
        }

        // Click handlers are attached only to buttons that have text; a null listener makes the
        // click do nothing, and nothing in this method dismisses the dialog.
        if (positiveText != null) {
            positive.setText(positiveText);
            positive.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (positiveListener == null) return;
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        if (positiveBackground != 0) {
            positive.setBackgroundResource(positiveBackground);
        }
        if (positiveTextColor != 0) {
            positive.setTextColor(positiveTextColor);
        }

        if (negativeText != null) {
            negative.setText(negativeText);
            negative.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (negativeListener == null) return;
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        if (negativeBackground != 0) {
            negative.setBackgroundResource(negativeBackground);
        }
        if (negativeTextColor != 0) {
            negative.setTextColor(negativeTextColor);
        }

        if (neutralText != null) {
            neutral.setText(neutralText);
            neutral.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (neutralListener == null) return;
                    neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            });
        }
    }

    public DialogBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogBuilder setMessageAlignment(int alignment) {
        this.messageAlignment = alignment;
        return this;
    }

    public DialogBuilder setTitleAlignment(int alignment) {
        this.titleAlignment = alignment;
        return this;
    }

    /**
     * Resolves the string resource at call time through getText, so the stored text keeps any
     * styled spans.
     */
    public DialogBuilder setMessage(int messageId) {
        message = context.getText(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessageColor(int color) {
        this.messageColor = color;
        return this;
    }

    public DialogBuilder setTitle(int titleId) {
        this.title = context.getText(titleId);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Also clears any neutral text and listener; a positive button set earlier is kept.
     */
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeListener = listener;
        if (this.neutralText != null) {
            this.neutralText = null;
        }
        if (this.neutralListener != null) {
            this.neutralListener = null;
        }
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        if (this.neutralText != null) {
            this.neutralText = null;
        }
        if (this.neutralListener != null) {
            this.neutralListener = null;
        }
        return this;
    }

    /**
     * Takes a drawable resource id, which bindViews applies with setBackgroundResource when
     * non-zero.
     */
    public DialogBuilder setNegativeButtonBackground(int background) {
        this.negativeBackground = background;
        return this;
    }

    /**
     * Resolves the color resource now and stores the color int, which bindViews applies when
     * non-zero.
     */
    public DialogBuilder setNegativeButtonColor(int colorId) {
        this.negativeTextColor = context.getResources().getColor(colorId);
        return this;
    }

    /**
     * Clears positive and negative text and listeners; e.g. setPositiveButton followed by
     * setNeutralButton leaves only neutral, while the reverse order leaves only positive.
     */
    public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        this.neutralText = context.getText(textId);
        this.neutralListener = listener;
        if (this.positiveText != null) {
            this.positiveText = null;
        }
        if (this.positiveListener != null) {
            this.positiveListener = null;
        }
        if (this.negativeText != null) {
            this.negativeText = null;
        }
        if (this.negativeListener != null) {
            this.negativeListener = null;
        }
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;
        if (this.positiveText != null) {
            this.positiveText = null;
        }
        if (this.positiveListener != null) {
            this.positiveListener = null;
        }
        if (this.negativeText != null) {
            this.negativeText = null;
        }
        if (this.negativeListener != null) {
            this.negativeListener = null;
        }
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveListener = listener;
        if (this.neutralText != null) {
            this.neutralText = null;
        }
        if (this.neutralListener != null) {
            this.neutralListener = null;
        }
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        if (this.neutralText != null) {
            this.neutralText = null;
        }
        if (this.neutralListener != null) {
            this.neutralListener = null;
        }
        return this;
    }

    public DialogBuilder setPositiveButtonBackground(int background) {
        this.positiveBackground = background;
        return this;
    }

    public DialogBuilder setPositiveButtonColor(int colorId) {
        this.positiveTextColor = context.getResources().getColor(colorId);
        return this;
    }

    /**
     * Sets only the title size, which bindViews applies in sp.
     */
    public DialogBuilder setTextSize(float textSize) {
        this.titleTextSize = textSize;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Builds a new Dialog on every call from the current fields, so the builder can be changed and
     * used again.
     */
    public Dialog create() {
        //set style of dialog
        Dialog dialog = new Dialog(context, StyleRes.prompt_dialog);
        // Inflated with no parent, then set as the dialog's content before bindViews looks up its
        // child views.
        View contentView = inflater.inflate(LayoutRes.dialog_prompt, null);
        dialog.setContentView(contentView);

        bindViews(dialog, contentView);

        //setting options
        dialog.setCancelable(cancelable);
        // When not cancelable, outside-touch cancel is left at the dialog's default instead of
        // being set to false.
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Cancel and dismiss listeners are set even when null; the key listener is set only when
        // present.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }
}
