package kr.ac.norvodor.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

//앱 공통 알림창 (제목 자리에 안내문 전체를 보여준다)
public class AppDialog extends AlertDialog {

    protected AppDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AppDialog dialog;

        public Builder(Context context) {
            dialog = new AppDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setMessage(title);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(dialog.getContext().getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public AppDialog create() {
            return dialog;
        }
    }
}
