package kr.ac.norvodor.library;

import android.content.Context;
import android.content.SharedPreferences;

//앱 설정값(언어, 최초 실행 등) 저장소
public class SharedPreference {

    static final String PREF_NAME = "LibtechPreference";

    public void putSharedPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 저장된 적 없는 키는 "empty"
    public String getSharedPreference(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "empty");
    }
}
