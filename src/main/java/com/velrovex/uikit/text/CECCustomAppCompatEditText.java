/*
 * Lets a host watch text context-menu actions: onTextContextMenuItem passes each item id to the
 * listener set through setListener. It then always runs the default handling and returns that
 * result, so the listener can observe an action but cannot consume it.
 */
package com.velrovex.uikit.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CECCustomAppCompatEditText extends AppCompatEditText {

    public interface ContextMenuListener {
        void onContextMenuItem(int id);
    }

    public ContextMenuListener listener;

    public CECCustomAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CECCustomAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ContextMenuListener listener) {
        this.listener = listener;
    }

    @Override public boolean onTextContextMenuItem(int id) {
        if(listener != null){
            listener.onContextMenuItem(id);
        }
        return super.onTextContextMenuItem(id);
    }

}
