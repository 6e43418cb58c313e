/*
 * Runs the MydataDetail screen for two roles: role 11 marks items by radio button and counts
 * compliant ones, role 12 deducts points per row and shows 100 minus the deductions. The tests
 * cover the verdict rules, photos per row and their limit, failed and successful submission,
 * recreating the screen, and the rItems JSON the server stores. The static helpers open the screen
 * and reach rows by position; RecordTest reuses them.
 */
package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;

import java.util.Map;

/**
 * A tall screen makes the ListView lay out all rows, since getChildAt only reaches rows that are
 * laid out.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class SelfCheckTest extends AppTest {

	/** Logs in with the role and opens 自查 (or 自评) from home, waiting for the items to load. */
	static MydataDetail openSelfCheck(String phone, String roleId, final int items) throws Exception {
		final MydataDetail detail = openFromHome(phone, roleId, R.id.meirizicha, MydataDetail.class);
		// items is the row count expected for the role: 4 for role 11 and 3 for role 12 in these
		// tests.
		waitFor(() -> list(detail).getChildCount() == items);
		return detail;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview_xcxm);
	}

	static View row(Activity a, int position) {
		return list(a).getChildAt(position);
	}

	static void photoOnRow(final MydataDetail a, final int position) throws Exception {
		final GridView grid = (GridView) row(a, position).findViewById(R.id.item_imgview);
		// A row with no photo yet may have no adapter, so it counts as 0; the wait then expects
		// exactly one more.
		final int before = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
		row(a, position).findViewById(R.id.item_img).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		takePhoto(a);
		waitFor(() -> {
			GridView g = (GridView) row(a, position).findViewById(R.id.item_imgview);
			return g.getAdapter() != null && g.getAdapter().getCount() == before + 1;
		});
	}

	@Test
	public void selfCheckWithPhotosIsSubmitted() throws Exception {
		final MydataDetail a = openSelfCheck("13900000021", "11", 4);
		assertEquals("自查", text(a, R.id.title));
		assertEquals("1、从业人员健康证明在有效期内", text(row(a, 0), R.id.item_name));
		assertEquals("过期", text(row(a, 1), R.id.radio3));
		assertTrue(((RadioButton) row(a, 1).findViewById(R.id.radio1)).isChecked());

		row(a, 1).findViewById(R.id.radio2).performClick();
		// Failing row 1 alone makes the whole check 不合规 and gives that row a new background
		// colour.
		waitFor(() -> text(a, R.id.zicha_result).equals("3项合规,1项不合规,一共4项"));
		assertEquals(0xFFFAF0C1, ((ColorDrawable) row(a, 1).getBackground()).getColor());
		assertEquals("2、食品原料无过期变质  不正常\n", text(a, R.id.zicha_buhege));
		assertEquals("不合规", text(a, R.id.tvResult));

		click(a, R.id.tv_guid4);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

		row(a, 0).findViewById(R.id.item_img).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		// An empty shot adds no photo, so three more are still allowed on row 0.
		emptyShot(a);
		for (int i = 0; i < 3; i++) {
			photoOnRow(a, 0);
		}
		row(a, 0).findViewById(R.id.item_img).performClick();
		// Runs pending main-thread work so the limit toast has been shown before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("只允许拍摄3张照片", toast());
		photoOnRow(a, 1);
		click(a, R.id.zicha_commmit);
		// Only rows 0 and 1 have photos, two items short of the three the commit needs; row 2's
		// photo below makes three.
		assertEquals("请至少提供3个巡查进行现场取证", toast());

		photoOnRow(a, 2);
		int records = server.records.size();
		serverDown();
		click(a, R.id.zicha_commmit);
		waitFor(() -> "图片上传失败".equals(toast()));
		assertEquals(records, server.records.size());
		HttpMagagePost.urlPath = server.url();
		click(a, R.id.zicha_commmit);
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功", toast());
		assertEquals(records + 1, server.records.size());
		Map<String, String> record = server.records.get(records);
		assertEquals("11", record.get("partoiType"));
		assertEquals("2", record.get("mark"));
		JSONArray items = new JSONArray(record.get("rItems"));
		// Row 0's three photos are sent as three comma-joined ids, and row 3, with none, as an
		// empty fileId.
		assertEquals(3, items.getJSONObject(0).getString("fileId").split(",").length);
		assertEquals("不正常", items.getJSONObject(1).getString("itemResult"));
		assertEquals("1", items.getJSONObject(1).getString("resultNumber"));
		assertTrue(server.files.containsKey(items.getJSONObject(2).getString("fileId")));
		assertEquals("", items.getJSONObject(3).getString("fileId"));
	}

	@Test
	public void selfCheckGoesOnAfterTheScreenIsRecreated() throws Exception {
		registerUser("13900000025", "pw", "11");
		ShouYe home = login("13900000025", "pw");
		home.findViewById(R.id.meirizicha).performClick();
		ActivityController<MydataDetail> screen = Robolectric
				.buildActivity(MydataDetail.class, shadowOf(home).getNextStartedActivity()).setup();
		final MydataDetail before = screen.get();
		waitFor(() -> list(before).getChildCount() == 4);
		// recreate() replaces the activity as on a configuration change; the new instance must
		// load its rows again and still recount after a choice.
		final MydataDetail a = screen.recreate().get();
		waitFor(() -> list(a).getChildCount() == 4);
		choose(a, 1, R.id.radio2, "3项合规,1项不合规,一共4项");
		assertEquals("不合规", text(a, R.id.tvResult));
	}

	private static void choose(final MydataDetail a, int position, int radio, final String counts) throws Exception {
		row(a, position).findViewById(radio).performClick();
		waitFor(() -> text(a, R.id.zicha_result).equals(counts));
	}

	@Test
	public void twoFailedMustItemsMakeTheCheckNonCompliant() throws Exception {
		MydataDetail a = openSelfCheck("13900000022", "11", 4);
		// Unlike row 1, one failed row here (row 0 or row 2 alone) keeps the verdict 合规; only both
		// together make it 不合规.
		choose(a, 0, R.id.radio2, "3项合规,1项不合规,一共4项");
		assertEquals("合规", text(a, R.id.tvResult));
		choose(a, 2, R.id.radio2, "2项合规,2项不合规,一共4项");
		assertEquals("不合规", text(a, R.id.tvResult));
		choose(a, 0, R.id.radio1, "3项合规,1项不合规,一共4项");
		assertEquals("合规", text(a, R.id.tvResult));
	}

	/**
	 * The screen recomputes from the edited text, which score() then waits for.
	 */
	private static void points(MydataDetail a, int position, String points) {
		((TextView) row(a, position).findViewById(R.id.item_point)).setText(points);
	}

	private static void score(final MydataDetail a, int position, String points, final String expected) throws Exception {
		points(a, position, points);
		waitFor(() -> text(a, R.id.zicha_result).equals(expected));
	}

	@Test
	public void scoresDeductAndJudgeByTotalAndMustItems() throws Exception {
		MydataDetail a = openSelfCheck("13900000023", "12", 3);
		assertEquals("自评", text(a, R.id.title));
		assertEquals("(40分)", text(row(a, 0), R.id.item_limit));
		assertEquals("-", text(row(a, 0), R.id.tvSub));
		// The score is 100 minus all deductions: 5 gives 95.00, 5+5 gives 90.00, 5+30 gives 65.00
		// and 40+30 gives 30.00.
		score(a, 0, "5", "标化分数:95.00");
		assertEquals("合规", text(a, R.id.tvResult));
		assertEquals("1、食品安全管理制度落实         扣5分\n", text(a, R.id.zicha_buhege));
		// Losing 5 on row 1 gives 不合规 at 90.00, while losing 5 on row 0 alone kept 合规; setting row
		// 1 back to 0 restores 合规.
		score(a, 1, "5", "标化分数:90.00");
		assertEquals("不合规", text(a, R.id.tvResult));
		score(a, 1, "0", "标化分数:95.00");
		assertEquals("合规", text(a, R.id.tvResult));
		points(a, 2, "45");
		assertEquals("输入有误，请重新输入", toast());
		score(a, 2, "30", "标化分数:65.00");
		score(a, 0, "40", "标化分数:30.00");
		assertEquals("不合规", text(a, R.id.tvResult));
	}

	@Test
	public void eachScoreIsSubmittedWithItsOwnItem() throws Exception {
		final MydataDetail a = openSelfCheck("13900000024", "12", 3);
		score(a, 1, "5", "标化分数:95.00");
		for (int i = 0; i < 3; i++) {
			photoOnRow(a, i);
		}
		click(a, R.id.zicha_commmit);
		waitFor(() -> a.isFinishing());
		Map<String, String> record = server.records.get(server.records.size() - 1);
		assertEquals("12", record.get("partoiType"));
		assertEquals("1", record.get("mark"));
		JSONArray items = new JSONArray(record.get("rItems"));
		// Each item's itemResult holds its own deduction: only row 1 carries 5.
		assertEquals("0", items.getJSONObject(0).getString("itemResult"));
		assertEquals("5", items.getJSONObject(1).getString("itemResult"));
		assertEquals("0", items.getJSONObject(2).getString("itemResult"));
	}
}
