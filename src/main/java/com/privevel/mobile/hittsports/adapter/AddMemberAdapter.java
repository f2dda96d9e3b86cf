/*
 * Presents contacts in an expandable list grouped under index headers built by AssortPinyinList,
 * each child row showing an avatar, a name and a check box. The constructor copies the caller's
 * contacts into the assort structure and sorts it once, and every group and child position used by
 * the getters refers to that sorted copy. Child rows register their box in the static
 * ConstantsYpy.sharemap by contact ID. In share mode, checking one box unchecks every other
 * registered box. Otherwise, checking adds the contact to the caller's isAddlist and unchecking
 * removes it.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.alphasort.AssortPinyinList;
import com.privevel.mobile.hittsports.utils.alphasort.LanguageComparator_CN;
import com.privevel.mobile.hittsports.utils.alphasort.LanguageComparator_EN;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddMemberAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the grouped contacts, and every positional getter reads from its hash list.
	 */
	private AssortPinyinList assort= new AssortPinyinList();
	private boolean ischeck = false;
	private boolean isshare;
	private EventBus eventbus;
	private List<ContactInfoBase> strList;
	//处理姓名用
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private LanguageComparator_EN cnSortgroup = new LanguageComparator_EN();
	
	private ArrayList<ContactInfoBase> isAddlist;
	//显示头像用
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;

	public AddMemberAdapter(Context context, List<ContactInfoBase> list,
			DisplayImageOptions imageOptions,	EventBus eventbus,
			ArrayList<ContactInfoBase> isAddlist ,boolean isshare) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.strList = list;
		this.isAddlist = isAddlist;
		this.eventbus = eventbus;
		this.isshare = isshare;
		// A null list is replaced with an empty one, so sort() and the getters see zero groups
		// instead of throwing.
		if(strList == null){
			strList = new ArrayList<ContactInfoBase>();
		}
		this.imageOptions = imageOptions;
		// sort must run after strList is set. Contacts added to that list later are not copied in,
		// so they never appear.
		sort();
		imageLoader = ImageLoader.getInstance();
	}

	private void sort() {
		for (ContactInfoBase contact : strList) {
			assort.getHashList().add(contact);
		}
		// Group keys are ordered with LanguageComparator_EN, and then each group's members are
		// sorted in place with LanguageComparator_CN.
		assort.getHashList().sortKeyComparator(cnSortgroup);
		int size = assort.getHashList().size();
		for (int i = 0; i < size; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean arg2,
			View convertView, ViewGroup arg4) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_group_addmember, null);
		}
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.listitem_groupaddmem_ll);
		final ImageView listitem_groupaddmem_logo = (ImageView) convertView.findViewById(R.id.listitem_groupaddmem_logo);
		final CheckBox listitem_groupaddmem_select = (CheckBox) convertView.findViewById(R.id.listitem_groupaddmem_select);
		final TextView listitem_groupaddmem_name = (TextView) convertView.findViewById(R.id.listitem_groupaddmem_name);
		listitem_groupaddmem_select.setTag(assort.getHashList().getValueIndex(groupPosition, childPosition));
		listitem_groupaddmem_name.setText(assort.getHashList().getValueIndex(groupPosition, childPosition).getName());
		imageLoader.displayImage(assort.getHashList().getValueIndex(groupPosition, childPosition).getLogo(),
				listitem_groupaddmem_logo, imageOptions);
		// The ID is captured as final so that the unchecked branch below can find this contact in
		// isAddlist by ID.
		final int userid = assort.getHashList().getValueIndex(groupPosition, childPosition).getID();
		// The same static map is used by AddGroupAdapter. Entries stay after this adapter is gone,
		// and the share-mode loop walks every entry present. A recycled box first drops the entry
		// of the contact it showed before.
		ConstantsYpy.sharemap.values().remove(listitem_groupaddmem_select);
		ConstantsYpy.sharemap.put(userid, listitem_groupaddmem_select);
		// A recycled box shows whether this row's contact is picked; its old listener is taken off
		// first, so that setting the state does not add or remove the contact it showed before.
		listitem_groupaddmem_select.setOnCheckedChangeListener(null);
		// When isAddlist is null, every box shows unchecked. Otherwise the state follows
		// List.contains, which compares with the contacts' equals.
		listitem_groupaddmem_select.setChecked(isAddlist != null && isAddlist.contains(listitem_groupaddmem_select.getTag()));
		if(isshare){
			listitem_groupaddmem_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						for (Integer key : ConstantsYpy.sharemap.keySet() ) {
							// This is the same single-selection pass as in AddGroupAdapter.
							// Because the map is shared, it can also hold boxes that adapter
							// registered, and those are unchecked too.
							boolean numKey = ((ContactInfoBase)listitem_groupaddmem_select.getTag()).getID()==key;
							if(numKey){
								ConstantsYpy.sharemap.get(key).setChecked(true);
							}else{
								ConstantsYpy.sharemap.get(key).setChecked(false);
							}
						}
					}
				}
			});
		}else{
			listitem_groupaddmem_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton isshowcheck, boolean isChecked) {
					if(isAddlist != null){
						if(isChecked){
							// The contact is looked up again from the captured positions. These
							// stay current because each bind installs a fresh listener.
							isAddlist.add(assort.getHashList().getValueIndex(groupPosition, childPosition));
						}else{
							if(isAddlist.size() > 0){
								// Removal matches by ID rather than by equals and stops after the
								// first match, so if the same contact had been added twice only
								// one copy is removed.
								for(int i = 0; i < isAddlist.size();i++){
									if(userid == isAddlist.get(i).getID()){
										isAddlist.remove(i);
										return;
									}
								}
							}
						}
					}
				}
			});
		}
		return convertView;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Group sizes come from the sorted structure, not from strList.
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}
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
	public View getGroupView(int groupPosition, boolean arg1, View convertView,
			ViewGroup arg3) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_contact_info_fu, null);
			convertView.setClickable(true);
		}
		TextView textView = (TextView)convertView.findViewById(R.id.listitem_contact_group);
		// The header letter is taken from the group's first contact, so every group must hold at
		// least one child.
		textView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	/**
	 * Exposes the grouped structure, whose indices match the group and child positions this
	 * adapter uses.
	 */
	public AssortPinyinList getAssort() {
		return assort;
	}

}
