package kr.ac.norvodor.library;

import android.app.Activity;

//로그인한 사용자의 푸시 설정에 따라 푸시 등록
public class PushMsgCheck {

    LCCommon LC = new LCCommon();

    public void PushCheck(Activity act, String mode) {
        if (mode.equals("new") && LC.GetUserRead(act, "userpush").equals("ok")) {
            new MyFirebaseInstanceIDService().sendRegistrationToServer();
        }
    }
}
