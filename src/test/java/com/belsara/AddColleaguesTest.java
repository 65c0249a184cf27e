/*
 * Robolectric tests of the form that publishes a post to the colleague circle. The main test fills
 * in text, a place from the stubbed geocoder and GPS fix, a voice note, an album picture and a
 * camera picture. It limits visibility to a group it creates on the way, sends, and checks the
 * stored post and the feed. Two shorter tests cover a camera shot that arrives after the form is
 * recreated and the refusal of a post with only spaces. Streets replaces the platform geocoder for
 * every test through @Config.
 */
package com.belsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddColleaguesTest.Streets.class)
public class AddColleaguesTest {

	/** The device's geocoder: every place is on 王府井大街. */
	@Implements(Geocoder.class)
	public static class Streets {
		/**
		 * Reports a geocoder as available, so code that checks isPresent first goes on to call
		 * getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and the limit and returns the one address line on 王府井大街.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address street = new Address(Locale.CHINA);
			street.setAddressLine(0, "北京市东城区王府井大街1号");
			return Collections.singletonList(street);
		}
	}

	/** Taps the grid's last tile (the add tile) and returns the photo menu. */
	static android.view.View addTile(Activity form) {
		GridView grid = (GridView) form.findViewById(R.id.gv_addphoto);
		// Lays out the form first so the grid has child views to click.
		Circle.frame();
		// The add tile is the grid's last child, after any pictures already picked.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add).performClick();
		return Circle.popup();
	}

