/*
 * Submits a role-11 self-check with row 1 failed and photos on three rows, then searches records
 * through QueryRecordActivity: first within the pickers' default dates, which must list every
 * role-11 record the server holds, then within two days of 2020, which must list none.
 */
package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * The tall screen lets the ListView lay out every item row, which the row helpers reach with
 * getChildAt.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class RecordTest extends AppTest {

	@Test
	public void submittedSelfChecksAreFoundByTypeAndDate() throws Exception {
		final MydataDetail check = SelfCheckTest.openSelfCheck("13900000041", "11", 4);
		SelfCheckTest.row(check, 1).findViewById(R.id.radio2).performClick();
		for (int i = 0; i < 3; i++) {
			SelfCheckTest.photoOnRow(check, i);
		}
		click(check, R.id.zicha_commmit);
		waitFor(() -> check.isFinishing());
		// Counts all role-11 records on the server, not only this one, since the search below must
		// list them all.
		int records = 0;
		for (Map<String, String> record : server.records) {
			records += "11".equals(record.get("partoiType")) ? 1 : 0;
		}

		ShouYe home = next(Robolectric.buildActivity(MainActivity.class).setup().get(), ShouYe.class);
		home.findViewById(R.id.renwujilu).performClick();
		final QueryRecordActivity q = next(home, QueryRecordActivity.class);
		click(q, R.id.btn_query);
		assertEquals("类型不能为空", toast());
		// The type dialog is opened only after the role names have loaded, so its first entry can
		// be read.
		waitFor(() -> !q.roleNameList.isEmpty());
		click(q, R.id.tv_type);
		ListView types = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("食品安全员", types.getItemAtPosition(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(q, R.id.tv_date1);
		click(q, R.id.btnSubmit);
		click(q, R.id.tv_date2);
		click(q, R.id.btnSubmit);
		click(q, R.id.btn_query);
		final RecordResultListActivity found = next(q, RecordResultListActivity.class);
		final ListView list = (ListView) found.findViewById(R.id.listview);
		waitFor(() -> list.getCount() > 0);
		assertEquals(records, list.getCount());
		assertEquals(View.VISIBLE, found.findViewById(R.id.ll_result).getVisibility());
		// Row 1, failed above, shows up in the not-passed text.
		assertTrue(text(found, R.id.tv_notPass).contains(" 、 食品原料无过期变质\n"));

		ReportTest.pickDate(q, R.id.tv_date1, 2020, 1, 1, R.id.btnSubmit);
		ReportTest.pickDate(q, R.id.tv_date2, 2020, 1, 2, R.id.btnSubmit);
		click(q, R.id.btn_query);
		final RecordResultListActivity none = next(q, RecordResultListActivity.class);
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals(View.GONE, none.findViewById(R.id.ll_result).getVisibility());
	}
}
