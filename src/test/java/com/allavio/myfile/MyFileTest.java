/*
 * Robolectric test of the my-files screen. One text file and two pictures stored for a user show
 * as one document row, whose text opens in a WebView. They also show as one image row holding a
 * grid of both pictures. upload writes straight into the test server's store, so no upload request
 * is made.
 */
package com.allavio.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;

import standin.Store;
import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class MyFileTest {

	/**
	 * Creation time given to every upload; the list row shows only its first 10 characters, the
	 * yyyy-MM-dd part.
	 */
	private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());

	@Test
	public void myFilesAndImagesListAndAFileOpens() throws Exception {
		JSONObject me = Steps.account("11000000621", "卫文员", "十一文件公司");
		upload(me, "周报.txt", "本周 完成 三件事");
		upload(me, "门店.jpg", "jpg");
		upload(me, "货架.png", "png");

		Activity files = Steps.my(Steps.login("11000000621"), R.id.layout_my_word);
		View root = files.getWindow().getDecorView();
		ListView docs = Steps.rows(files, R.id.lv_get_file, 1);
		assertEquals("周报.txt|" + TODAY.substring(0, 10), Steps.shown(docs));
		Steps.tap(docs, 0);
		Activity page = AppRun.next();
		WebView web = (WebView) page.findViewById(R.id.wv_file);
		AppRun.await(() -> Shadows.shadowOf(web).getLastLoadData() != null);
		String data = Shadows.shadowOf(web).getLastLoadData().data;
		// Checked before decoding because URLDecoder turns "+" into a space, which would hide
		// spaces encoded as "+".
		assertFalse(data, data.contains("+"));
		assertTrue(URLDecoder.decode(data, StandardCharsets.UTF_8).contains("<pre>本周 完成 三件事</pre>"));

		files.findViewById(R.id.tv_get_image).performClick();
		AppRun.idle();
		ListView images = (ListView) Steps.visible(root, R.id.lv_get_image);
		// The image list fills asynchronously; one row is expected for the two pictures uploaded
		// together.
		AppRun.await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1);
		GridView grid = (GridView) images.getAdapter().getView(0, null, images).findViewById(R.id.gv_my_image);
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** A file the user uploaded (as /PublicAction/doUpload keeps it). */
	private static void upload(JSONObject me, String name, String content) throws Exception {
		Store db = AppRun.server().store;
		// Locked on the store so the server's thread can't see the file without its uploads row.
		synchronized (db) {
			String id = db.putFile(content.getBytes(StandardCharsets.UTF_8));
			db.table("uploads").add(new JSONObject().put("fileid", id).put("name", name).put("userid", me.get("userid"))
					.put("createdate", TODAY));
		}
	}
}