	@Test
	public void publishesTextPicturesVoicePlaceForAGroupOnly() throws Exception {
		JSONObject me = Circle.account("13130000021", "赵一");
		JSONObject mate = Circle.mate(me, "13130000022", "钱二");
		Circle.Media media = Circle.Media.install();
		media.picture();
		Context app = RuntimeEnvironment.getApplication();
		// Granted up front so neither the location lookup nor the album needs a permission dialog.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.41);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Activity circle = Circle.circle(me);
		Activity form = Circle.open(circle, R.id.ib_photo);
		((TextView) form.findViewById(R.id.editText)).setText("春游照片");
		// The counter shows the characters typed against the limit of 300; 春游照片 is 4 characters.
		assertEquals("4/300", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());

		// the place
		form.findViewById(R.id.ll_address).performClick();
		AppRun.await(() -> ((TextView) form.findViewById(R.id.tv_address)).getText().toString().contains("王府井"));

		// a voice note
		form.findViewById(R.id.ll_add_record).performClick();
		Circle.record();
		// The recorded length is shown with the '' seconds mark.
		assertTrue(Circle.shown(form.findViewById(R.id.rl_player_mic)).contains("''"));
		// playing it, and stopping it with a second tap
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		form.findViewById(R.id.iv_sound).performClick();
		form.findViewById(R.id.iv_sound).performClick();
		// Reads the form's private mediaPlayer field by reflection to confirm that the second tap
		// stopped it.
		assertFalse(ReflectionHelpers.<MediaPlayer>getField(form, "mediaPlayer").isPlaying());

		// a picture from the album, then one from the camera
		addTile(form).findViewById(R.id.button2).performClick();
		Activity album = AppRun.next();
		// The album shows the limit of 9 with none picked, and the one picture from media.picture.
		AppRun.await(() -> Circle.shown(album).contains("完成(0/9)") && findGrid(album).getCount() == 1);
		findGrid(album).performItemClick(null, 0, 0);
		Circle.click(album.getWindow().getDecorView(), "完成");
		Circle.back(album, form);
		// Picking the album picture uploads it through /PublicAction/doUpload.
		AppRun.await(() -> AppRun.server().lastCall("/PublicAction/doUpload") != null);
		addTile(form).findViewById(R.id.button1).performClick();
		Intent camera = Shadows.shadowOf(form).getNextStartedActivity();
		// Writes the shot to the output uri that the camera intent carried, then returns RESULT_OK
		// as a camera would.
		media.shoot((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Shadows.shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
		Circle.frame();
		// Two pictures plus the add tile.
		assertEquals(3, ((GridView) form.findViewById(R.id.gv_addphoto)).getAdapter().getCount());

		// who may see it: a new group "项目组" with 钱二, made on the way
		Activity who = Circle.open(form, R.id.set_permission);
		who.findViewById(R.id.ll_protected).performClick();
		ViewGroup check = (ViewGroup) who.findViewById(R.id.xlistview_check);
		// Before any group exists the list holds one entry, which leads to the group screen.
		AppRun.await(() -> check.getChildCount() == 1);
		check.getChildAt(0).performClick();
		Activity groups = AppRun.next();
		Activity group = Circle.open(groups, R.id.tv_create);
		((TextView) group.findViewById(R.id.et_change_group_name)).setText("项目组");
		GridView people = (GridView) group.findViewById(R.id.gv_person);
		// The first tile of the person grid opens the colleague picker.
		people.performItemClick(null, 0, 0);
		Activity picker = AppRun.next();
		Circle.pick(picker, "钱二");
		Circle.back(picker, group);
		group.findViewById(R.id.iv_submit).performClick();
		AppRun.await(() -> "操作成功".equals(AppRun.toast()));
		Circle.back(group, groups);
		ListView list = (ListView) groups.findViewById(com.calrovel.wrapper.R.id.listview);
		AppRun.await(() -> list.getAdapter().getCount() == 1);
		groups.onBackPressed();
		Circle.back(groups, who);
		// Back on the visibility screen, the new group joins the list, showing its member 钱二.
		AppRun.await(() -> check.getChildCount() == 2);
		assertTrue(Circle.shown(check).contains("钱二"));
		// Ticks the new group in the first row before submitting.
		check.getChildAt(0).findViewById(R.id.ll_group).performClick();
		who.findViewById(R.id.iv_submit).performClick();
		Circle.back(who, form);
		assertEquals("可见：项目组", ((TextView) form.findViewById(R.id.tv_permission)).getText().toString());

		form.findViewById(R.id.tv_send).performClick();
		AppRun.await(form::isFinishing);
		assertEquals("发表成功!", AppRun.toast());
		JSONObject post = AppRun.server().store.find("posts", "contents", "春游照片");
		JSONObject team = AppRun.server().store.find("labels", "teamname", "项目组");
		// The stored type is "2" for this group-only post, and the group's teamcode comes first in
		// codelist.
		assertEquals("2", post.getString("type"));
		assertEquals(team.getString("teamcode"), post.getJSONArray("codelist").getString(0));
		assertEquals(2, post.getJSONArray("images").length());
		assertTrue(post.getString("address").contains("王府井"));
		assertFalse(post.getString("audio").isEmpty());

		// the feed shows it
		ListView feed = (ListView) circle.findViewById(R.id.lv_colleagues);
		Circle.rows(feed, 1);
		assertTrue(Circle.shown(ColleaguesListActivityTest.row(feed, 0)).contains("春游照片"));
	}

	static GridView findGrid(Activity a) {
		return find(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first GridView met in the view tree, or null if there is
	 * none; the instanceof test in the loop condition ends the loop at once for a view that is not
	 * a group.
	 */
	private static GridView find(android.view.View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = find(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	@Test
	public void aShotArrivesWhenTheFormIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		JSONObject me = Circle.account("13130000024", "周四");
		Circle.Media media = Circle.Media.install();
		Activity form = Circle.open(Circle.circle(me), R.id.ib_photo);
		addTile(form).findViewById(R.id.button1).performClick();
		// Recreates the form while the camera is open and delivers the shot to the new instance;
		// the upload must still complete.
		media.shootAnew(form);
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
	}

	@Test
	public void aPostWithoutTextIsRefused() throws Exception {
		JSONObject me = Circle.account("13130000023", "孙三");
		Activity form = Circle.open(Circle.circle(me), R.id.ib_photo);
		((TextView) form.findViewById(R.id.editText)).setText("   ");
		form.findViewById(R.id.tv_send).performClick();
		assertEquals("您还没有输入内容", AppRun.toast());
		assertFalse(form.isFinishing());
	}
}
