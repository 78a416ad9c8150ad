/*
 * Shows a QR image of the "barcodeID" intent extra, for scanning from the screen. onCreate
 * registers the activity in Main.actList, raises the window to full brightness, sets FLAG_SECURE
 * and starts DownloadFilesTask. The task fetches the rendered image from a chart service off the
 * main thread, then puts it in zoomImg. Failures open LC's try-again dialog.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageZoom extends Activity {
    ImageView img;
    LCCommon LC=new LCCommon();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LC.LayoutConnection(this);
        // Registers this activity in the shared list and hands the same list to LC.
        Main.actList.add(this);
        LC.actLists=Main.actList;
        img=(ImageView)findViewById(R.id.zoomImg);
        String url = getIntent().getStringExtra("barcodeID");
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The brightness override applies only while this window is showing.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        this.getWindow().setAttributes(layoutParams);
        // FLAG_SECURE keeps the window out of screenshots and out of non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        try {
            // The extra is added as the chl query parameter exactly as received.
            new DownloadFilesTask().execute("http://chart.googleapis.com/chart?chs=200x200&cht=qr&chl="+url);
        }catch (Exception e){
            // This catch covers only a failure to start the task. Download errors reach
            // onPostExecute as a null bitmap instead.
            LC.ClickerFinishDialog(ImageZoom.this, getString(R.string.tryAgain));
        }
    }

    private class DownloadFilesTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String imagePath = params[0];
                // Uses URLConnection's default timeouts, since none are set here.
                URLConnection connection = new URL(imagePath).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // The stream closes when the block ends. decodeStream returns null for data it
                    // cannot decode.
                    return BitmapFactory.decodeStream(in);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null is the only failure signal that reaches onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // After a failed fetch, the dialog opens and the next line sets a null bitmap, which
            // leaves the view empty.
            if (result == null) {
                LC.ClickerFinishDialog(ImageZoom.this, getString(R.string.tryAgain));
            }
            img.setImageBitmap(result);
        }

    }
}
