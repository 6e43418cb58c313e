/*
 * Fills in the rectification form (WentiShangbao) and the major-problem form (BigWentiShangbao)
 * step by step, checking the toast each missing field gives, the three-photo limit, failures while
 * the server is down and the fields the server stores. commitFails and submitted compare
 * server.reports before and after a commit to tell whether it stored a report; RecordTest reuses
 * pickDate.
 */
package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;

import java.util.Map;

public class ReportTest extends AppTest {

	/** Opens the date picker with the button, sets the date and confirms or cancels. */
	static void pickDate(Activity a, int button, int year, int month, int day, int confirmOrCancel) {
		click(a, button);
		((NumberPicker) a.findViewById(R.id.year)).setValue(year);
		((NumberPicker) a.findViewById(R.id.month)).setValue(month);
		((NumberPicker) a.findViewById(R.id.day)).setValue(day);
		click(a, confirmOrCancel);
		// The picker's views are gone from the activity once it is confirmed or cancelled.
		assertNull(a.findViewById(R.id.year));
	}

	static void commitAsks(Activity a, String message) {
		click(a, R.id.commit);
		assertEquals(message, toast());
	}

	static void photo(final Activity a, int button, final int grid, final int count) throws Exception {
		click(a, button);
		takePhoto(a);
		// Each shot must grow the grid to exactly count, so photos are taken one at a time with
		// the count expected after each.
		waitFor(() -> ((GridView) a.findViewById(grid)).getAdapter().getCount() == count);
	}

	static void emptyPhoto(Activity a, int button, int grid) throws Exception {
		click(a, button);
		emptyShot(a);
		assertEquals(0, ((GridView) a.findViewById(grid)).getAdapter().getCount());
	}

	static void commitFails(Activity a, final String message) throws Exception {
		int reports = server.reports.size();
		click(a, R.id.commit);
		waitFor(() -> message.equals(toast()));
		// A failed commit must close the progress dialog, keep the form open and store no report.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertEquals(reports, server.reports.size());
	}

	/** Submits the report and returns what the server holds of it. */
	static Map<String, String> submitted(final Activity a) throws Exception {
		int reports = server.reports.size();
		click(a, R.id.commit);
		waitFor(() -> a.isFinishing());
		assertEquals("上报成功", toast());
		// The report this commit added sits at the index equal to the list size before it.
		return server.reports.get(reports);
	}

	@Test
	public void rectificationIsReportedWithBothPhotoGroups() throws Exception {
		final WentiShangbao w = openFromHome("13900000031", "11", R.id.wentishangbao, WentiShangbao.class);
		// Each commit names the first field still missing, in order: check date, problem, checker,
		// rectification date, measures, executor.
		commitAsks(w, "请选择检查日期");
		pickDate(w, R.id.btn1, 2026, 3, 9, R.id.btnSubmit);
		assertEquals("2026-03-09", text(w, R.id.went_jcriqi));
		commitAsks(w, "请填写发现的问题");
		type(w, R.id.faxianwent, "冷库温度过高");
		commitAsks(w, "请选择检查人");
		type(w, R.id.jiancharen, "张三");
		commitAsks(w, "请选择整改日期");
		// Cancelling the picker leaves the rectification date unset, so the same toast follows.
		pickDate(w, R.id.btn2, 2026, 3, 10, R.id.btnCancel);
		commitAsks(w, "请选择整改日期");
		pickDate(w, R.id.btn2, 2026, 3, 12, R.id.btnSubmit);
		commitAsks(w, "请填写整改措施");
		type(w, R.id.zhengaicuoshi, "维修制冷设备");
		commitAsks(w, "请选择执行人");
		type(w, R.id.zhixingren, "李四");

		// An empty shot adds nothing to the grid.
		emptyPhoto(w, R.id.photo1, R.id.photo_list1);
		for (int i = 1; i <= 3; i++) {
			photo(w, R.id.photo1, R.id.photo_list1, i);
		}
		click(w, R.id.photo1);
		assertEquals("只允许拍摄3张照片", toast());
		photo(w, R.id.photo2, R.id.photo_list2, 1);
		serverDown();
		commitFails(w, "图片上传失败");
		// Points the app back at the running server so the next commit succeeds.
		HttpMagagePost.urlPath = server.url();

		Map<String, String> report = submitted(w);
		assertEquals("submitRectification", report.get("invoke"));
		assertEquals("2026-03-12", report.get("rectificationTime"));
		// Three photos in group one give three comma-joined file ids; the one photo in group two
		// gives a single id, which is a key of server.files.
		assertEquals(3, report.get("questionFileIds").split(",").length);
		assertEquals(1, report.get("rectificationFileIds").split(",").length);
		assertTrue(server.files.containsKey(report.get("rectificationFileIds")));
		assertEquals("张三", report.get("checkUser"));
		assertEquals("李四", report.get("executor"));
	}

	@Test
	public void majorProblemIsReportedWithItsPhoto() throws Exception {
		final BigWentiShangbao b = openFromHome("13900000032", "11", R.id.bigque, BigWentiShangbao.class);
		assertEquals("重大问题上报", text(b, R.id.title));
		pickDate(b, R.id.btn1, 2026, 4, 1, R.id.btnSubmit);
		type(b, R.id.faxianwent, "发现过期原料");
		commitAsks(b, "请选择检查人");
		type(b, R.id.jiancharen, "张三");
		photo(b, R.id.photo1, R.id.photo_list1, 1);

		Map<String, String> report = submitted(b);
		assertEquals("subImportantQuestions", report.get("invoke"));
		assertEquals("2026-04-01", report.get("checkTime"));
		assertTrue(server.files.containsKey(report.get("questionFileIds")));
		assertEquals("张三", report.get("checkUser"));
	}

	@Test
	public void failedReportsCloseTheProgressAndSayWhy() throws Exception {
		final BigWentiShangbao b = openFromHome("13900000033", "11", R.id.bigque, BigWentiShangbao.class);
		pickDate(b, R.id.btn1, 2026, 4, 2, R.id.btnSubmit);
		type(b, R.id.faxianwent, "发现过期原料");
		type(b, R.id.jiancharen, "张三");
		emptyPhoto(b, R.id.photo1, R.id.photo_list1);
		serverDown();
		// With no photo the down server gives the report failure; once a photo is taken, still
		// offline, the commit fails at the upload instead.
		commitFails(b, "上报失败");
		photo(b, R.id.photo1, R.id.photo_list1, 1);
		commitFails(b, "图片上传失败");
	}
}
