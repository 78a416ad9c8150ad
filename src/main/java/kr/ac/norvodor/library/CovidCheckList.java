/*
 * Presents a five-question health self-check form, makes sure every question has an answer, asks
 * for consent to personal-data collection, and posts the answers to a server. The symptom radio
 * group's listener shows or hides the six detail-symptom buttons. The all-no checkbox sets or
 * clears every answer at once. Saving runs in a fixed order: each question answered, agree
 * checkbox ticked, consent dialog accepted, then saveCovidCheckList sends the answers as "1"/"0"
 * form fields and opens NativeIDcard when the JSON reply carries a true success flag. The
 * ShowAlert field is shared by the consent dialog and the result dialog.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CovidCheckList extends Activity {

    CheckBox allNoCheckBox;
    /**
     * Each question is a Yes/No pair. Saving only goes ahead once one button of every pair is
     * checked, and afterwards only the Yes state is sent.
     */
    RadioButton favorBtnYes, favorBtnNo, travelBtnYes, travelBtnNo, familyTravelBtnYes, familyTravelBtnNo, isolationBtnYes, isolationBtnNo, symptomBtnYes, symptomBtnNo;
    /**
     * The detail-symptom buttons are visible and enabled only while symptom Yes is selected;
     * otherwise they are sent as "0".
     */
    RadioButton d_soreThroatBtn, d_coughBtn, d_dyspnea, d_nausea, d_diarrhea, d_paralysis;

    LCCommon LC = new LCCommon();
    
    RadioGroup symptomRadioGroup;
    
    /**
     * Holds the most recently created dialog. The consent dialog's buttons cancel it through this
     * field, and saveCovidCheckList later overwrites it with the result dialog.
     */
    AlertDialog ShowAlert;

    LinearLayout detailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LC.LayoutConnection(CovidCheckList.this);

        // Adds this activity to the shared Main.actList, and LC is given a reference to that same
        // list rather than a copy.
        Main.actList.add(CovidCheckList.this);
        LC.actLists = Main.actList;
        
        favorBtnYes = (RadioButton) findViewById(R.id.favorBtnY);
        favorBtnNo = (RadioButton) findViewById(R.id.favorBtnN);

        travelBtnYes = (RadioButton) findViewById(R.id.travelBtnY);
        travelBtnNo = (RadioButton) findViewById(R.id.travelBtnN);

        familyTravelBtnYes = (RadioButton) findViewById(R.id.fTravelBtnY);
        familyTravelBtnNo = (RadioButton) findViewById(R.id.fTravelBtnN);

        isolationBtnYes = (RadioButton) findViewById(R.id.isolationBtnY);
        isolationBtnNo = (RadioButton) findViewById(R.id.isolationBtnN);

        symptomBtnYes = (RadioButton) findViewById(R.id.symptomBtnY);
        symptomBtnNo = (RadioButton) findViewById(R.id.symptomBtnN);

        d_soreThroatBtn = (RadioButton) findViewById(R.id.soreBtn);
        d_coughBtn = (RadioButton) findViewById(R.id.coughBtn);
        d_dyspnea = (RadioButton) findViewById(R.id.dyspneaBtn);
        d_nausea = (RadioButton) findViewById(R.id.nauseaBtn);
        d_diarrhea = (RadioButton) findViewById(R.id.diarrheaBtn);
        d_paralysis = (RadioButton) findViewById(R.id.paralysisBtn);

        symptomRadioGroup = (RadioGroup) findViewById(R.id.symptomGroup);

        detailList = (LinearLayout) findViewById(R.id.detailSymptomLayout);

        /* 증상 여부에 따라 세부 증상 목록 표시 및 설정 */
        symptomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                // selectedId is the id of the newly checked button in the group. Any id other than
                // the two symptom buttons leaves the detail list as it is.
                if (selectedId == R.id.symptomBtnY) {
                    detailList.setVisibility(View.VISIBLE);
                    d_soreThroatBtn.setEnabled(true);
                    d_coughBtn.setEnabled(true);
                    d_dyspnea.setEnabled(true);
                    d_nausea.setEnabled(true);
                    d_diarrhea.setEnabled(true);
                    d_paralysis.setEnabled(true);
                } else if (selectedId == R.id.symptomBtnN) {
                    detailList.setVisibility(View.GONE);
                    d_soreThroatBtn.setEnabled(false);
                    d_coughBtn.setEnabled(false);
                    d_dyspnea.setEnabled(false);
                    d_nausea.setEnabled(false);
                    d_diarrhea.setEnabled(false);
                    d_paralysis.setEnabled(false);
                    // Unchecking as well as disabling means detail answers do not linger, hidden,
                    // if the user later switches back to Yes.
                    d_soreThroatBtn.setChecked(false);
                    d_coughBtn.setChecked(false);
                    d_dyspnea.setChecked(false);
                    d_nausea.setChecked(false);
                    d_diarrhea.setChecked(false);
                    d_paralysis.setChecked(false);
                }
            }
        });


        allNoCheckBox = (CheckBox) findViewById(R.id.allNoChkBtn);
        allNoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking symptomBtnNo inside its radio group fires the group listener above, so
                // the detail list is also hidden and disabled as a side effect of this branch.
                if (allNoCheckBox.isChecked()) {
                    favorBtnNo.setChecked(true);
                    travelBtnNo.setChecked(true);
                    familyTravelBtnNo.setChecked(true);
                    isolationBtnNo.setChecked(true);
                    symptomBtnNo.setChecked(true);

                    // The Yes buttons are cleared explicitly as well, so no pair is left with both
                    // of its buttons checked.
                    favorBtnYes.setChecked(false);
                    travelBtnYes.setChecked(false);
                    familyTravelBtnYes.setChecked(false);
                    isolationBtnYes.setChecked(false);
                    symptomBtnYes.setChecked(false);

                    d_soreThroatBtn.setChecked(false);
                    d_coughBtn.setChecked(false);
                    d_dyspnea.setChecked(false);
                    d_nausea.setChecked(false);
                    d_diarrhea.setChecked(false);
                    d_paralysis.setChecked(false);

                } else {
                    favorBtnNo.setChecked(false);
                    travelBtnNo.setChecked(false);
                    familyTravelBtnNo.setChecked(false);
                    isolationBtnNo.setChecked(false);
                    symptomBtnNo.setChecked(false);

                    favorBtnYes.setChecked(false);
                    travelBtnYes.setChecked(false);
                    familyTravelBtnYes.setChecked(false);
                    isolationBtnYes.setChecked(false);
                    symptomBtnYes.setChecked(false);

                    d_soreThroatBtn.setChecked(false);
                    d_coughBtn.setChecked(false);
                    d_dyspnea.setChecked(false);
                    d_nausea.setChecked(false);
                    d_diarrhea.setChecked(false);
                    d_paralysis.setChecked(false);
                }

            }
        });


        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* 1. 1번 항목 빈칸 처리 */
                if (!favorBtnYes.isChecked() && !favorBtnNo.isChecked()) {
                    LC.ClickerConfirmDialog(CovidCheckList.this, "1번 항목을 체크하시기 바랍니다.");
                }

                /* 2. 해외여행 여부 빈칸 처리 */
                else if (!travelBtnYes.isChecked() && !travelBtnNo.isChecked()) {
                    LC.ClickerConfirmDialog(CovidCheckList.this, "2번 항목을 체크하시기 바랍니다.");
                }

                /* 3. 동거 가족 빈칸 처리 */
                else if (!familyTravelBtnYes.isChecked() && !familyTravelBtnNo.isChecked()) {
                    LC.ClickerConfirmDialog(CovidCheckList.this, "3번 항목을 체크하시기 바랍니다.");
                }

                /* 4. 자가격리여부 빈칸 처리 */
                else if (!isolationBtnYes.isChecked() && !isolationBtnNo.isChecked()) {
                    LC.ClickerConfirmDialog(CovidCheckList.this, "4번 항목을 체크하시기 바랍니다.");
                }

                /* 5. 증상여부 빈칸 처리 */
                else if (!symptomBtnYes.isChecked() && !symptomBtnNo.isChecked()) {
                    LC.ClickerConfirmDialog(CovidCheckList.this, "5번 항목을 체크하시기 바랍니다.");
                }
                /* 6. 데이터 저장 */
                else {
                    // The agree checkbox is looked up at tap time and held in a final local so the
                    // close button below can uncheck it.
                    final CheckBox agreeBtn = (CheckBox) findViewById(R.id.agreeChkBtn);
                    if (agreeBtn.isChecked()) {
                        // The consent text is built from five sections joined by blank lines and
                        // shown as the dialog title rather than as its message.
                        String r = "1. 개인정보 수집. 이용 목적\n" +
                                "귀하의 소중한 개인정보는 가온대학교 도서관 입출입(출입관리시스템)에 이용되며, 처리한 개인정보는 목적 이외의 용도로는 사용되지 않습니다.";
                        r += "\n\n" +
                                "2. 수집하려는 개인정보 항목\n" +
                                "가. 구분 : 도서관 이용증 이용자\n" +
                                "나. 수집방법 : 자가진단표 작성 시, 수집\n" +
                                "다. 처리근거 : 정보주체자의 동의\n" +
                                "라. 개인정보 항목 : 학번(사번), 성명";
                        r += "\n\n" +
                                "3. 개인정보의 보유 및 이용기간\n" +
                                "개인정보의 수집·이용 등에 대해 동의하신 내용은 언제든지 철회하실 수 있으며, 개인정보의 보유기간은 30일입니다.";
                        r += "\n\n" +
                                "4. 거부권 및 불이익\n" +
                                "이용자는 도서관에서 수집하는 개인정보에 대해 동의를 거부할 권리가 있으며, 동의거부 시에는 도서관 입출입이 제한됩니다.";
                        r += "\n\n" +
                                "5. 이용규정\n" +
                                "이용자는 도서관 입출입 및 이용에 대해 가온대학교 도서관의 규정에 따라 이용합니다.";

                        AlertDialog.Builder alert = new AlertDialog.Builder(CovidCheckList.this);
                        alert.setTitle(r)
                                .setPositiveButton("동의하기", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ShowAlert still refers to this consent dialog here,
                                        // because it is assigned from create() before the dialog
                                        // is shown.
                                        ShowAlert.cancel();
                                        if (symptomBtnYes.isChecked()) { //증상이 있을 때는 세부 증상도 함께 저장
                                            // Only the Yes buttons are read, which is enough
                                            // because this point is reached only after each pair
                                            // had one of its buttons checked. For example, favor
                                            // No checked gives favorBtnYes false, which is sent as
                                            // "0".
                                            saveCovidCheckList(GetStringFromBoolean(favorBtnYes.isChecked()),
                                                    GetStringFromBoolean(travelBtnYes.isChecked()),
                                                    GetStringFromBoolean(familyTravelBtnYes.isChecked()),
                                                    GetStringFromBoolean(isolationBtnYes.isChecked()),
                                                    GetStringFromBoolean(symptomBtnYes.isChecked()),
                                                    GetStringFromBoolean(d_soreThroatBtn.isChecked()),
                                                    GetStringFromBoolean(d_coughBtn.isChecked()),
                                                    GetStringFromBoolean(d_dyspnea.isChecked()),
                                                    GetStringFromBoolean(d_nausea.isChecked()),
                                                    GetStringFromBoolean(d_diarrhea.isChecked()),
                                                    GetStringFromBoolean(d_paralysis.isChecked()));
                                        } else { //증상이 없을 때는 세부 증상을 모두 0으로 저장
                                            // With symptom No, the six detail arguments are forced
                                            // to "0" whatever state their buttons are in.
                                            saveCovidCheckList(GetStringFromBoolean(favorBtnYes.isChecked()),
                                                    GetStringFromBoolean(travelBtnYes.isChecked()),
                                                    GetStringFromBoolean(familyTravelBtnYes.isChecked()),
                                                    GetStringFromBoolean(isolationBtnYes.isChecked()),
                                                    GetStringFromBoolean(symptomBtnYes.isChecked()),
                                                    "0", "0", "0", "0", "0", "0");
                                        }
                                    }
                                }).setNegativeButton("닫기", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShowAlert.cancel();
                                // Closing also unticks agree, so the next tap on save shows the
                                // consent message rather than the consent dialog until the box is
                                // ticked again.
                                agreeBtn.setChecked(false);
                            }
                        });
                        ShowAlert = alert.create();
                        ShowAlert.show();
                    } else {
                        LC.ClickerConfirmDialog(CovidCheckList.this, "개인정보 수집 및 이용에 동의하셔야 도서관 이용증 이용이 가능합니다.");
                    }
                }
            }
        });

        Button home = (Button) findViewById(R.id.homeBtn);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home just finishes this activity without saving anything.
                finish();
            }
        });
    }

    /**
     * Builds a URL-encoded form of fourteen fields, posts it to the path appended to the
     * application's GLOBAL_CLICKER_URL, reads the whole reply as UTF-8 and parses it as JSON. The
     * parameter order differs from the form order: for example, l_p_travel is sent as
     * l_overseas_travel and l_p_self_i as l_family_self_isolation.
     */
    private void saveCovidCheckList(String l_p_favor, String l_p_travel, String l_p_family_travel, String l_p_self_i,
                                    String l_p_symptom, String l_d_sore_throat, String l_d_cough, String l_d_dyspnea,
                                    String l_d_nausea, String l_d_diarrhea, String l_d_paralysis) { // 자가진단 결과를 서버로 전송
        String result = "";
        HttpClient client = new DefaultHttpClient();
        String saveURL = ((LibtechGlobal) getApplication()).GLOBAL_CLICKER_URL + "/Clicker/doSaveUserCovideSymptoms";
        HttpPost post = new HttpPost(saveURL);

        try {

            // The initial capacity of 14 matches the number of fields added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(14);
            // The value stored under key "userid" is passed through GetSpongeEncryptString before
            // it is sent.
            nameValuePairs.add(new BasicNameValuePair("l_userId", LC.GetSpongeEncryptString(LC.GetUserRead(CovidCheckList.this, "userid"))));
            // l_agree is always "1" because this method is called only from the consent dialog's
            // accept button. l_phone is always sent empty.
            nameValuePairs.add(new BasicNameValuePair("l_agree", "1"));
            nameValuePairs.add(new BasicNameValuePair("l_phone", ""));
            nameValuePairs.add(new BasicNameValuePair("l_favor", l_p_favor));
            nameValuePairs.add(new BasicNameValuePair("l_symptom", l_p_symptom));
            nameValuePairs.add(new BasicNameValuePair("l_overseas_travel", l_p_travel));
            nameValuePairs.add(new BasicNameValuePair("l_family_overseas_travel", l_p_family_travel));
            nameValuePairs.add(new BasicNameValuePair("l_family_self_isolation", l_p_self_i));
            nameValuePairs.add(new BasicNameValuePair("l_sore_throat", l_d_sore_throat));
            nameValuePairs.add(new BasicNameValuePair("l_cough", l_d_cough));
            nameValuePairs.add(new BasicNameValuePair("l_dyspnea", l_d_dyspnea));
            nameValuePairs.add(new BasicNameValuePair("l_nausea", l_d_nausea));
            nameValuePairs.add(new BasicNameValuePair("l_diarrhea", l_d_diarrhea));
            nameValuePairs.add(new BasicNameValuePair("l_paralysis_taste_smell", l_d_paralysis));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);

            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"utf-8"));
            String line = "";
            // readLine strips line terminators, so result is the reply body with its line breaks
            // removed before it is parsed.
            while ((line = rd.readLine()) != null) {
                result += line;
            }
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean throws if "success" is missing or not a boolean, which leads to the catch
            // block. A false value shows the try-again message through ClickerConfirmDialog
            // instead.
            if(jsonObject.getBoolean("success")){
                AlertDialog.Builder notiAlert = new AlertDialog.Builder(CovidCheckList.this);
                // This replaces the consent dialog held in ShowAlert; that dialog was already
                // cancelled before this call.
                ShowAlert = notiAlert.setTitle("저장되었습니다.")
                        .setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                //자가진단표 작성후 출입기록정보 페이지로 넘어가기
                                Intent intent = new Intent(CovidCheckList.this, NativeIDcard.class);
                                startActivity(intent);
                                // Finishing after starting NativeIDcard keeps the completed form
                                // out of the back stack.
                                finish();
                            }
                        }).create();
                ShowAlert.show();

            } else {
                LC.ClickerConfirmDialog(this, LC.getLocaleStringResource(R.string.tryAgain, this));
            }
        }    catch (Exception e) {
            // Network, read and JSON errors all end here and use ClickerFinishDialog, unlike the
            // ClickerConfirmDialog used when the success flag is false.
            e.printStackTrace();
            LC.ClickerFinishDialog(CovidCheckList.this, LC.getLocaleStringResource(R.string.tryAgain, this));
        }
    }

    /**
     * Maps a checked state to the "1"/"0" strings the server form fields use.
     */
    private String GetStringFromBoolean(boolean b){
        return b?"1":"0";
    }
}
