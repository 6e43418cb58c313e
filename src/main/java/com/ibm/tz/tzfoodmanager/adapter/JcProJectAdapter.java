/*
 * Binds a list of JcProjectBean inspection items to list rows of two kinds. Items whose pointsType
 * is "2" get a score EditText. All other items get up to three radio options parsed from
 * dataMap.name. getView fills each row from its bean and from position-keyed maps held in the
 * adapter (checked radio id, highlight flag, typed score text, last touched group), so a row's
 * input is restored after view recycling. User actions reach the supplied Handler as Messages:
 * what 11 for an image tap, 13 for an option click, and 15 and 14 for a score before and after an
 * edit.
 */
package com.ibm.tz.tzfoodmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ibm.tz.tzfoodmanager.R;
import com.ibm.tz.tzfoodmanager.bean.DataMap;
import com.ibm.tz.tzfoodmanager.bean.JcProjectBean;
import com.ibm.tz.tzfoodmanager.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class JcProJectAdapter extends BaseAdapter {

	/**
	 * Checked radio button id per row position, written by the group's change listener. When a
	 * choice row is rebound, this takes priority over the bean's standard.
	 */
	private SparseIntArray checked = new SparseIntArray();

	/**
	 * Highlight flag per row position. True tints the row #FAF0C1; false or absent leaves it
	 * white. Option clicks and score edits set it.
	 */
	private HashMap<Integer, Boolean> bhashMap = new HashMap<Integer, Boolean>();
	/**
	 * Position of the radio group last released by touch (ACTION_UP), or -1 until a group is
	 * touched. On rebind, only that row's group requests focus.
	 */
	private Integer index = -1;

	/**
	 * Raw score text typed per position for score rows. afterTextChanged writes it, and it is put
	 * back into the EditText on rebind.
	 */
	private HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

	Context context;
	ArrayList<JcProjectBean> jclist;
	/**
	 * Receives every Message this adapter sends, using the what codes 11, 13, 14 and 15.
	 */
	Handler handler;

	public JcProJectAdapter(Context context, ArrayList<JcProjectBean> jclist,
			Handler handler) {
		super();
		this.context = context;
		this.jclist = jclist;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return jclist.size();
	}

	@Override
	public Object getItem(int position) {
		return jclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ids of the three radio buttons, captured when a choice-row layout is inflated. They come
	 * from the layout resource, so each inflation yields the same values.
	 */
	private int optionID1;
	private int optionID2;
	private int optionID3;



	@Override
	public View getView(final int itemPosition, View view, ViewGroup arg2) {
		final int position = itemPosition;
		ViewHolder viewHolder = null;
		// Score rows always get a freshly inflated layout, and their holder's radioGroup is left
		// null. The check below uses that null to refuse reusing such a view for a choice row.
		if (jclist.get(itemPosition).pointsType.equals("2")//分值录入类型
				) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.xcxm_item, null);

			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.item_img);
			viewHolder.title = (TextView) view.findViewById(R.id.item_name);
			viewHolder.chose1 = (RadioButton) view.findViewById(R.id.radio1);
			viewHolder.chose2 = (RadioButton) view.findViewById(R.id.radio2);
			viewHolder.chose3 = (RadioButton) view.findViewById(R.id.radio3);
			viewHolder.imagegrid = (GridView) view
					.findViewById(R.id.item_imgview);
			viewHolder.point = (TextView) view.findViewById(R.id.item_limit);
			viewHolder.tvSub = (TextView) view.findViewById(R.id.tvSub);
			viewHolder.write_point = (EditText) view
					.findViewById(R.id.item_point);

			view.setTag(viewHolder);
		} else {
			// a recycled score-entry row has no radio group set up, so it is inflated anew
			if (view == null
					|| ((ViewHolder) view.getTag()).radioGroup == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, R.layout.xcxm_item, null);

				viewHolder.imageView = (ImageView) view
						.findViewById(R.id.item_img);
				viewHolder.title = (TextView) view.findViewById(R.id.item_name);
				viewHolder.radioGroup = (RadioGroup) view
						.findViewById(R.id.radioGroup);
				viewHolder.chose1 = (RadioButton) view.findViewById(R.id.radio1);
				viewHolder.chose2 = (RadioButton) view.findViewById(R.id.radio2);
				viewHolder.chose3 = (RadioButton) view.findViewById(R.id.radio3);
				viewHolder.imagegrid = (GridView) view
						.findViewById(R.id.item_imgview);
				viewHolder.point = (TextView) view.findViewById(R.id.item_limit);
				viewHolder.tvSub = (TextView) view.findViewById(R.id.tvSub);
				viewHolder.write_point = (EditText) view
						.findViewById(R.id.item_point);
				// The group's tag carries the row position so its touch listener can tell which
				// row was touched. A reused view updates the tag further down.
				viewHolder.radioGroup.setTag(position);

				optionID1 = viewHolder.chose1.getId();
				optionID2 = viewHolder.chose2.getId();
				optionID3 = viewHolder.chose3.getId();

				// Records the touched row on finger release. Returning false lets the group and
				// its buttons still handle the touch.
				viewHolder.radioGroup.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_UP) {

							index = (Integer) v.getTag();
						}

						return false;
					}
				});

				view.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) view.getTag();

				viewHolder.radioGroup.setTag(position);
			}
		}
		final View itemView = view;
		// The photo grid gets a new PhotoAdapter only when the bean has photos.
		if (jclist.get(itemPosition).getPhoto() != null) {
			PhotoAdapter photoAdapter = new PhotoAdapter(context, jclist.get(
					itemPosition).getPhoto());
			viewHolder.imagegrid.setAdapter(photoAdapter);
		}

		// Every optional widget is hidden first, and each branch below shows only what its row
		// type needs.
		viewHolder.chose1.setVisibility(View.GONE);
		viewHolder.chose2.setVisibility(View.GONE);
		viewHolder.chose3.setVisibility(View.GONE);
		viewHolder.write_point.setVisibility(View.GONE);
		viewHolder.tvSub.setVisibility(View.GONE);
		// The title is the 1-based row number plus the content; for example, position 0 with
		// content "abc" gives "1、abc".
		viewHolder.title.setText(itemPosition + 1 + "、"
				+ jclist.get(itemPosition).content);

		if (!jclist.get(itemPosition).pointsType.equals("2")//分值录入类型
				) {// 选择得分类型

			DataMap dataMap = jclist.get(itemPosition).dataMap;

			String name = dataMap.name;
			// Each comma-separated entry is split at its last ':' into a standard and a label; for
			// example, "a:b:c" gives standard "a:b" and label "c". An entry with no ':' makes
			// substring(0, -1) throw StringIndexOutOfBoundsException.
			final List<String> list = Arrays.asList(name.split(","));

			// 得到不符合项的标准
			final String standard = jclist.get(position).getStandard();

			// The listener of a reused view still holds the old row's position, so it is removed,
			// and the old row's choice cleared, before check() restores this row.
			viewHolder.radioGroup.setOnCheckedChangeListener(null);
			viewHolder.radioGroup.clearCheck();

			// 设置选中的标准
			if (checked.indexOfKey(position) > -1) {
				// A choice stored from an earlier bind wins. Otherwise the option whose standard
				// equals the bean's standard is checked. Only the first three entries map to
				// buttons, so a match at index 3 or later checks nothing.
				viewHolder.radioGroup.check(checked.get(position));
			} else {

				// 得遍历数据重现之前填写的数据
				for (int i = 0; i < list.size(); i++) {

					String stand = list.get(i).substring(0,
							list.get(i).lastIndexOf(":"));

					if (standard.equals(stand)) {
						if (i == 0) {
							viewHolder.radioGroup.check(optionID1);
						} else if (i == 1) {
							viewHolder.radioGroup.check(optionID2);
						} else if (i == 2) {
							viewHolder.radioGroup.check(optionID3);
						}

					}
				}
			}

			// The background comes from the stored highlight flag and defaults to white, so a
			// reused view does not keep another row's tint.
			if (bhashMap.containsKey(position)) {

				if (bhashMap.get(position)) {

					view.setBackgroundColor(Color.parseColor("#FAF0C1"));

				} else {

					view.setBackgroundColor(Color.parseColor("#FFFFFF"));

				}

			} else {

				view.setBackgroundColor(Color.parseColor("#FFFFFF"));

			}

			viewHolder.radioGroup
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// checkedId is -1 when the group is cleared. In that case the stored
							// choice is dropped, so the next bind falls back to the bean's
							// standard.
							if (checkedId > -1) {
								checked.put(position, checkedId);

							} else {
								if (checked.indexOfKey(position) > -1) {
									checked.removeAt(checked
											.indexOfKey(position));
								}
							}
						}
					});

			// Shows one button per entry, up to three; entries past the third get no button. Each
			// click listener captures this row's position, its option's standard and the row view.
			for (int i = 0; i < list.size(); i++) {

				if (i == 0) {

					final String stand = list.get(i).substring(0,
							list.get(i).lastIndexOf(":"));

					viewHolder.chose1.setVisibility(View.VISIBLE);
					viewHolder.chose1.setText(list.get(i).substring(
							list.get(i).lastIndexOf(":") + 1));

					// When the option's standard differs from the bean's standard, a click sets
					// the highlight; when they match, it clears it. The click then sends what 13
					// with arg1 as the row position and obj as the option's standard. The second
					// and third buttons repeat this logic with their own entries.
					viewHolder.chose1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 不选中
							if (stand.equals(standard)) {

								bhashMap.put(position, false);

								if (itemView != null) {
									itemView.setBackgroundColor(Color
											.parseColor("#FFFFFF"));
								}

							} else {
								// 选中

								bhashMap.put(position, true);
								if (itemView != null) {
									itemView.setBackgroundColor(Color
											.parseColor("#FAF0C1"));
								}

							}

							Message msg = new Message();
							msg.what = 13;
							msg.arg1 = itemPosition;
							msg.obj = list.get(0).substring(0,
									list.get(0).lastIndexOf(":"));
							handler.sendMessage(msg);

						}
					});

				} else if (i == 1) {

					final String stand = list.get(i).substring(0,
							list.get(i).lastIndexOf(":"));

					viewHolder.chose2.setVisibility(View.VISIBLE);
					viewHolder.chose2.setText(list.get(i).substring(
							list.get(i).lastIndexOf(":") + 1));

					viewHolder.chose2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 不选中
							if (stand.equals(standard)) {

								bhashMap.put(position, false);

								if (itemView != null) {
									itemView.setBackgroundColor(Color
											.parseColor("#FFFFFF"));
								}

							} else {
								// 选中

								bhashMap.put(position, true);
								if (itemView != null) {
									itemView.setBackgroundColor(Color
											.parseColor("#FAF0C1"));
								}

							}

							Message msg = new Message();
							msg.what = 13;
							msg.arg1 = itemPosition;
							msg.obj = list.get(1).substring(0,
									list.get(1).lastIndexOf(":"));
							handler.sendMessage(msg);

						}
					});

				} else if (i == 2) {

					final String stand = list.get(i).substring(0,
							list.get(i).lastIndexOf(":"));

					viewHolder.chose3.setVisibility(View.VISIBLE);
					viewHolder.chose3.setText(list.get(i).substring(
							list.get(i).lastIndexOf(":") + 1));

					viewHolder.chose3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 不选中
							if (stand.equals(standard)) {

								bhashMap.put(position, false);

								if (itemView != null) {
									itemView.setBackgroundColor(Color
											.parseColor("#FFFFFF"));
								}

							} else {
								// 选中

								bhashMap.put(position, true);
								if (itemView != null) {
									itemView.setBackgroundColor(Color
											.parseColor("#FAF0C1"));
								}

							}

							Message msg = new Message();
							msg.what = 13;
							msg.arg1 = itemPosition;
							msg.obj = list.get(2).substring(0,
									list.get(2).lastIndexOf(":"));
							handler.sendMessage(msg);

						}
					});

				}

			}

			// Focus is cleared on every bind and requested again only by the group whose position
			// matches index.
			viewHolder.radioGroup.clearFocus();

			if (index != -1) {

				if (index == position) {

					viewHolder.radioGroup.requestFocus();
				}
			}

		} else {// 输入扣分类型

			viewHolder.write_point.setVisibility(View.VISIBLE);
			viewHolder.tvSub.setVisibility(View.VISIBLE);

			// Shows the item's maximum as "(points分)". points must be a decimal integer string,
			// because both watcher callbacks parse it with Integer.parseInt.
			viewHolder.point.setText("(" + jclist.get(itemPosition).getPoints()
					+ "分)");

			final String points = jclist.get(itemPosition).getPoints();

			final String fuhao = jclist.get(itemPosition).getSubtract();
			viewHolder.tvSub.setText(fuhao);

			// The previous watcher, kept in the EditText's tag, is removed before setText. This
			// stops the restored text from firing a watcher bound to another position.
			if ((viewHolder.write_point.getTag()) instanceof TextWatcher) {

				viewHolder.write_point
						.removeTextChangedListener((TextWatcher) viewHolder.write_point
								.getTag());
			}

			if (bhashMap.containsKey(position)) {

				if (bhashMap.get(position)) {

					view.setBackgroundColor(Color.parseColor("#FAF0C1"));

				} else {

					view.setBackgroundColor(Color.parseColor("#FFFFFF"));

				}

			} else {

				view.setBackgroundColor(Color.parseColor("#FFFFFF"));

			}

			// Restores the text typed earlier for this position. When nothing is stored, null is
			// passed, which a TextView shows as empty.
			viewHolder.write_point.setText(hashMap.get(position));
			viewHolder.write_point.setTextColor(Color.BLACK);

			TextWatcher t = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Empty text counts as 0. If the old value exceeds points, no message is sent.
					// Otherwise what 15 carries the value before the edit in arg2 and the bean's
					// subtract text in obj; for example, points "10" and old text "4" give arg2 4.
					String beforetxt = s.toString();
					if (s.toString().equals("")) {
						beforetxt = "0";
					}
					Message msg2 = new Message();
					msg2.what = 15;
					msg2.arg1 = position;
					if (Integer.parseInt(beforetxt) > Integer.parseInt(points)) {
						msg2.arg2 = Integer.valueOf(points);

					} else {
						msg2.arg2 = Integer.valueOf(beforetxt);
						msg2.obj = fuhao;
						handler.sendMessage(msg2);
					}

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text or "0" clears the highlight, and any other text sets it. The raw
					// text is stored either way so it survives recycling.
					if (TextUtils.isEmpty(s) || "0".equals(s.toString())) {

						bhashMap.put(position, false);

						if (itemView != null) {
							itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						hashMap.put(position, s.toString());

					} else {
						bhashMap.put(position, true);

						if (itemView != null) {
							itemView.setBackgroundColor(Color.parseColor("#FAF0C1"));
						}

						hashMap.put(position, s.toString());
					}
					// Sends what 14 with the new value in arg2, pairing with the what 15 message
					// from beforeTextChanged. A value above points only shows a toast and sends
					// nothing. For example, with points "10", typing "12" shows the toast, while
					// "7" sends arg2 7. Non-digit text makes parseInt throw NumberFormatException.
					String aftertxt = s.toString();
					if (aftertxt.equals("")) {
						aftertxt = "0";
					}
					Message msg2 = new Message();
					msg2.what = 14;
					msg2.arg1 = position;
					if (Integer.parseInt(aftertxt) > Integer.parseInt(points)) {
						msg2.arg2 = Integer.valueOf(points);
						ToastUtil.showToast(context, "输入有误，请重新输入");
					} else {
						msg2.arg2 = Integer.valueOf(aftertxt);
						msg2.obj = fuhao;
						handler.sendMessage(msg2);
					}
				}

			};

			// The watcher is attached only after setText, so restoring stored text sends no
			// messages.
			viewHolder.write_point.addTextChangedListener(t);

			// Kept in the tag so the next bind of this view can remove it.
			viewHolder.write_point.setTag(t);

			viewHolder.write_point.clearFocus();

		}

		// An image tap sends what 11 with the row position boxed in obj rather than in arg1.
		viewHolder.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = 11;
				msg.obj = itemPosition;
				handler.sendMessage(msg);

			}
		});

		return view;
	}

	/**
	 * Caches a row's child views. radioGroup stays null for score rows, which is how getView tells
	 * the two layouts apart.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView title;
		RadioGroup radioGroup;
		RadioButton chose1;
		RadioButton chose2;
		RadioButton chose3;
		GridView imagegrid;
		TextView tvSub;
		TextView point;
		EditText write_point;
	}

}
