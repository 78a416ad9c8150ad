package kr.ac.norvodor.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

//모바일 이용증
public class NativeIDcard extends Activity {

    LCCommon LC = new LCCommon();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LC.LayoutConnection(this);
        Main.actList.add(this);
        LC.actLists = Main.actList;

        final String userid = LC.GetUserRead(this, "userid");

        // 이 기기를 이용증 기기로 등록 (실패 사유는 RequestIDcard 가 안내)
        Boolean registered = new RequestIDcard().IDcardRequest(this,
                LC.TxtEncodeer(LC.GetSpongeEncryptString(userid)),
                LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(this, "userpassword"))),
                LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this))), "android");

        if (!registered) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.idcardTitle)).setText(((LibtechGlobal) getApplication()).GLOBAL_IDCARD_TITLE);
        ((TextView) findViewById(R.id.idcardName)).setText(LC.GetUserRead(this, "username"));

        TextView idcardId = (TextView) findViewById(R.id.idcardId);
        idcardId.setText(userid);
        idcardId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NativeIDcard.this, ImageZoom.class);
                intent.putExtra("barcodeID", userid);
                startActivity(intent);
            }
        });

        findViewById(R.id.homeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NativeIDcard.this, Main.class));
            }
        });
    }
}
