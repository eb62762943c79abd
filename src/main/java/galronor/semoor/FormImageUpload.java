/*
 * Lets the user pick an image through ACTION_GET_CONTENT, previews it and uploads it. The picked
 * Uri is kept in imageUri, and the upload button does nothing until one is set. UploadTask runs
 * the multipart POST off the main thread. Its onPostExecute gives the response body, or the
 * exception text, to the CallBack, which shows it as a toast.
 */
package galronor.semoor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;

/**
 * メニュー画像アップロード: a picked image is posted to http://UpdateIp/semoor/upload.php
 * (multipart/form-data, one file part) and the server's answer is shown.
 */
public class FormImageUpload extends ControlActivity implements View.OnClickListener {

	/**
	 * Receives the text to show once the upload ends.
	 */
	public interface CallBack {
		void resultCallBack(String result);
	}

	private Button btnBack;
	private Button btnSelect;
	private Button btnUpload;
	private ImageView imgView;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formimageupload);
		btnBack = (Button) findViewById(R.id.btn1);
		btnSelect = (Button) findViewById(R.id.btn2);
		btnUpload = (Button) findViewById(R.id.uploadbtn);
		imgView = (ImageView) findViewById(R.id.imageView1);
		btnBack.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnSelect) {
			// onActivityResult does not check request code 1, so any result carrying data replaces
			// imageUri.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		} else if (v == btnUpload && imageUri != null) {
			new UploadTask(new CallBack() {
				@Override
				public void resultCallBack(String result) {
					Mod_Common.ToastmakeText(FormImageUpload.this, result);
				}
			}).execute(imageUri);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the previous image and its preview.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			imageUri = data.getData();
			InputStream is = null;
			try {
				is = getContentResolver().openInputStream(imageUri);
				// decodeStream returns null for data it cannot decode, which clears the preview
				// while imageUri stays set.
				imgView.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (FileNotFoundException e) {
				Mod_File.WriteLog("FormImageUpload", e.toString());
			} finally {
				// closeQuietly accepts null, covering the case where openInputStream threw before
				// is was set.
				closeQuietly(is);
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Posts the image in the background and gives the answer body (or the error) to the callback
	 * on the main thread.
	 */
	class UploadTask extends AsyncTask<Uri, Void, String> {

		private CallBack callBack;

		UploadTask(CallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		protected String doInBackground(Uri... params) {
			// The boundary delimits the single file part in both the header and the body.
			String boundary = "----semoor" + System.currentTimeMillis();
			StringBuilder result = new StringBuilder();
			HttpURLConnection con = null;
			OutputStream out = null;
			InputStream in = null;
			BufferedReader reader = null;
			try {
				con = (HttpURLConnection) new URL("http://" + Mod_Init.getUpdateIp() + "/semoor/upload.php").openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				out = con.getOutputStream();
				// The part header gives form field "file" and the Uri's last path segment as the
				// file name. Its blank line must come before the raw bytes.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ params[0].getLastPathSegment() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				in = getContentResolver().openInputStream(params[0]);
				byte[] buf = new byte[8192];
				int n;
				// The copy ends once read returns -1 at the end of the stream.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				// The "--boundary--" line closes the multipart body, and closing out completes the
				// request.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
				// A status of 400 or more reads the error stream, so the server's error text also
				// reaches the toast.
				InputStream body = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
				reader = new BufferedReader(new InputStreamReader(body, "UTF-8"));
				String line;
				// Lines are joined with no separator.
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				reader.close();
				con.disconnect();
			} catch (Exception e) {
				Mod_File.WriteLog("FormImageUpload", e.toString());
				// On any failure the exception text becomes the result that the callback shows.
				return e.toString();
			} finally {
				// Whatever was opened before a failure is closed here, and close errors are
				// swallowed.
				closeQuietly(reader);
				closeQuietly(in);
				closeQuietly(out);
				if (con != null) {
					con.disconnect();
				}
			}
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, where the callback can show its toast.
			callBack.resultCallBack(result);
		}
	}
}
