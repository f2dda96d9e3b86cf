/*
 * Backs an expandable list of contacts in which each group is one header letter and its children
 * are the contacts filed under it. The given contacts are loaded into an AssortPinyinList, its
 * group keys are ordered with LanguageComparator_EN, and each group's contacts are ordered with
 * LanguageComparator_CN. Every group and child callback then reads from that sorted structure by
 * position. Child rows show a name and a logo loaded through the Universal Image Loader, and
 * clicks are not handled here: they are posted to the EventBus as EventAction objects that carry a
 * string tag and the contact.
 */
package com.privevel.mobile.hittsports.utils.alphasort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinAdapter extends BaseExpandableListAdapter {
	/**
	 * Rebuilt in setStrList because sort() only appends, so reusing it would keep the old contacts
	 * next to the new ones.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private Context context;
	private LayoutInflater inflater;
	private List<ContactInfoBase> strList;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private LanguageComparator_EN cnSortgroup = new LanguageComparator_EN();
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	private EventBus eventbus;

	public PinyinAdapter(Context context, List<ContactInfoBase> strList,
			DisplayImageOptions imageOptions, EventBus eventbus) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.strList = strList;
		this.eventbus = eventbus;
		// A null list becomes an empty one so that sort() can iterate without a null check and the
		// adapter shows zero groups.
		if (strList == null) {
			this.strList = new ArrayList<ContactInfoBase>();
		}
		this.imageOptions = imageOptions;
		sort();
		imageLoader = ImageLoader.getInstance();
	}

	public List<ContactInfoBase> getStrList() {
		return strList;
	}

	public void setStrList(List<ContactInfoBase> strList) {
		// Replaces the grouping with a fresh one before sorting, then calls notifyDataSetChanged
		// so the list re-reads its counts and views.
		this.strList = strList;
		assort = new AssortPinyinList();
		sort();
		notifyDataSetChanged();
	}

	/*** 对传入的list进行排序 ***/
	private void sort() {
		// Order matters: all contacts must be added before the groups are sorted, and the groups
		// must be ordered before each group's own list is sorted.
		for (ContactInfoBase contact : strList) {
			assort.getHashList().add(contact);
		}

		// 按首字母对分组排序
		assort.getHashList().sortKeyComparator(cnSortgroup);

		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}

	/*********** 子项 ************/

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions refer to the sorted order built by sort(), not to the order of strList.
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions within the group, so they change whenever the data is re-sorted.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contact_info,
					null);
		}

		LinearLayout listitem_contact_ll = (LinearLayout) convertView
				.findViewById(R.id.listitem_contact_ll);
		ImageView listitem_contact_logo = (ImageView) convertView
				.findViewById(R.id.listitem_contact_logo);
		TextView listitem_contact_name = (TextView) convertView
				.findViewById(R.id.listitem_contact_name);

		listitem_contact_name.setText(assort.getHashList()
				.getValueIndex(groupPosition, childPosition).getName());
		// The image loader fetches the logo asynchronously into the reused ImageView, using the
		// options passed to the constructor.
		imageLoader
				.displayImage(
						assort.getHashList().getValueIndex(
								groupPosition, childPosition).getLogo(),
						listitem_contact_logo, imageOptions);

		// Captured as final so the anonymous listeners below can use it; the listeners are set
		// again on every bind so that a recycled row posts its current contact and not one from an
		// earlier position.
		final ContactInfoBase pojo = assort.getHashList()
				.getValueIndex(groupPosition, childPosition);

		listitem_contact_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_cantactsLogo", pojo));
			}
		});

		listitem_contact_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_cantactsItem", pojo));
			}
		});

		listitem_contact_ll.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the row's click listener does not
				// also fire and post "start_cantactsItem".
				eventbus.post(new EventAction("start_cantactsLongItem", pojo));
				return true;
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*********** 组 ************/

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contact_info_fu,
					null);
			convertView.setClickable(true);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.listitem_contact_group);

		// The header letter is taken from the group's first contact after sorting, so each group
		// shows the first character of that contact.
		textView.setText(assort.getFirstChar(assort
				.getHashList().getValueIndex(groupPosition, 0)));

		return convertView;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

}
