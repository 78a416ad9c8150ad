package kr.ac.norvodor.library;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

public class CDialog {
	private static Dialog m_loadingDialog = null;

	public static void showLoading(final Activity activity) {
		try
		{
			if (!activity.isFinishing())
			{
				// 취소되어 닫힌 창은 이전 화면의 것이므로 새로 만든다
				if (m_loadingDialog == null || !m_loadingDialog.isShowing()) {
					m_loadingDialog = new Dialog(activity, R.style.TransDialog);
					ProgressBar pb = new ProgressBar(activity);
					ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
					m_loadingDialog.addContentView(pb, params);
					m_loadingDialog.setCancelable(true);
				}

				m_loadingDialog.show();
			}
		}
		catch (Exception ex)
		{
		}
	}

	public static void hideLoading() {
		if (isShowingDialog()) {
			m_loadingDialog.dismiss();
			m_loadingDialog = null;
		}
	}

	public static Boolean isShowingDialog()	{
		Boolean bRet = false;
		if (m_loadingDialog != null) {
			bRet = m_loadingDialog.isShowing();
		}

		return bRet;
	}
}
