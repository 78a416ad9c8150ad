package kr.ac.norvodor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

//다른 기기에 등록된 이용증의 등록 해제 요청
public class AppRequestCancleManage extends Activity {

    LCCommon LC = new LCCommon();
    AlertDialog ShowAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Main.actList.add(this);
        LC.actLists = Main.actList;

        ShowAlert = new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("request"))
                .setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new RequestIDcard().StopIDcard(AppRequestCancleManage.this);
                    }
                })
                .setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).create();
        ShowAlert.show();
    }
}
