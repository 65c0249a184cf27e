/*
 * Shows the promotion link from PublicUtils.erwei_content both as text and as a QR code. onCreate
 * sizes the code at 240 dp and passes the link to qrCode. qrCode has ZXing's QRCodeWriter build a
 * bit matrix and paints it pixel by pixel into a bitmap.
 */
package com.system.seeting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsaro.yytsalaryv3.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码推广: the promotion link PublicUtils.erwei_content drawn as a QR code to be scanned.
 */
public class ErWeiProActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_erwei_pro);
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_link)).setText(PublicUtils.erwei_content);
		// Converts 240 dp to pixels; on a screen with density 2.0 the code is 480 by 480 pixels.
		int size = (int) (240 * getResources().getDisplayMetrics().density);
		try {
			((ImageView) findViewById(R.id.iv_erwei)).setImageBitmap(qrCode(PublicUtils.erwei_content, size));
		} catch (WriterException e) {
			// If encoding fails the image view keeps what the layout gave it, and the link text is
			// still shown.
			e.printStackTrace();
		}
	}

	/** Draws text as a size x size black-on-white QR code. */
	private static Bitmap qrCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII characters in the text encode correctly, and a margin of 1 keeps a
		// one-module border around the code.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Rows are stored one after another: with size 480, the module at x 3, y 2 lands
				// at index 2*480+3 = 963. Set modules are opaque black and the rest are opaque
				// white.
				pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
