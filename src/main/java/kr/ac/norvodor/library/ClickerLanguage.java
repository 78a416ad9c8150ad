package kr.ac.norvodor.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ClickerLanguage extends Activity implements View.OnClickListener {

    SharedPreference share = new SharedPreference();

    LCCommon LC = new LCCommon();

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        LC.LayoutConnection(this);
        Main.actList.add(this);
        LC.actLists = Main.actList;

        LinearLayout koreanLayout = findViewById(R.id.koreanLayout);
        LinearLayout englishLayout = findViewById(R.id.englishLayout);
        LinearLayout chineseLayout = findViewById(R.id.chineseLayout);

        ImageView check_kr = findViewById(R.id.check_kr);
        ImageView check_en = findViewById(R.id.check_en);
        ImageView check_cn = findViewById(R.id.check_cn);

        Button homeBtn = findViewById(R.id.homeBtn);

        koreanLayout.setOnClickListener(this);
        englishLayout.setOnClickListener(this);
        chineseLayout.setOnClickListener(this);
        homeBtn.setOnClickListener(this);

        String language = share.getSharedPreference(this, "lancode");

        if(language.equals("en")) {
            check_en.setVisibility(View.VISIBLE);
        } else if(language.equals("zh")) {
            check_cn.setVisibility(View.VISIBLE);
        } else {
            // "ko" if language is not set.
            check_kr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.homeBtn :
                finish();
                break;

            case R.id.koreanLayout :
                LC.setLocale(this, "ko");
                share.putSharedPreference(this, "lancode", "ko"); // 한국어로 설정
                Intent intent_ko = new Intent(this, Main.class);
                startActivity(intent_ko);
                break;

            case R.id.englishLayout :
                LC.setLocale(this, "en");
                share.putSharedPreference(this, "lancode", "en"); // 영어로 설정
                Intent intent_en = new Intent(this, Main.class);
                startActivity(intent_en);
                break;

            case R.id.chineseLayout :
                LC.setLocale(this, "zh");
                share.putSharedPreference(this, "lancode", "zh"); // 중국어로 설정
                Intent intent_zh = new Intent(this, Main.class);
                startActivity(intent_zh);
                break;
        }
    }
}
