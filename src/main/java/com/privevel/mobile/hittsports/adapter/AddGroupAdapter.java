/*
 * Shows a flat list of contacts as rows with an avatar loaded through Universal Image Loader, a
 * name and a check box. Each bind tags the box with its contact and records it in the static
 * ConstantsYpy.sharemap under the contact's ID. When a box is checked, its listener walks that map
 * and unchecks every other registered box. A row's starting check state comes from the caller's
 * isSelect map, which is keyed by list position, not by contact ID.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class AddGroupAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ContactInfoBase> strList;
	private LayoutInflater inflater;
	private EventBus eventbus;
	private ArrayList<ContactInfoBase> isAddlist;
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;
	private HashMap<Integer, Boolean> isSelect;
	private int userId;
	
	/**
	 * The caller's list and selection map are stored as given, and the image loader is the
	 * library's process-wide singleton.
	 */
	public AddGroupAdapter(Context context,ArrayList<ContactInfoBase> list,
			DisplayImageOptions imageOptions,EventBus eventbus,ArrayList<ContactInfoBase> isAddlist,
			HashMap<Integer, Boolean> isSelect){
		this.strList = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.eventbus = eventbus;
		this.isAddlist = isAddlist;
		this.imageOptions = imageOptions;
		imageLoader = ImageLoader.getInstance();
		this.isSelect = isSelect;
	}
	
	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_group_addmember, null);
		}
		ImageView listitem_groupaddmem_logo = (ImageView) convertView.findViewById(R.id.listitem_groupaddmem_logo);
		final CheckBox listitem_groupaddmem_select = (CheckBox) convertView.findViewById(R.id.listitem_groupaddmem_select);
		TextView listitem_groupaddmem_name = (TextView) convertView.findViewById(R.id.listitem_groupaddmem_name);
		ContactInfoBase pojo =strList.get(position);
		listitem_groupaddmem_name.setText(pojo.getName());
		imageLoader.displayImage(strList.get(position).getLogo(), listitem_groupaddmem_logo, imageOptions);
		int userid = strList.get(position).getID();
		listitem_groupaddmem_select.setTag(strList.get(position));
		// The shared map is keyed by contact ID, so the listener below can reach every box that
		// has been bound. A later put for the same ID replaces the earlier box, and a recycled box
		// first drops the entry of the contact it showed before.
		ConstantsYpy.sharemap.values().remove(listitem_groupaddmem_select);
		ConstantsYpy.sharemap.put(userid, listitem_groupaddmem_select);
		// Only positions that have an entry in isSelect change the box here. get on a missing key
		// returns null, and unboxing that null would throw, which is why the check comes first.
		if(isSelect.get(position) != null){
			listitem_groupaddmem_select.setChecked(isSelect.get(position));
		}
		listitem_groupaddmem_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// single selection: check only the box whose contact was tapped
					for (Integer key : ConstantsYpy.sharemap.keySet() ) {
						// The tag set during bind is the contact of the box that fired, and its
						// int ID is compared with each Integer key after unboxing.
						// setChecked(false) on another box runs that box's listener with isChecked
						// false, which returns at once. setChecked(true) on the tapped box changes
						// nothing. So the loop does not recurse.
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
		return convertView;
	}

}
