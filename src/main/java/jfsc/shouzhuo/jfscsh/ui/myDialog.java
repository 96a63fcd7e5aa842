/*
 * A modal dialog, built from dialoglayout, that shows a message with two labelled buttons. Button
 * taps are routed through onClick to a ClickListener with confirm and cancel callbacks.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jfsc.shouzhuo.jfscsh.R;

public class myDialog extends Dialog implements View.OnClickListener {
    private String msg;
    private String ok;
    private String cancel;

    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The fields are set before init() because init copies them into the views once; calling a
     * setter later does not change the shown text.
     */
    public myDialog(Context context, String msg, String cancel, String ok) {
        super(context, R.style.dialog);
        this.setMsg(msg);
        this.setOk(ok);
        this.setCancel(cancel);
        init();
    }

    public interface ClickListener {
        void comform();

        void cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; both buttons register this dialog as their listener
        // in init.
        switch (v.getId()) {
            case R.id.ok:
                this.clickListener.comform();
                break;
            case R.id.cancel:
                this.clickListener.cancel();
                break;
        }
    }

    /**
     * The default listener just dismisses the dialog. setClickListener replaces it entirely, so a
     * custom listener must dismiss the dialog itself.
     */
    private ClickListener clickListener = new ClickListener() {
        @Override
        public void comform() {
            myDialog.this.dismiss();
        }

        @Override
        public void cancel() {
            myDialog.this.dismiss();
        }
    };

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void init() {
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.dialoglayout, null);
        ((TextView) v.findViewById(R.id.msg)).setText(this.msg);
        ((TextView) v.findViewById(R.id.ok)).setText(this.ok);
        ((TextView) v.findViewById(R.id.cancel)).setText(this.cancel);
        v.findViewById(R.id.ok).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        // The inflated view becomes the dialog content, so show() displays these texts.
        this.setContentView(v);
    }

}
