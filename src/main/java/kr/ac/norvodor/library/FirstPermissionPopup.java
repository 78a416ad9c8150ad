/*
 * Shows a permission guide in a transparent dialog. Tapping OK records "firstExe" = "ok" in shared
 * preferences and then checks READ_PHONE_STATE. If the permission is already held, Main starts at
 * once. Otherwise the system prompt is raised, and the result handler starts Main on grant or
 * shows a toast and finishes on denial; onDestroy then also dismisses the guide dialog.
 */
package kr.ac.norvodor.library;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class FirstPermissionPopup extends Activity {
    LCCommon LC = new LCCommon();
    SharedPreference share = new SharedPreference();
    AlertDialog alertDialog;

    @Override    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//title bar 없에기
        Main.actList.add(FirstPermissionPopup.this);
        LC.actLists = Main.actList;

        // The dialog is shown first, and then its window background and content are replaced, so
        // the builder sets no title or buttons of its own.
        View view = View.inflate(this, R.layout.permission_guide, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.show();
        // 0x00ff00 read as ARGB is 0x0000ff00, whose alpha is zero, so the dialog window
        // background is fully transparent.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));
        alertDialog.setContentView(view);

        TextView okText = (TextView) view.findViewById(R.id.okTextview);
        okText.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // The flag is written before the permission check,
                                                  // so it is stored even if the user then denies the
                                                  // permission.
                                                  share.putSharedPreference(FirstPermissionPopup.this, "firstExe", "ok");
                                                  CheckPermission();
                                              }
                                          }
        );
    }

    // 권한을 거부해 화면이 닫힐 때 안내창도 닫는다
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // alertDialog is assigned in onCreate, so this dismiss relies on onCreate having
        // completed.
        alertDialog.dismiss();
    }

    /* 퍼미션 관련 */
    public void CheckPermission(){
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) { //권한 부여안되어 있으면 팝업창이 나타난다.
            // Request code 1000 must match the check in onRequestPermissionsResult.
            requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1000);
        }  else
            startActivity(new Intent(FirstPermissionPopup.this, Main.class));
    }

    /* 사용자가 권한 창에 응답한 결과가 여기에 출력된다. */
    @Override    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as a denial, and the permission is checked once more
        // before Main starts.
        if (requestCode == 1000) { if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(FirstPermissionPopup.this, Main.class));
            } else {

                LC.clickerToast(FirstPermissionPopup.this, getString(R.string.notAllowPermission));
                finish();
            }
        } else {
            LC.clickerToast(FirstPermissionPopup.this, getString(R.string.notAllowPermission));
            finish();
        }
        } }
}
